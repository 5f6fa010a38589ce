/*
 * Robolectric tests that launch the Brink activity and drive its list, favourites and detail
 * screens by clicking views. They then read back row titles, icons, navigation labels and the
 * saved favourites. Each test starts from an emptied Paper store and zeroed static positions on
 * Brink, because those outlive any one activity and would carry over between tests. The helpers
 * start, click, tapRow and toggleRow all end by idling the main looper, so that posted navigation
 * and adapter work has run before any assertion. Both install tests share
 * pressDownloadUntilInstall to reach the Install state.
 */
package renrerel.plane.mod

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import io.paperdb.Paper
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Brink's screens, driven through their views as a user would. */
@RunWith(RobolectricTestRunner::class)
class BrinkTest {

    /**
     * Reassigned by every start(), so the helpers always query the newest activity instance.
     */
    private lateinit var brink: Brink

    @Before
    fun forgetSavedState() {
        // Paper needs the application before book() can be used, and destroy() wipes any
        // favourites stored by an earlier test.
        Paper.init(RuntimeEnvironment.getApplication())
        Paper.book().destroy()
        // These are static fields on Brink, so they survive across activities and tests unless
        // reset here.
        Brink.modsPositionMods19dii = 0
        Brink.selectedPositionMods19dii = 0
        // FileProvider keeps the roots of the first test's files dir; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * setup() runs the full lifecycle, then idling lets the fragments and list lay out. A second
     * call mid-test builds a fresh activity over the same Paper store, which is how persistence is
     * checked.
     */
    private fun start(): Brink {
        brink = Robolectric.buildActivity(Brink::class.java).setup().get()
        idle()
        return brink
    }

    /**
     * Five rounds of idling with a 20 ms sleep between them give work that finishes on other
     * threads time to post back, which a single idle() could miss.
     */
    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun click(id: Int) {
        brink.findViewById<android.view.View>(id).performClick()
        idle()
    }

    private fun list() = brink.findViewById<RecyclerView>(R.id.recyclerView_mods19dii)
    /**
     * i is a child index among the row views currently attached, not an adapter position.
     */
    private fun row(i: Int) = list().getChildAt(i)
    private fun rowTitles() = (0 until list().childCount).map { row(it).findViewById<TextView>(R.id.txtTitle_mods19dii).text.toString() }
    private fun tapRow(i: Int) = row(i).performClick().also { idle() }
    private fun toggleRow(i: Int) = row(i).findViewById<ImageView>(R.id.imgAdd_mods19dii).performClick().also { idle() }
    /**
     * createdFromResId lets tests compare icons by their R.drawable id.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId
    private fun rowIcon(i: Int) = icon(row(i).findViewById(R.id.imgAdd_mods19dii))
    /**
     * This is the nav graph label of the shown destination, for example "FirstFragment", and !!
     * fails the test if there is none.
     */
    private fun screen() = Navigation.findNavController(brink, R.id.nav_host_mods19dii).currentDestination!!.label.toString()
    /**
     * These are the favourite titles in the order SelectedDBMods19dii returns them.
     */
    private fun saved() = SelectedDBMods19dii.getModsMods19dii().map { it.title_defMods19dii }
    private fun text(id: Int) = brink.findViewById<TextView>(id).text.toString()

    /**
     * The 300dp-high screen keeps the list short enough that the 60 px scroll below has room to
     * move.
     */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    fun listShowsTheModsOpensDetailAndFavouritesAndKeepsItsScroll() {
        start()
        assertEquals(listOf("Furniture Mod", "Cars Mod", "Dragons Mod"), rowTitles())
        assertEquals("Drivable cars on every road.", row(1).findViewById<TextView>(R.id.txtDesc_mods19dii).text.toString())
        assertNotNull(row(1).findViewById<ImageView>(R.id.img_mods19dii).drawable)

        // After switching to favourites and back, the list must restore this same 60 px offset.
        list().scrollBy(0, 60)
        click(R.id.txtFavorites_mods19dii)
        assertEquals("SecondFragment", screen())
        click(R.id.txtMods_mods19dii)
        assertEquals("FirstFragment", screen())
        assertEquals(60, list().computeVerticalScrollOffset())

        tapRow(1)
        assertEquals("DetailFragment", screen())
        assertEquals("Cars Mod", text(R.id.txtDetailTitle_mods19dii))
    }

    @Test
    fun favouriteToggleOnAListRowIsSavedAndLasts() {
        start()
        // Toggling row 1 flips its icon and stores Cars Mod as the only favourite.
        toggleRow(1)
        assertEquals(R.drawable.ic_add_selected_mods19dii, rowIcon(1))
        assertEquals(listOf("Cars Mod"), saved())

        // The new activity reads the same store, so row 1's selected icon must come from saved
        // data. Toggling it again empties the store.
        start()
        assertEquals(R.drawable.ic_add_selected_mods19dii, rowIcon(1))
        assertEquals(R.drawable.ic_add_mods19dii, rowIcon(0))
        toggleRow(1)
        assertEquals(R.drawable.ic_add_mods19dii, rowIcon(1))
        assertEquals(emptyList<String>(), saved())
    }

    @Test
    fun backKeyEndsTheAppOnTheListsAndLeavesTheDetail() {
        // Back finishes the app on both list screens, but on the detail it returns to the list
        // instead.
        start().onBackPressed()
        assertTrue(brink.isFinishing)

        start()
        click(R.id.txtFavorites_mods19dii)
        brink.onBackPressed()
        assertTrue(brink.isFinishing)

        start()
        tapRow(2)
        // A non-zero value shows that leaving the detail with back resets the list position to 0.
        Brink.modsPositionMods19dii = 40
        brink.onBackPressed()
        idle()
        assertFalse(brink.isFinishing)
        assertEquals("FirstFragment", screen())
        assertEquals(0, Brink.modsPositionMods19dii)
    }

    @Test
    fun favouritesListTheSavedModsOpenTheirDetailAndRemoveRows() {
        start()
        click(R.id.txtFavorites_mods19dii)
        // The favourites list starts with no items because setup emptied the store.
        assertEquals(0, list().adapter!!.itemCount)
        click(R.id.txtMods_mods19dii)
        // Dragons is saved before Cars, and the favourites list shows them in that order rather
        // than in mods-list order.
        toggleRow(2)
        toggleRow(1)

        click(R.id.txtFavorites_mods19dii)
        assertEquals(listOf("Dragons Mod", "Cars Mod"), rowTitles())
        assertEquals("Tame a dragon and fly over the world.", row(0).findViewById<TextView>(R.id.txtDesc_mods19dii).text.toString())
        assertNotNull(row(0).findViewById<ImageView>(R.id.img_mods19dii).drawable)
        tapRow(0)
        assertEquals("Dragons Mod", text(R.id.txtDetailTitle_mods19dii))

        // Back from a detail opened from favourites returns to favourites, where removing row 0
        // drops Dragons from both the rows and the store.
        brink.onBackPressed()
        idle()
        toggleRow(0)
        assertEquals(listOf("Cars Mod"), rowTitles())
        assertEquals(listOf("Cars Mod"), saved())
        click(R.id.txtMods_mods19dii)
        assertEquals("FirstFragment", screen())
    }

    @Test
    fun detailShowsTheTappedModAndTogglesItsFavourite() {
        start()
        tapRow(2)
        assertEquals("Dragons Mod", text(R.id.txtDetailTitle_mods19dii))
        assertEquals("Tame a dragon and fly over the world.", text(R.id.txtDetailDesc_mods19dii))
        // posMods19dii holds the tapped row's adapter position, which is 2 for the third mod.
        assertEquals(2, Brink.posMods19dii)
        // This allows up to 20 extra idle rounds and stops once the image drawable has been set,
        // since it arrives later than the text.
        repeat(20) { if (brink.findViewById<ImageView>(R.id.imgModFragment_mods19dii).drawable == null) idle() }
        assertNotNull(brink.findViewById<ImageView>(R.id.imgModFragment_mods19dii).drawable)

        val add = brink.findViewById<ImageView>(R.id.imgBtnAdd_mods19dii)
        assertEquals(R.drawable.ic_add_mods19dii, icon(add))
        click(R.id.imgBtnAdd_mods19dii)
        assertEquals(R.drawable.ic_add_selected_mods19dii, icon(add))
        assertEquals(listOf("Dragons Mod"), saved())

        // This repeats the position-reset check through the on-screen back button instead of the
        // back key.
        Brink.modsPositionMods19dii = 40
        click(R.id.imgBack_mods19dii)
        assertEquals("FirstFragment", screen())
        assertEquals(0, Brink.modsPositionMods19dii)
        // The list row reflects the favourite made on the detail screen.
        assertEquals(R.drawable.ic_add_selected_mods19dii, rowIcon(2))
        // the image page leaves with the detail's view
        assertEquals(listOf(FirstFragmentMods19dii::class.java),
            brink.supportFragmentManager.findFragmentById(R.id.nav_host_mods19dii)!!.childFragmentManager.fragments.map { it.javaClass })
    }

    /**
     * Robolectric records the permission request as a started activity whose extra lists the
     * names. Advancing the looper clock by two seconds lets the delayed switch from Downloading to
     * Install run.
     */
    private fun pressDownloadUntilInstall() {
        start()
        tapRow(1)
        click(R.id.btnDownload_mods19dii)
        assertEquals("Downloading", text(R.id.btnDownload_mods19dii))
        val asked = shadowOf(brink).nextStartedActivity
        assertEquals(listOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE), asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Install", text(R.id.btnDownload_mods19dii))
    }

    @Test
    fun installCopiesTheModFileAndHandsItToMinecraft() {
        pressDownloadUntilInstall()
        click(R.id.btnDownload_mods19dii)
        // Install copies the asset direct/cars.mcaddon into the external files dir, and comparing
        // bytes checks that the copy is complete.
        val copy = File(brink.getExternalFilesDir(""), "cars.mcaddon")
        assertArrayEquals(brink.assets.open("direct/cars.mcaddon").readBytes(), copy.readBytes())
        // Earlier started intents, such as the permission request, are skipped up to the first
        // ACTION_VIEW.
        val view = generateSequence { shadowOf(brink).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("com.mojang.minecraftpe", view.`package`)
        // The data is a content URI for the copy under the fileprovider authority, with read
        // access granted to the receiver.
        assertEquals(FileProvider.getUriForFile(brink, "renrerel.plane.mod.fileprovider", copy), view.data)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK, view.flags)
    }

    @Test
    fun installOpensThePlayStoreWhenMinecraftIsMissing() {
        val store = Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")
        pressDownloadUntilInstall()
        // With checkActivities on, Minecraft's intent has no target. Only the store URI is
        // registered, so the press must fall back to it.
        shadowOf(brink.application).checkActivities(true)
        shadowOf(brink.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, store),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        click(R.id.btnDownload_mods19dii)
        assertEquals(store, shadowOf(brink).nextStartedActivity.data)
    }
}
