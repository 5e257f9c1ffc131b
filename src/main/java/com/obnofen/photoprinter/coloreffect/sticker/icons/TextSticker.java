/*
 * Renders an editable text string as a sticker. Each text change sets a dirty flag, so the next
 * draw rebuilds a StaticLayout from the measured lines and then draws the border drawable and the
 * layout through the sticker's matrix. In label mode (isTextLabel) the box size is a percentage of
 * the image size, and resetTextSize moves the paint size one pixel at a time until the text fits.
 * Once onStickerAdd has run, text, color, font and alignment changes push TextDataState snapshots
 * that undoStatus and resetUndoStatus read back. The set* methods return this for chaining; the
 * update* methods also ask the visitor to redraw.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.R;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public class TextSticker extends Sticker {
    private static final String TAG = "TextSticker";
    /**
     * 文字排列风格,居中 左对齐右对齐
     */
    private Alignment mAlignment;
    /**
     * 文本
     */
    private String mText;
    /**
     * 布局的宽高参数
     */
    private final Rect mRealBounds;
    private final Context mContext;
    /**
     * 用于绘制文本的画笔，主要设置大小 颜色theme等
     */
    private final TextPaint mTextPaint;
    /**
     * Null until resizeText first runs with non-empty text; until then getWidth and getHeight fall
     * back to the base sticker size.
     */
    private StaticLayout mStaticLayout;
    /**
     * 字体
     */
    private Typeface mTypeface;
    private String mNameFont = null;
    /**
     * Added to the measured text width in updateTextBounds; the vertical padding is added only in
     * getHeight.
     */
    private final int mPaddingHorizontal;
    private final int mPaddingVertical;
    private final int mTranslateTextX;
    /**
     * Dirty flag that draw consumes: while it is set, the next draw rebuilds the layout and clears
     * it.
     */
    private boolean mIsTextChanged;
    private boolean isTextLabel = false;
    /**
     * widthText and heightText are percentages of widthImage and heightImage; they are used only
     * in label mode.
     */
    private float widthText, heightText, widthImage, heightImage;
    /**
     * Snapshots are recorded only after this is set by onStickerAdd.
     */
    private boolean mIsStickerAdd;
    /**
     * Set only by the label constructor, to 3% of widthImage; otherwise it stays 0.
     */
    private int minSize;
    private Integer maxLines;

    /**
     * Baseline values that isFirstEditText and isChangeTextLayout compare against; setTextDefault
     * fills them.
     */
    private String textDefault;
    private Alignment textAlignDefault;
    private int textColorDefault;
    private String textFontDefault;

    public TextSticker(Context context, StickerVisitor stickerVisitor) {
        this(context, context.getResources().getDrawable(R.drawable.sticker_transparent_background), stickerVisitor);
    }

    /**
     * Label mode, for example widthImage 1000 gives minSize 30, and widthText 50 gives a box 500
     * pixels wide.
     */
    public TextSticker(Context context, StickerVisitor stickerVisitor, int widthText, int heightText, int widthImage, int heightImage, boolean isTextLabel) {
        this(context, context.getResources().getDrawable(R.drawable.sticker_transparent_background), stickerVisitor);
        this.widthText = widthText;
        this.heightText = heightText;
        this.widthImage = widthImage;
        this.heightImage = heightImage;
        this.isTextLabel = isTextLabel;
        this.minSize = (int) (widthImage * 0.03);
    }

    /**
     * Starts center aligned, with the text size and paddings taken from dimension resources.
     */
    public TextSticker(final Context context, final Drawable drawable, StickerVisitor stickerVisitor) {
        super(stickerVisitor, drawable);
        mContext = context;

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mRealBounds = new Rect();
        mAlignment = Alignment.ALIGN_CENTER;

        mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_draw_canvas));

        mPaddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.padding_text_horizontal);
        mPaddingVertical = context.getResources().getDimensionPixelSize(R.dimen.padding_text_vertical);
        mTranslateTextX = context.getResources().getDimensionPixelSize(R.dimen.translate_text_border);
    }

    @Override
    public void draw(Canvas canvas) {
        // The border is drawn before the text, so the text lies on top of it.
        final Matrix matrix = getMatrix();
        if (mIsTextChanged) {
            resizeText();
            if (isTextLabel) {
                // Runs after resizeText so that label text is refitted to the box, which rebuilds
                // the layout again.
                resetTextSize();
            }
            mIsTextChanged = false;
        }
        drawDrawableBorder(matrix, canvas);
        drawText(matrix, canvas);
    }

    /**
     * 绘制文本
     */
    private void drawText(final Matrix matrix, final Canvas canvas) {
        // Both branches work in sticker space, because the matrix is concatenated first.
        canvas.save();
        canvas.concat(matrix);
        if (isTextLabel) {
            // Label mode starts from a centered offset. ALIGN_NORMAL uses a 5% margin of
            // widthImage, and ALIGN_OPPOSITE mirrors it: box 500, layout 300 and widthImage 1000
            // give left 100, then 2*100-50 = 150, which leaves the right edge 50 pixels from the
            // box edge.
            int left = getWidth() / 2 - mStaticLayout.getWidth() / 2;
            switch (mAlignment) {
                case ALIGN_NORMAL:
                    left = (int) (widthImage * 0.05);
                    break;
                case ALIGN_CENTER:
                    break;
                case ALIGN_OPPOSITE:
                    left = (left * 2) - (int) (widthImage * 0.05);
                    break;
            }
            canvas.translate(left, getHeight() / 2 - mStaticLayout.getHeight() / 2);
        } else {
            // When the bounds fill the sticker width, alignment only nudges the text by
            // mTranslateTextX. Otherwise the text sits at the bounds origin, centered vertically
            // within the bounds.
            if (mRealBounds.width() >= getWidth()) {
                int left = 0;
                switch (mAlignment) {
                    case ALIGN_NORMAL:
                        left = mTranslateTextX;
                        break;
                    case ALIGN_CENTER:
                        break;
                    case ALIGN_OPPOSITE:
                        left = -mTranslateTextX;
                        break;
                }
                canvas.translate(left, getHeight() / 2 - mStaticLayout.getHeight() / 2);
            } else
                canvas.translate(mRealBounds.left, mRealBounds.top + mRealBounds.height() / 2 - mStaticLayout.getHeight() / 2);
        }
        mStaticLayout.draw(canvas);
        canvas.restore();
    }

    private void drawDrawableBorder(final Matrix matrix, final Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        final Drawable drawableBorder = getDrawable();
        if (drawableBorder != null) {
            // The border drawable is stretched to the text bounds on every draw.
            drawableBorder.setBounds(mRealBounds);
            drawableBorder.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public TextSticker setAlpha(final float alpha) {
        // Only the text paint takes the alpha; the border drawable does not.
        mTextPaint.setAlpha(Math.round(alpha));
        return this;
    }

    @Override
    public void updateStatusList() {
        addStatusToStack();
    }

    @Override
    public void onStickerAdd() {
        mIsStickerAdd = true;
        addStatusToStack();
    }

    /**
     * The font name is stored beside the Typeface because isChangeStatus and isSameSticker compare
     * fonts by name.
     */
    public TextSticker setTypeface(String nameFont, Typeface typeface) {
        mTypeface = typeface;
        this.mNameFont = nameFont;
        mTextPaint.setTypeface(mTypeface);
        addStatusToStack();
        return this;
    }

    /**
     * No snapshot is pushed. In label mode a later draw with changed text resizes again through
     * resetTextSize.
     */
    public TextSticker setTextSize(Integer size) {
        mTextPaint.setTextSize(size);
        return this;
    }

    public Integer getTextSize() {
        // The float size is truncated.
        return (int) mTextPaint.getTextSize();
    }

    /**
     * isChangeStatus does not compare size, so a change in size alone does not make a new
     * snapshot.
     */
    public void updateTextSize(Integer size) {
        mTextPaint.setTextSize(size);
        addStatusToStack();
        getVisitor().updateView();
    }

    public String getNameFont() {
        return this.mNameFont;
    }

    public Typeface getTypeface() {
        return this.mTypeface;
    }

    public void updateTypeface(String nameFont, Typeface typeface) {
        mTypeface = typeface;
        this.mNameFont = nameFont;
        mTextPaint.setTypeface(mTypeface);
        addStatusToStack();
        getVisitor().updateView();
    }

    public void updateTextColor(final int color) {
        mTextPaint.setColor(color);
        addStatusToStack();
        getVisitor().updateView();
    }

    public TextSticker setTextColor(final int color) {
        mTextPaint.setColor(color);
        addStatusToStack();
        return this;
    }

    public Alignment getCurrentAlignment() {
        return mAlignment;
    }

    public TextSticker setTextAlign(final Alignment alignment) {
        mAlignment = alignment;
        addStatusToStack();
        return this;
    }

    /**
     * Only stores the baseline; no snapshot is pushed and nothing is redrawn.
     */
    public TextSticker setTextDefault(String text, int textColor, String textFont, Alignment alignment) {
        this.textDefault = text;
        this.textColorDefault = textColor;
        this.textFontDefault = textFont;
        this.textAlignDefault = alignment;
        return this;
    }


    public void updateTextAlign(final Alignment alignment) {
        mAlignment = alignment;
        addStatusToStack();
        getVisitor().updateView();
    }

    public TextSticker setText(final String text) {
        // Marking dirty here means the layout is rebuilt even when addStatusToStack records
        // nothing.
        mIsTextChanged = true;
        mText = text;
        addStatusToStack();
        return this;
    }

    public void updateText(final String s) {
        setText(s);
        addStatusToStack();
        getVisitor().updateView();
    }

    public String getText() {
        return mText;
    }

    public int getColor() {
        return mTextPaint.getColor();
    }

    public Typeface getCurrentTypeFace() {
        return mTextPaint.getTypeface();
    }

    /**
     * 文本缩放和文本换行
     */
    private void resizeText() {
        // Null or empty text keeps the previous layout unchanged.
        if (mText == null || mText.length() <= 0) {
            return;
        }
        // Sets the bounds width to the widest line plus the horizontal padding; every layout built
        // below wraps at that width.
        updateTextBounds();
        if (isTextLabel) {
            StringBuilder contentBuilder = new StringBuilder();
            // At the minimum size each line is ellipsized to the box width minus 10% of
            // widthImage. With box 500 and widthImage 1000, each line is cut to 400 pixels.
            if (mTextPaint.getTextSize() == minSize) {
                String[] tmp = mText.split("\n");
                for (String t : tmp) {
                    contentBuilder.append(TextUtils.ellipsize(t, mTextPaint, getWidth() - widthImage * 0.1f, TextUtils.TruncateAt.END)).append("\n");
                }
                // A newline follows every appended line, so the trailing one is removed.
                contentBuilder.deleteCharAt(contentBuilder.lastIndexOf("\n"));
            } else {
                contentBuilder = new StringBuilder(mText);
            }

            // On API 23 and later, multi-line text at the minimum size starts at one line. The
            // loop below adds a line while the layout is shorter than the box and lines remain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mTextPaint.getTextSize() == minSize && mText.contains("\n")) {
                maxLines = 1;
                StaticLayout layout = StaticLayout.Builder
                        .obtain(contentBuilder, 0, contentBuilder.length(), mTextPaint, mRealBounds.width())
                        .setAlignment(mAlignment)
                        .setMaxLines(maxLines)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setIncludePad(true)
                        .build();
                while (layout.getHeight() < getHeight() && maxLines < contentBuilder.toString().split("\n").length) {
                    maxLines++;
                    layout = StaticLayout.Builder
                            .obtain(contentBuilder, 0, contentBuilder.length(), mTextPaint, mRealBounds.width())
                            .setAlignment(mAlignment)
                            .setMaxLines(maxLines)
                            .setEllipsize(TextUtils.TruncateAt.END)
                            .setIncludePad(true)
                            .build();
                }
                mStaticLayout = layout;
            } else {
                // Line spacing multiplier 1.0, no extra spacing, and font padding included.
                mStaticLayout = new StaticLayout(contentBuilder.toString(), mTextPaint, mRealBounds.width(), mAlignment, 1.0f, 0.0f, true);
            }
        } else {
            mStaticLayout = new StaticLayout(mText, mTextPaint, mRealBounds.width(), mAlignment, 1.0f, 0.0f, true);
        }
    }

    /**
     * 更新文字的占位面积参数
     */
    private void updateTextBounds() {
        // The bounds sit at the origin; their height is the summed glyph height with no vertical
        // padding.
        final int w = getSizeText().first;
        final int h = getSizeText().second;
        mRealBounds.set(0, 0, w + mPaddingHorizontal, h);
    }

    @Override
    public int getWidth() {
        if (mStaticLayout != null) {
            if (isTextLabel) {
                return (int) (widthText * (widthImage / 100));
            }
            return mStaticLayout.getWidth();
        }
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        if (mStaticLayout != null) {
            if (isTextLabel) {
                return (int) (heightText * (heightImage / 100));
            }
            return mStaticLayout.getHeight() + mPaddingVertical;
        }
        return super.getHeight();
    }

    @Override
    public void accept(MotionEvent event) {
        // Double dispatch: the visitor receives the concrete TextSticker type.
        getVisitor().visit(this, event);
    }

    @Override
    protected void addStatusToStack() {
        if (mIsStickerAdd && isChangeStatus()) {
            mIsTextChanged = true;
            Matrix matrix = new Matrix(getMatrix());
            TextDataState state = new TextDataState(matrix, new Rect(getRealBounds()), isFlippedHorizontally(), isFlippedVertically());
            state.setTextPaint(new TextPaint(mTextPaint));
            if (isTextLabel) {
                state.setFontSize((int) mTextPaint.getTextSize());
            }
            state.setText(mText);
            state.setAlignment(mAlignment);
            state.setNameFont(mNameFont);
            mUndoStack.push(state);
        }
    }

    /**
     * Compares text, matrix, color, font name and alignment with the top snapshot; size and flips
     * are not compared. A font counts as changed only when the current name is non-null.
     */
    private boolean isChangeStatus() {
        if (mUndoStack.empty()) {
            return true;
        }
        TextDataState stateStatus = (TextDataState) mUndoStack.peek();
        boolean isSameText = stateStatus.getText().equals(mText);
        boolean isSameMatrix = stateStatus.getMatrix().equals(getMatrix());
        boolean isChangeColor = stateStatus.getTextPaint().getColor() != mTextPaint.getColor();
        boolean isChangeFont = mNameFont != null && !mNameFont.equals(stateStatus.getNameFont());
        boolean isChangeAlignment = !mAlignment.equals(stateStatus.getTextAlignment());
        if (isSameText && isSameMatrix && !isChangeColor && !isChangeFont && !isChangeAlignment) {
            return false;
        }
        return true;
    }

    @Override
    public boolean undoStatus() {
        // The bottom snapshot is never popped. With one entry, undo reapplies it and still returns
        // true; it returns false only when the stack is empty.
        if (!mUndoStack.empty() && mUndoStack.size() > 1) {
            mUndoStack.pop();
        }
        if (!mUndoStack.empty()) {
            TextDataState ds = (TextDataState) mUndoStack.peek();
            setMatrix(ds.getMatrix());
            setRealBounds(ds.getRec());
            setFlippedHorizontally(ds.isFlippedHorizontally());
            setFlippedVertically(ds.isFlippedVertically());
            if (isTextLabel) {
                // Label snapshots carry a font size; non-label snapshots leave size untouched.
                mTextPaint.setTextSize(ds.getFontSize());
            }
            this.mText = ds.getText();
            mTextPaint.setColor(ds.getTextPaint().getColor());
            mTextPaint.setTypeface(ds.getTextPaint().getTypeface());
            mAlignment = ds.getTextAlignment();
            mNameFont = ds.getNameFont();
            // Forces the next draw to rebuild the layout from the restored text.
            mIsTextChanged = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean resetUndoStatus(Boolean reset) {
        if (!reset) {
            mUndoStackOld.clear();
            mUndoStackOld.addAll(mUndoStack);
        } else {
            if (!mUndoStackOld.empty()) {
                TextDataState ds = (TextDataState) mUndoStackOld.peek();
                setMatrix(ds.getMatrix());
                setRealBounds(ds.getRec());
                setFlippedHorizontally(ds.isFlippedHorizontally());
                setFlippedVertically(ds.isFlippedVertically());
                if (isTextLabel) {
                    mTextPaint.setTextSize(ds.getFontSize());
                }
                this.mText = ds.getText();
                mTextPaint.setColor(ds.getTextPaint().getColor());
                mTextPaint.setTypeface(ds.getTextPaint().getTypeface());
                mAlignment = ds.getTextAlignment();
                mNameFont = ds.getNameFont();
                mIsTextChanged = true;

                mUndoStack.clear();
                mUndoStack.addAll(mUndoStackOld);
            }
        }
        return false;
    }

    public void resetTextSize() {
        // The allowed width is the box width minus 10% of widthImage. With widthImage 1000 that
        // margin is 100, the floor is 30 and the ceiling is 130.
        int w = getSizeText().first;
        // A local layout measures each trial size; the field is rebuilt by resizeText at the end.
        StaticLayout mStaticLayout = new StaticLayout(mText, mTextPaint, mRealBounds.width(), mAlignment, 1.0f, 0.0f, true);
        if (w > getWidth() - (widthImage * 0.10) || mStaticLayout.getHeight() > getHeight()) {
            // Shrinks one pixel at a time until the width and height fit or minSize is reached.
            while ((w > getWidth() - (widthImage * 0.10) || mStaticLayout.getHeight() > getHeight()) && mTextPaint.getTextSize() > minSize) {
                mTextPaint.setTextSize(mTextPaint.getTextSize() - 1);
                w = getSizeText().first;
                updateTextBounds();
                mStaticLayout = new StaticLayout(mText, mTextPaint, mRealBounds.width(), mAlignment, 1.0f, 0.0f, true);
            }
        } else {
            int maxTextSize = (int) (widthImage * 0.13);
            // Grows one pixel at a time while both width and height still fit, up to 13% of
            // widthImage.
            while (w < getWidth() - (widthImage * 0.10) && mStaticLayout.getHeight() < getHeight() && mTextPaint.getTextSize() < maxTextSize) {
                mTextPaint.setTextSize(mTextPaint.getTextSize() + 1);
                w = getSizeText().first;
                updateTextBounds();
                mStaticLayout = new StaticLayout(mText, mTextPaint, mRealBounds.width(), mAlignment, 1.0f, 0.0f, true);
            }
            // The loop stops on the first size that reaches a limit, so this steps back one, but
            // not below minSize.
            if (mTextPaint.getTextSize() > minSize) {
                mTextPaint.setTextSize(mTextPaint.getTextSize() - 1);
            }
        }
        resizeText();
    }

    private Pair<Integer, Integer> getSizeText() {
        // Width is the widest line's advance from measureText. Height sums each line's tight glyph
        // bounds, so an empty line adds 0; for two lines of heights 20 and 18 the result is 38.
        String[] tmp = mText.split("\n");
        int maxWText = 0, sumHText = 0;
        Rect rect = new Rect();
        for (String t : tmp) {
            int sizeT = (int) mTextPaint.measureText(t);
            mTextPaint.getTextBounds(t, 0, t.length(), rect);
            sumHText += rect.height();
            if (sizeT > maxWText) {
                maxWText = sizeT;
            }
        }
        return new Pair<>(maxWText, sumHText);
    }

    public boolean isSameSticker(TextSticker textSticker) {
        String oldNameFont = textSticker.mNameFont;
        String newNameFont = this.mNameFont;

        // Two null font names count as equal.
        oldNameFont = oldNameFont == null ? "" : oldNameFont;
        newNameFont = newNameFont == null ? "" : newNameFont;

        // Compares text, font name, alignment and color only, not position or size.
        if (textSticker.mText.equals(this.mText) && oldNameFont.equals(newNameFont)
                && textSticker.mAlignment == this.mAlignment && textSticker.mTextPaint.getColor() == this.mTextPaint.getColor()) {
            return true;
        }
        return false;
    }

    public boolean isFirstEditText() {
        return mText.equals(textDefault);
    }

    public boolean isChangeTextLayout() {
        // Follows the same rules as isChangeStatus, with the stored defaults as the reference.
        boolean isSameText = mText.equals(textDefault);
        boolean isChangeColor = textColorDefault != mTextPaint.getColor();
        boolean isChangeFont = mNameFont != null && !mNameFont.equals(textFontDefault);
        boolean isChangeAlignment = !mAlignment.equals(textAlignDefault);
        if (isSameText && !isChangeColor && !isChangeFont && !isChangeAlignment) {
            return false;
        }
        return true;
    }

    /**
     * Adds the text fields to the base snapshot. mFontSize stays null unless the snapshot was
     * taken in label mode.
     */
    class TextDataState extends DataState {
        private String mText;
        private TextPaint mTextPaint;
        private Alignment mTextAlignment;
        private String mNameFont;
        private Integer mFontSize;

        public TextDataState(Matrix matrix, Rect rec, boolean isFlippedHorizontally, boolean isFlippedVertically) {
            super(matrix, rec, isFlippedHorizontally, isFlippedVertically);
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public TextPaint getTextPaint() {
            return mTextPaint;
        }

        public void setTextPaint(TextPaint textPaint) {
            this.mTextPaint = textPaint;
        }

        public Alignment getTextAlignment() {
            return mTextAlignment;
        }

        public void setAlignment(Alignment alignment) {
            this.mTextAlignment = alignment;
        }

        public void setNameFont(String nameFont) {
            this.mNameFont = nameFont;
        }

        public String getNameFont() {
            return mNameFont;
        }

        public void setFontSize(Integer size) {
            this.mFontSize = size;
        }

        public Integer getFontSize() {
            return this.mFontSize;
        }
    }

    @Override
    public boolean canFocus() {
        return true;
    }

    @Override
    public boolean isShowBorder() {
        return true;
    }

    @Override
    public boolean isShowIcon() {
        return true;
    }

    @Override
    public void setColorFilter(int color) {

    }
}
