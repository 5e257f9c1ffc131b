/*
 * A ContentProvider registered under the MediaStore authority serves as the image store; each test
 * fills its rows with photo files made by dcimPhoto and then drives the app through the Album
 * tile. One test waits for the material list to show both photos and checks that tapping the
 * second opens the album viewer on that photo. The calendar tests open the calendar from the
 * browser and check its month title, its Prev button and that empty days ignore taps. The last
 * builds a month grid fragment on its own and binds one cell twice.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.openTile
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.start.tapThroughEula
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Day
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.DisplayMonths
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Month
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.CalendarGridLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.CalendarMonthFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.AlbumViewerScreen
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.adapter.AlbumViewerAdapter
import java.io.File
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The Album tile lists the photos of the phone's gallery (MediaStore), and a tap on one opens it in the album viewer; its calendar runs from the newest month back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryBrowseTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    /** The phone's MediaStore: the images the test puts there. */
    class Gallery : ContentProvider() {
        // Each map is one image keyed by MediaStore column name; tests append to it after the
        // provider is built.
        val rows = mutableListOf<Map<String, Any>>()
        override fun onCreate() = true
        // The selection, its arguments and the sort order are ignored, so every row comes back in
        // insertion order; only image-media URIs get rows, and any other URI gets an empty cursor
        // with the requested columns.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                // Values follow the projection's order and are looked up by name; a column missing
                // from a row comes out null.
                if (uri.path!!.contains("/images/media")) rows.forEach { row -> addRow(projection!!.map { row[it] }) }
            }
        // Finds the row whose _ID, as text, equals the URI's last segment and opens its DATA path
        // read-only; first() throws NoSuchElementException if no row matches.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File(rows.first { it[MediaStore.Images.Media._ID].toString() == uri.lastPathSegment }[MediaStore.Images.Media.DATA] as String),
            ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/jpeg"
        // Writes are not stored: nothing is inserted and no row is deleted or updated.
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun albumTileListsTheGalleryPhotosAndATapOpensOne() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS)
        // Robolectric routes content queries for MediaStore.AUTHORITY to this provider instance.
        val gallery = Robolectric.buildContentProvider(Gallery::class.java).create(MediaStore.AUTHORITY).get()
        // Ids start at 1 and DATE_MODIFIED grows with the index, so "party" is the newer of the
        // two photos.
        listOf("beach", "party").forEachIndexed { i, name ->
            val path = dcimPhoto(name, Color.BLACK).url!!
            gallery.rows += mapOf(MediaStore.Images.Media._ID to i + 1L, MediaStore.Images.Media.TITLE to name,
                MediaStore.Images.Media.BUCKET_ID to "dcim", MediaStore.Images.Media.BUCKET_DISPLAY_NAME to "DCIM",
                MediaStore.Images.Media.DATE_MODIFIED to 1_700_000_000L + i, MediaStore.Images.Media.DATA to path)
        }
        SharedPreferenceCommon.setCloseOnboarding(true) // a returning user: the first-launch onboarding was closed
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        // The condition is never true, so this waits out its full bound before the EULA is tapped.
        runUntil(20) { false }
        tapThroughEula(activity)

        activity.findViewById<View>(R.id.btnAlbum)!!.performClick()
        var list: RecyclerView? = null
        runUntil {
            list = activity.supportFragmentManager.all().filterIsInstance<MaterialBrowserView>()
                .firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.image_list)?.takeIf { l -> l.adapter!!.itemCount >= 2 } }
            list != null
        }
        assertNotNull("no photos listed", list)
        assertEquals(2, list!!.adapter!!.itemCount)

        // A thumbnail takes taps once it has loaded; the second one, so the viewer can't show it by default.
        var tile: View? = null
        runUntil { tile = list!!.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.tag is Material }; tile != null }
        val photo = tile!!.tag as Material
        tile!!.performClick()
        var pager: ViewPager2? = null
        runUntil {
            pager = activity.supportFragmentManager.all().filterIsInstance<AlbumViewerScreen>()
                .firstNotNullOfOrNull { it.view?.findViewById<ViewPager2>(R.id.vpMediaViewer)?.takeIf { p -> (p.adapter?.itemCount ?: 0) >= 2 } }
            pager != null
        }
        assertNotNull("no album viewer opened", pager)
        // Matching on URL shows the viewer opened at the tapped photo rather than at its first
        // page.
        assertEquals(photo.url, (pager!!.adapter as AlbumViewerAdapter).getElements()[pager!!.currentItem].url)
    }

    @Test
    fun calendarOpensOnTheNewestMonthAndPrevTurnsToTheOlderOne() {
        // taken in mid-January and mid-March 2024
        val browser = openCalendar(listOf("winter" to 1_705_320_000L, "spring" to 1_710_504_000L))
        // Reads the month title on each call; before the calendar view exists the text is "null",
        // which matches no month.
        val title = { browser.calendar?.view?.findViewById<TextView>(R.id.title)?.text.toString() }
        val locale = LocaleHelper.dateFormatLocale
        // The expected titles are built with the app's own date locale and month formatter, so the
        // test holds in any language.
        val march = Month(2024, Calendar.MARCH).formatMonth(Calendar.getInstance(locale), locale)
        val january = Month(2024, Calendar.JANUARY).formatMonth(Calendar.getInstance(locale), locale)
        runUntil { title() == march }
        assertEquals(march, title())
        // The test expects Prev to go from March straight to January; February, which has no
        // photo, gets no page.
        browser.calendar!!.requireView().findViewById<View>(R.id.btnPrev)!!.performClick()
        runUntil { title() == january }
        assertEquals(january, title())
    }

    /** In the calendar a day without photos takes no tap, also on a month page that showed another month before. */
    @Test
    fun calendarDayWithoutPhotosTakesNoTap() {
        // a photo a month for six months, each on another day: 2023-11-14 back to 2023-06-07
        val browser = openCalendar((0 until 6).map { i -> "p$i" to 1_699_963_200L - i * 32 * 86_400 })
        runUntil(10) { false }
        // back to the oldest month, one page at a time
        repeat(5) { browser.calendar!!.requireView().findViewById<View>(R.id.btnPrev)!!.performClick(); runUntil(10) { false } }
        // ViewPager2 keeps its pages in an inner RecyclerView, which is its first child.
        val pages = browser.calendar!!.requireView().findViewById<ViewPager2>(R.id.viewPager)!!.getChildAt(0) as RecyclerView
        // A view holder exists only for a page that has been laid out, so position 5, the sixth
        // month page, must be on screen after the presses.
        val grid = (pages.findViewHolderForAdapterPosition(5)!!.itemView as ViewGroup).getChildAt(0) as CalendarGridLayout
        // Taps every cell whose Day reports no data; cells without a Day tag are skipped.
        grid.children.filter { (it.tag as? Day)?.hasData == false }.forEach { it.performClick() }
        runUntil(10) { false }
        assertTrue("a day without photos closed the calendar", browser.isCalendarTabDisplay)
    }

    /** In a month grid a cell that showed a day with photos, reused for a day without, is drawn as a plain day. */
    @Test
    fun monthGridCellReusedForADayWithoutPhotosIsPlain() {
        // Two consecutive days, 86_400_000 ms apart; only the first is marked as having photos.
        val days = arrayListOf(Day(Date(1_700_000_000_000), true), Day(Date(1_700_086_400_000)))
        val month = CalendarMonthFragment().apply { init(DisplayMonths(0, days), days[0]) {} }
        // commitNow attaches the fragment at once, so its view and the grid's adapter can be read
        // on the following lines.
        startMainActivity().supportFragmentManager.beginTransaction().add(android.R.id.content, month).commitNow()
        val grid = month.requireView().findViewById<RecyclerView>(R.id.calendar_main_view)!!
        val adapter = grid.adapter!!
        // Creates a fresh holder and binds it to each given position in turn, so cell(7, 8)
        // reproduces a holder reused from one day for the other.
        fun cell(vararg positions: Int) = adapter.createViewHolder(grid, 0).apply { positions.forEach { adapter.bindViewHolder(this, it) } }
            .itemView.findViewById<TextView>(R.id.calendar_day_button)!!
        // after the weekday row, position 7 is the day with photos and 8 the day without
        val plain = cell(8)
        val reused = cell(7, 8)
        assertEquals(plain.currentTextColor, reused.currentTextColor)
        assertEquals(plain.layoutParams.width, reused.layoutParams.width)
    }

    /** Puts [photos] (name to the time taken, in seconds) in the gallery, opens the Album tile and taps its calendar. */
    private fun openCalendar(photos: List<Pair<String, Long>>): MainBrowserView {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val gallery = Robolectric.buildContentProvider(Gallery::class.java).create(MediaStore.AUTHORITY).get()
        photos.forEachIndexed { i, (name, date) ->
            gallery.rows += mapOf(MediaStore.Images.Media._ID to i + 1L, MediaStore.Images.Media.TITLE to name,
                MediaStore.Images.Media.BUCKET_ID to "dcim", MediaStore.Images.Media.BUCKET_DISPLAY_NAME to "DCIM",
                MediaStore.Images.Media.DATE_MODIFIED to date, MediaStore.Images.Media.DATA to dcimPhoto(name, Color.BLACK).url!!)
        }
        SharedPreferenceCommon.setCloseOnboarding(true)
        // openTile waits until the browser's list holds exactly as many items as photos were
        // given, so the calendar opens on full data.
        val browser = startMainActivity().openTile<MainBrowserView>(R.id.btnAlbum) {
            it.findViewById<RecyclerView>(R.id.image_list)?.adapter?.itemCount == photos.size
        }
        // The calendar is opened but not yet drawn; callers wait on its views themselves.
        browser.requireView().findViewById<View>(R.id.btnCalendar)!!.performClick()
        return browser
    }
}
