/*
 * Launches whichever activity the app's launcher intent names and waits for its loading text to
 * reach 100% and hand off to Brink. The test then starts Brink from that captured intent and
 * checks that the mods list opens with three items.
 */
package renrerel.plane.mod

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherShowsProgressThenOpensTheModsList() {
        val context = RuntimeEnvironment.getApplication()
        // The launcher activity is looked up through the package manager rather than named in the
        // test.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val chap = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        var started: Intent? = null
        // This polls up to 200 times, 50 ms apart (about ten seconds in all), idling the looper
        // until the launcher has started another activity. Once it has, the remaining rounds do
        // nothing.
        repeat(200) {
            if (started == null) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
                started = shadowOf(chap).nextStartedActivity
            }
        }
        assertEquals("Loading...100%", chap.findViewById<TextView>(R.id.txt_start_mods19dii).text.toString())
        assertEquals(Brink::class.java.name, started!!.component!!.className)

        // Building Brink from the captured intent passes along whatever extras the launcher put on
        // it.
        val brink = Robolectric.buildActivity(Brink::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("FirstFragment", Navigation.findNavController(brink, R.id.nav_host_mods19dii).currentDestination!!.label)
        val list = brink.findViewById<RecyclerView>(R.id.recyclerView_mods19dii)
        // These are the same three mods the list tests show.
        assertEquals(3, list.adapter!!.itemCount)
    }
}
