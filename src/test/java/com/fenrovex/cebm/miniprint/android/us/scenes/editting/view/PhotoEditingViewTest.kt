package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.SplashActivity
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printqueue.openPrintQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerPhotoView
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.TextComposeDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.AlbumViewerScreen
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.start.tapThroughEula
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import stubs.cloud.CloudStub
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/**
 * The photo editor as the album viewer opens it (a tap on the photo shown): a photo whose left half is red and right
 * half blue is edited, and Print queues what the editor shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditingViewTest {

    @After
    fun tearDown() = FakePrinter.reset()

    /** A photo in the phone's DCIM folder: left half red, right half blue, its bottom right quarter [bottomRight]. */
    private fun photo(bottomRight: Int = Color.BLUE): File {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg")
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.RED)
                for (x in 40 until 80) for (y in 0 until 120) setPixel(x, y, if (y < 60) Color.BLUE else bottomRight)
            }.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        return file
    }

    /** Waits for the editor the activity shows to hold its photo. */
    private fun editorOf(activity: PhotoPrinterActivity): PhotoEditingView {
        runUntil { activity.supportFragmentManager.fragments.any { it is PhotoEditingView && it.view != null } }
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<PhotoEditingView>().single()
        val image = editor.requireView().findViewById<GImageView>(R.id.ivPhotoEditing)
        runUntil { image.bitmap != null }
        runUntil(20) { false }
        return editor
    }

    /** Opens the editor on [file] as a new user does (the EULA on the first run), or as a [returning] one. */
    private fun openEditor(file: File = photo(), returning: Boolean = false): PhotoEditingView {
        val photo = Material(SocialPhotoManager.Type.LOCAL.number, 2, "1", "photo", "dcim", file.path, file.path, 1L)
        val activity = if (returning) startMainActivity() else Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(20) { false }
        if (!returning) tapThroughEula(activity)
        val viewer = AlbumViewerScreen.newInstance(photo, arrayListOf(photo))
        activity.addFragment(viewer, true, null, null)
        runUntil { viewer.view?.findViewById<View>(R.id.ivViewerMedia)?.width ?: 0 > 0 }
        CommonUtil.setLastClickTime(0) // the app's tap guard still holds the previous test's clock
        viewer.requireView().findViewById<View>(R.id.photoPreviewContainer).performClick()
        return editorOf(activity)
    }

    /** A photo shared from another app opens in the editor once the EULA is accepted (the share's first run). */
    @Test
    fun sharedPhotoOpensInTheEditor() {
        val bytes = photo().readBytes()
        val uri = Uri.parse("content://com.example.gallery.photos/photo.jpg") // another app's content provider
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        val share = Intent(app, PhotoPrinterActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java, share).setup().get()
        runUntil(20) { false }
        tapThroughEula(activity)
        val image = editorOf(activity).requireView().findViewById<GImageView>(R.id.ivPhotoEditing).bitmap
        assertEquals(Color.RED, nearest(image.getPixel(image.width / 4, image.height / 2)))
        assertEquals(Color.BLUE, nearest(image.getPixel(image.width * 3 / 4, image.height / 2)))
    }

    /** Taps Print and gives the sheets it adds to the queue, in their order. */
    private fun printSheets(editor: PhotoEditingView, sheets: Int = 1): List<Bitmap> {
        val before = DatabaseManager.getInstance().listAllPrintingImages().size
        editor.requireView().findViewById<View>(R.id.btnPrint).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().size >= before + sheets }
        return DatabaseManager.getInstance().listAllPrintingImages().filterNotNull().sortedBy { it.id!! }.takeLast(sheets)
            .map { queued -> File(queued.printImagePath).inputStream().use { BitmapFactory.decodeStream(it) } }
    }

    private fun print(editor: PhotoEditingView) = printSheets(editor).single()

    /** Taps a section of the editor's main menu (adjust, frame, text, stickers, filters, rotate, draw). */
    private fun tapMenu(editor: PhotoEditingView, position: Int, settle: () -> Unit = { runUntil(20) { false } }) {
        val menu = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectMenu)
        menu.scrollToPosition(position)
        runUntil { menu.findViewHolderForAdapterPosition(position) != null }
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** The stickers section's custom-sticker album entry, a green photo picked in the browser: gives the photo screen's capture button. */
    private fun openCustomStickerPhoto(editor: PhotoEditingView): View {
        tapMenu(editor, 3)
        editor.requireView().findViewById<View>(R.id.btnAlbumCustomSticker).performClick()
        val fm = editor.requireActivity().supportFragmentManager
        runUntil { fm.all().any { it is MaterialBrowserView && it.view != null } }
        fm.all().filterIsInstance<MaterialBrowserView>().first().onItemClick(dcimPhoto("green", Color.GREEN), 0)
        runUntil { fm.all().any { it is CustomStickerPhotoView && it.view != null } }
        return fm.all().filterIsInstance<CustomStickerPhotoView>().single().requireView().findViewById(R.id.btnCapture)
    }

    /**
     * Runs the main looper's next tasks one by one: while the text composer is open its layout listener sets the text
     * field's height after every layout pass, which lays out again, so the looper is never idle.
     */
    private fun step(tasks: Int = 300) = repeat(tasks) { shadowOf(Looper.getMainLooper()).runOneTask() }

    private fun tapItem(menu: View, type: ControlEffectType) {
        menu.touchables.first { (it.tag as? ControlEffect)?.type == type }.performClick()
        runUntil(20) { false }
    }

    private fun count(image: Bitmap, color: Int): Int {
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        return pixels.count { nearest(it) == color }
    }

    private fun nearest(color: Int) = listOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.WHITE, Color.BLACK).minBy {
        Math.abs(Color.red(it) - Color.red(color)) + Math.abs(Color.green(it) - Color.green(color)) + Math.abs(Color.blue(it) - Color.blue(color))
    }

    /** Print queues the photo as the editor shows it, at its size. */
    @Test
    fun printQueuesTheEditedPhoto() {
        val editor = openEditor()
        val shown = editor.requireView().findViewById<GImageView>(R.id.ivPhotoEditing)
        val image = print(editor)
        assertEquals(shown.width to shown.height, image.width to image.height)
        assertEquals(Color.RED, nearest(image.getPixel(image.width / 4, image.height / 2)))
        assertEquals(Color.BLUE, nearest(image.getPixel(image.width * 3 / 4, image.height / 2)))
    }

    /** A returning user's Share hands the chooser the photo as the editor shows it, and Save puts it in the gallery. */
    @Test
    fun shareAndSaveHandOnTheEditedPhoto() {
        val saved = ByteArrayOutputStream()
        val resolver = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver)
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved)
        val editor = openEditor(returning = true)
        val activity = editor.requireActivity()
        editor.requireView().findViewById<View>(R.id.btnShare).performClick()
        var chooser: Intent? = null
        runUntil { shadowOf(activity).nextStartedActivityForResult?.intent?.also { chooser = it } != null }
        val stream = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val shared = activity.contentResolver.openInputStream(stream)!!.use { BitmapFactory.decodeStream(it) }
        CommonUtil.setLastClickTime(0)
        editor.requireView().findViewById<View>(R.id.btnSave).performClick()
        runUntil { saved.size() > 0 }
        val gallery = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        for (image in listOf(shared, gallery)) {
            assertEquals(Color.RED, nearest(image.getPixel(image.width / 4, image.height / 2)))
            assertEquals(Color.BLUE, nearest(image.getPixel(image.width * 3 / 4, image.height / 2)))
        }
    }

    /**
     * The filters section lists each synced colour tone (with its preview of the photo), and the rotate menu's flip
     * turns the printed photo over left to right.
     */
    @Test
    fun filtersListTheSyncedTonesAndFlipTurnsThePrintOver() {
        val cloud = syncEffects()
        val editor = openEditor()
        tapMenu(editor, 4)
        val tones = DatabaseManager.getInstance().listAllEffects(EffectType.COLOR_TONE).size
        val filters = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectItems)
        runUntil { (filters.adapter as EffectsAdapter).mEffects.count { it is ColorToneEffect } >= tones }
        cloud.stop()
        assertTrue(tones > 0)
        assertEquals(tones, (filters.adapter as EffectsAdapter).mEffects.count { it is ColorToneEffect })
        tapItem(editor.requireView().findViewById(R.id.viewAdditionHorizontalMenu), ControlEffectType.TICK)
        tapMenu(editor, 5)
        tapItem(editor.requireView().findViewById(R.id.viewAdditionVerticalMenu), ControlEffectType.FLIP_HORIZONTAL)
        tapItem(editor.requireView().findViewById(R.id.viewAdditionHorizontalMenu), ControlEffectType.TICK)
        val image = print(editor)
        assertEquals(Color.BLUE, nearest(image.getPixel(image.width / 4, image.height / 2)))
        assertEquals(Color.RED, nearest(image.getPixel(image.width * 3 / 4, image.height / 2)))
    }

    /** Syncs the cloud stand-in's effects (colour tones too) as the app's effect sync does; gives the running cloud. */
    private fun syncEffects(): CloudStub {
        val cloud = startCloud()
        // the database outlives a test in one run, the files it names do not: the sync downloads them again
        DatabaseManager.getInstance().removeAllEffect()
        var done = false
        Thread { EffectProvider.getInstance().synchronizeEffects(true) { done = true } }.start()
        runUntil(300) { done }
        return cloud
    }

    /** Taps a picker row's item as a user does. */
    private fun tapRow(row: RecyclerView, position: Int) {
        row.scrollToPosition(position)
        runUntil(20) { false }
        row.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        runUntil(20) { false }
    }

    /** The border frame at ratio 1:1 is printed around a square of the photo. */
    @Test
    fun squareBorderFrameIsPrintedAroundThePhoto() {
        val editor = openEditor()
        tapMenu(editor, 1)
        val frames = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectItems)
        tapRow(frames, (frames.adapter as EffectsAdapter).mEffects.indexOfFirst { (it as? FrameCategoryInfo)?.categoryID == 99 })
        tapItem(editor.requireView().findViewById(R.id.viewAdditionVerticalMenu), ControlEffectType.FRAME_1_1)
        tapItem(editor.requireView().findViewById(R.id.viewAdditionHorizontalMenu), ControlEffectType.TICK)
        val image = print(editor)
        val photoWidth = (0 until image.width).count { nearest(image.getPixel(it, image.height / 2)) != Color.WHITE }
        val photoHeight = (0 until image.height).count { nearest(image.getPixel(image.width / 4, it)) != Color.WHITE }
        assertEquals(Color.WHITE, nearest(image.getPixel(2, image.height / 2)))
        assertEquals(Color.WHITE, nearest(image.getPixel(image.width - 3, image.height / 2)))
        assertEquals(Color.RED, nearest(image.getPixel(image.width / 4, image.height / 2)))
        assertTrue("$photoWidth x $photoHeight", photoWidth in image.width / 2 until image.width && Math.abs(photoWidth - photoHeight) <= 2)
    }

    /**
     * Of the two stickers of a synced category, tapped in the stickers section, the one deleted with its delete icon
     * and the tick is not printed; the other is printed on the photo.
     */
    @Test
    fun stickerIsPrintedOnThePhotoAndADeletedOneIsNot() {
        val cloud = syncEffects()
        val editor = openEditor()
        tapMenu(editor, 3)
        val categories = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectItems)
        val root = editor.requireView().findViewById<View>(R.id.stickerCategoryRoot)
        for (sticker in 0..1) {
            tapRow(categories, (categories.adapter as EffectsAdapter).mEffects.indexOfFirst { (it as? StickerCategoryInfo)?.categoryID == 301 })
            runUntil { root.findViewById<RecyclerView>(R.id.rvStickers)?.adapter?.itemCount ?: 0 > 0 }
            CommonUtil.setLastClickTime(0)
            tapRow(root.findViewById(R.id.rvStickers), sticker)
        }
        val container = editor.requireView().findViewById<ViewGroup>(R.id.photoContainer)
        val yellow = container.children.filterIsInstance<StickerView>().last()
        // the screen's drawing places the selected sticker's corner icons, its delete icon beside the top right corner
        yellow.draw(Canvas(Bitmap.createBitmap(yellow.width, yellow.height, Bitmap.Config.ARGB_8888)))
        val pad = editor.resources.getDimension(R.dimen.item_text_box_padding)
        val corner = yellow.currentSticker!!.viewPoints.deletePoint
        val t = SystemClock.uptimeMillis()
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corner.x + pad, corner.y - pad, 0))
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, corner.x + pad, corner.y - pad, 0))
        runUntil(20) { false }
        tapItem(editor.requireView().findViewById(R.id.viewAdditionHorizontalMenu), ControlEffectType.TICK)
        val image = print(editor)
        cloud.stop()
        assertTrue(count(image, Color.GREEN) > 0)
        assertEquals(0, count(image, Color.YELLOW))
        assertEquals(Color.RED, nearest(image.getPixel(image.width / 8, image.height / 2)))
    }

    /**
     * Text composed in the text section is printed on the photo, its letters only (white, the first colour).
     */
    @Test
    fun composedTextIsPrinted() {
        val editor = openEditor()
        tapMenu(editor, 2) { step() }
        val dialog = editor.childFragmentManager.findFragmentByTag(PhotoEditingView.TEXT_COMPOSE_DIALOG_TAG) as TextComposeDialog
        dialog.requireView().findViewById<EditText>(R.id.edtCompose).setText("Hello")
        step()
        dialog.requireView().findViewById<View>(R.id.viewMenuTextCompose).touchables
            .first { (it.tag as? ControlEffect)?.type == ControlEffectType.TICK }.performClick()
        step()
        val image = print(editor)
        // the photo everywhere but on the letters, which stand in its middle third
        for (x in 0 until image.width) for (y in 0 until image.height) {
            val color = nearest(image.getPixel(x, y))
            assertTrue("$x,$y", color == (if (x < image.width / 2) Color.RED else Color.BLUE) || Math.abs(x - image.width / 2) < 4 ||
                color == Color.WHITE && y in image.height / 3 until image.height * 2 / 3)
        }
        assertTrue(count(image, Color.WHITE) > 0)
    }

    /** The activity recreated while the text composer shows restarts the app from its launcher, as any recreation does. */
    @Test
    fun recreatedWhileComposingTextRestartsTheApp() {
        val editor = openEditor()
        tapMenu(editor, 2) { step() }
        assertTrue(editor.childFragmentManager.findFragmentByTag(PhotoEditingView.TEXT_COMPOSE_DIALOG_TAG) is TextComposeDialog)
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(editor.requireActivity(), state)
        val restored = Robolectric.buildActivity(PhotoPrinterActivity::class.java).create(state).get()
        assertTrue(restored.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(restored).nextStartedActivity?.component?.className)
    }

    /** A stroke drawn with the brush is printed on the photo. */
    @Test
    fun brushStrokeIsPrinted() {
        val editor = openEditor()
        tapMenu(editor, 6)
        val canvas = editor.requireView().findViewById<android.view.ViewGroup>(R.id.photoContainer).children.first { it is CanvasView }
        val t = SystemClock.uptimeMillis()
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4, h / 2, 0))
        for (i in 1..20) canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w / 4 + i * w / 40, h / 2, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, w * 3 / 4, h / 2, 0))
        runUntil(20) { false }
        val image = print(editor)
        assertEquals(Color.BLACK, nearest(image.getPixel(image.width * 3 / 8, image.height / 2)))
        assertEquals(Color.RED, nearest(image.getPixel(image.width / 4, image.height / 4)))
    }

    /**
     * The stickers section's custom-sticker album entry → a photo picked in the browser → cut to the shape and
     * saved in the sticker editor → the sticker screens close and the sticker is listed as the first custom sticker.
     * The sticker holds the photo's pixels, cut from the photo screen's GL surface.
     */
    @Test
    fun customStickerFromAlbumIsSaved() {
        val editor = openEditor()
        val capture = openCustomStickerPhoto(editor)
        val fm = editor.requireActivity().supportFragmentManager
        CommonUtil.setLastClickTime(0)
        capture.performClick()
        runUntil { fm.all().any { it is CustomStickerEditingView && it.view != null } }
        CommonUtil.setLastClickTime(0)
        tapItem(fm.all().filterIsInstance<CustomStickerEditingView>().single().requireView().findViewById(R.id.viewAdditionHorizontalMenu), ControlEffectType.TICK)
        runUntil { fm.all().none { it is CustomStickerEditingView || it is CustomStickerPhotoView } }
        assertTrue(fm.all().none { it is CustomStickerEditingView || it is CustomStickerPhotoView })
        val sticker = LocalFileManager.getInstance().getListCustomSticker().single()
        assertEquals("1_ColorMode.png", sticker.name)
        val side = editor.resources.getDimension(R.dimen.image_sticker_length).toInt()
        val cut = BitmapFactory.decodeFile(sticker.actualPath)
        assertEquals(side to side, cut.width to cut.height)
        assertTrue(count(cut, Color.GREEN) > 0)
    }

    /** A capture tap that the tap guard drops (another button was just tapped) leaves the next tap free to capture. */
    @Test
    fun captureTapDroppedByTheTapGuardLeavesTheNextOneFree() {
        val editor = openEditor()
        val capture = openCustomStickerPhoto(editor)
        val fm = editor.requireActivity().supportFragmentManager
        CommonUtil.setLastClickTime()
        capture.performClick()
        CommonUtil.setLastClickTime(0)
        capture.performClick()
        runUntil { fm.all().any { it is CustomStickerEditingView && it.view != null } }
        assertTrue(fm.all().any { it is CustomStickerEditingView })
    }

    /**
     * Of the custom stickers listed in the stickers section, one marked in a delete round that is closed unconfirmed
     * stays when the next round deletes another one.
     */
    @Test
    fun stickerMarkedInAClosedDeleteRoundIsKept() {
        val dir = File(ILocalFileManager.CUSTOM_STICKER_PATH).apply { deleteRecursively(); mkdirs() }
        try {
            for (i in 1..60) File(dir, "$i.png").outputStream().use {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            val editor = openEditor()
            tapMenu(editor, 3)
            val categories = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectItems)
            tapRow(categories, (categories.adapter as EffectsAdapter).mEffects.indexOfFirst { (it as? StickerCategoryInfo)?.categoryID == -2 })
            val root = editor.requireView().findViewById<View>(R.id.stickerCategoryRoot)
            runUntil { root.findViewById<RecyclerView>(R.id.rvStickers)?.adapter?.itemCount == 60 }
            val stickers = root.findViewById<RecyclerView>(R.id.rvStickers)
            fun tap(id: Int) {
                CommonUtil.setLastClickTime(0)
                root.findViewById<View>(id).performClick()
                runUntil(20) { false }
            }
            tap(R.id.ivDelete)
            CommonUtil.setLastClickTime(0)
            tapRow(stickers, 59) // 1.png, marked, then scrolled away
            stickers.scrollToPosition(0)
            runUntil(20) { false }
            tap(R.id.btnClose)
            tap(R.id.ivDelete)
            CommonUtil.setLastClickTime(0)
            tapRow(stickers, 0) // 60.png
            tap(R.id.ivDelete)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.button1).performClick()
            runUntil(20) { false }
            assertEquals((1..59).map { "$it.png" }.toSet(), dir.list()!!.toSet())
        } finally {
            dir.deleteRecursively()
        }
    }

    /**
     * Split into four in the editor, Print queues four sheets, and the printer prints each with its quarter of the
     * photo, in order.
     */
    @Test
    @Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
    fun splitPrintPrintsEachQuarterOfThePhoto() {
        val printer = FakePrinter("00:11:22:33:44:91", 0x00, "Mini Printer").apply { install() }
        printer.addAsCurrent()
        DatabaseManager.getInstance().getDao().removeAllPrintImage() // the queue outlives a test in one run
        val editor = openEditor(photo(bottomRight = Color.GREEN))
        editor.requireView().findViewById<View>(R.id.btnSplit).performClick()
        runUntil(20) { false }
        editor.requireActivity().findViewById<View>(R.id.btnSplitPrint4).performClick()
        runUntil(20) { false }
        printSheets(editor, 4)
        openPrintQueue(fromQueueButton = false)
        runUntil(800) { printer.printed.size == 4 && !PrinterService.getInstance().isPrinting() }
        val sheets = printer.printed.map { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(listOf(Color.RED, Color.BLUE, Color.RED, Color.GREEN), sheets.map { nearest(it.getPixel(it.width / 2, it.height / 2)) })
    }
}
