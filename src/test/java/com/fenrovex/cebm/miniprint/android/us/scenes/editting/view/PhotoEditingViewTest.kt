package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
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
import com.fenrovex.cebm.miniprint.android.us.start.tapThroughEula
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import stubs.cloud.CloudStub

/**
 * The photo editor as the album viewer opens it (a tap on the photo shown): a photo whose left half is red and right
 * half blue is edited, and Print queues what the editor shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditingViewTest {

    /** A photo in the phone's DCIM folder: left half red, right half blue. */
    private fun photo(): File {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg")
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.RED)
                for (x in 40 until 80) for (y in 0 until 120) setPixel(x, y, Color.BLUE)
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

    private fun openEditor(): PhotoEditingView {
        val file = photo()
        val photo = Material(SocialPhotoManager.Type.LOCAL.number, 2, "1", "photo", "dcim", file.path, file.path, 1L)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(20) { false }
        tapThroughEula(activity)
        val viewer = AlbumViewerScreen.newInstance(photo, arrayListOf(photo))
        activity.addFragment(viewer, true, null, null)
        runUntil { viewer.view?.findViewById<View>(R.id.ivViewerMedia)?.width ?: 0 > 0 }
        CommonUtil.setLastClickTime(0) // the app's tap guard still holds the previous test's clock
        viewer.requireView().findViewById<View>(R.id.photoPreviewContainer).performClick()
        return editorOf(activity)
    }

    /** J20: a photo shared from another app opens in the editor once the EULA is accepted (the share's first run). */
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

    /** Taps Print and gives the image it adds to the queue. */
    private fun print(editor: PhotoEditingView): Bitmap {
        val before = DatabaseManager.getInstance().listAllPrintingImages().size
        editor.requireView().findViewById<View>(R.id.btnPrint).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().size > before }
        val queued = DatabaseManager.getInstance().listAllPrintingImages().filterNotNull().maxBy { it.id!! }
        return File(queued.printImagePath).inputStream().use { BitmapFactory.decodeStream(it) }
    }

    /** Taps a section of the editor's main menu (adjust, frame, text, stickers, filters, rotate, draw). */
    private fun tapMenu(editor: PhotoEditingView, position: Int, settle: () -> Unit = { runUntil(20) { false } }) {
        val menu = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectMenu)
        menu.scrollToPosition(position)
        runUntil { menu.findViewHolderForAdapterPosition(position) != null }
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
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

    private fun nearest(color: Int) = listOf(Color.RED, Color.BLUE, Color.GREEN, Color.WHITE, Color.BLACK).minBy {
        Math.abs(Color.red(it) - Color.red(color)) + Math.abs(Color.green(it) - Color.green(color)) + Math.abs(Color.blue(it) - Color.blue(color))
    }

    /** J23: Print queues the photo at the size the editor shows it. */
    @Test
    fun printQueuesTheEditedPhoto() {
        val editor = openEditor()
        val shown = editor.requireView().findViewById<GImageView>(R.id.ivPhotoEditing)
        val image = print(editor)
        assertEquals(shown.width to shown.height, image.width to image.height)
    }

    /**
     * J24: the rotate menu's flip turns the photo over left to right. (The GL surface shows nothing under Robolectric;
     * the renderer stand-in gives the image the editor renders.)
     */
    @Test
    fun flipHorizontalTurnsThePhotoOver() {
        val editor = openEditor()
        tapMenu(editor, 5)
        tapItem(editor.requireView().findViewById(R.id.viewAdditionVerticalMenu), ControlEffectType.FLIP_HORIZONTAL)
        tapItem(editor.requireView().findViewById(R.id.viewAdditionHorizontalMenu), ControlEffectType.TICK)
        val image = editor.requireView().findViewById<GImageView>(R.id.ivPhotoEditing).gpuImage.bitmapWithFilterApplied
        assertEquals(Color.BLUE, nearest(image.getPixel(image.width / 4, image.height / 2)))
        assertEquals(Color.RED, nearest(image.getPixel(image.width * 3 / 4, image.height / 2)))
    }

    /** Syncs the cloud stand-in's frames and stickers as the app's effect sync does; gives the running cloud. */
    private fun syncEffects(): CloudStub {
        val cloud = startCloud()
        var done = false
        Thread { EffectProvider.getInstance().synchronizeEffects(false) { done = true } }.start()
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

    /** J25: a frame chosen in the frames section is printed around the photo. */
    @Test
    fun frameIsPrintedAroundThePhoto() {
        val editor = openEditor()
        tapMenu(editor, 1)
        val frame = Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.GREEN)
            for (x in 10 until 70) for (y in 10 until 110) setPixel(x, y, Color.TRANSPARENT)
        }
        editor.didAddFrame(BitmapDrawable(editor.resources, frame), false, false, false)
        runUntil(20) { false }
        val image = print(editor)
        assertEquals(Color.GREEN, nearest(image.getPixel(2, image.height / 2)))
        assertEquals(Color.WHITE, nearest(image.getPixel(image.width / 2, image.height / 2)))
    }

    /** J26: the first sticker of a synced category, tapped in the stickers section, is printed on the photo. */
    @Test
    fun stickerIsPrintedOnThePhoto() {
        val cloud = syncEffects()
        val editor = openEditor()
        tapMenu(editor, 3)
        val categories = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectItems)
        tapRow(categories, (categories.adapter as EffectsAdapter).mEffects.indexOfFirst { (it as? StickerCategoryInfo)?.categoryID == 301 })
        val root = editor.requireView().findViewById<View>(R.id.stickerCategoryRoot)
        runUntil { root.findViewById<RecyclerView>(R.id.rvStickers)?.adapter?.itemCount ?: 0 > 0 }
        CommonUtil.setLastClickTime(0)
        tapRow(root.findViewById(R.id.rvStickers), 0)
        runUntil(20) { false }
        val image = print(editor)
        cloud.stop()
        assertTrue(count(image, Color.GREEN) > 0)
    }

    /** J27: text composed in the text section is printed on the photo; the composer's Hilt field holds the app's helper. */
    @Test
    fun composedTextIsPrinted() {
        val editor = openEditor()
        tapMenu(editor, 2) { step() }
        val dialog = editor.childFragmentManager.findFragmentByTag(PhotoEditingView.TEXT_COMPOSE_DIALOG_TAG) as TextComposeDialog
        assertSame(CanonLocationHelper.getInstances(editor.requireContext().applicationContext), dialog.canonLocationHelper)
        dialog.requireView().findViewById<EditText>(R.id.edtCompose).setText("Hello")
        step()
        dialog.requireView().findViewById<View>(R.id.viewMenuTextCompose).touchables
            .first { (it.tag as? ControlEffect)?.type == ControlEffectType.TICK }.performClick()
        step()
        val image = print(editor)
        assertTrue(count(image, Color.WHITE) < image.width * image.height)
    }

    /** J28: a stroke drawn with the brush is printed on the photo. */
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
        assertTrue(count(image, Color.WHITE) < image.width * image.height)
    }

    /**
     * J29: the stickers section's custom-sticker album entry → a photo picked in the browser → cut to the shape and
     * saved in the sticker editor → the sticker screens close and the sticker is listed as the first custom sticker.
     * (The cut's pixels come from the photo screen's GL surface, which reads nothing back under Robolectric.)
     */
    @Test
    fun customStickerFromAlbumIsSaved() {
        val editor = openEditor()
        tapMenu(editor, 3)
        editor.requireView().findViewById<View>(R.id.btnAlbumCustomSticker).performClick()
        val fm = editor.requireActivity().supportFragmentManager
        runUntil { fm.all().any { it is MaterialBrowserView && it.view != null } }
        fm.all().filterIsInstance<MaterialBrowserView>().first().onItemClick(dcimPhoto("green", Color.GREEN), 0)
        runUntil { fm.all().any { it is CustomStickerPhotoView && it.view != null } }
        CommonUtil.setLastClickTime(0)
        fm.all().filterIsInstance<CustomStickerPhotoView>().single().requireView().findViewById<View>(R.id.btnCapture).performClick()
        runUntil { fm.all().any { it is CustomStickerEditingView && it.view != null } }
        CommonUtil.setLastClickTime(0)
        tapItem(fm.all().filterIsInstance<CustomStickerEditingView>().single().requireView().findViewById(R.id.viewAdditionHorizontalMenu), ControlEffectType.TICK)
        runUntil { fm.all().none { it is CustomStickerEditingView || it is CustomStickerPhotoView } }
        assertTrue(fm.all().none { it is CustomStickerEditingView || it is CustomStickerPhotoView })
        val sticker = LocalFileManager.getInstance().getListCustomSticker().single()
        assertEquals("1_ColorMode.png", sticker.name)
        val side = editor.resources.getDimension(R.dimen.image_sticker_length).toInt()
        assertEquals(side to side, BitmapFactory.decodeFile(sticker.actualPath).let { it.width to it.height })
    }
}
