/*
 * A sticker corner icon that passes touch events to the visitor and, when selected, forwards the
 * selection to whatever StickerIconEvent has been set. Its undo hooks are no-ops that report
 * false, so the icon keeps no history.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerIconEvent;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

/**
 * 缩放图标，点中后将事件转交给设置的 StickerIconEvent
 */
public class ZoomStickerIcon extends StickerIcon implements StickerIconEvent {
    /**
     * Null until setIconEvent is called.
     */
    private StickerIconEvent mIconEvent;


    /**
     * @param drawable 贴图
     * @param gravity  位置
     * @param Type     类型
     */
    public ZoomStickerIcon(Drawable drawable, int gravity, StickerVisitor visitor, int Type) {
        super(drawable, gravity, visitor, Type);
    }

    @Override
    public void setColorFilter(int i) {

    }

    @Override
    public void onStickerAdd() {

    }

    @Override
    public void updateStatusList() {

    }

    @Override
    public boolean undoStatus() {
        return false;
    }

    @Override
    public boolean resetUndoStatus(Boolean i) {
        return false;
    }

    @Override
    public boolean canUndoStatus() {
        return false;
    }


    /**
     * 交给 visitor 处理对应的事件
     */
    @Override
    public void accept(MotionEvent event) {
        getVisitor().visit(this, event);
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
    }

    //接口中的事件 点中icon后的效果
    @Override
    public void onIconSelected(StickerView stickerView, MotionEvent event) {
        // With no handler set, selecting the icon does nothing.
        if (mIconEvent != null) {
            mIconEvent.onIconSelected(stickerView, event);
        }
    }

    /**
     * Replaces any earlier handler; passing null turns selection off.
     */
    @Override
    public void setIconEvent(StickerIconEvent iconEvent) {
        mIconEvent = iconEvent;
    }

    @Override
    public StickerIconEvent getIconEvent() {
        return mIconEvent;
    }
}
