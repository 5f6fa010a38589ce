/*
 * Single activity that hosts the navigation fragments, initialises Paper storage when created, and
 * on back press either closes the task or hands back to the default handling. Its companion holds
 * screen positions shared across fragments; DetailFragmentMods19dii writes them.
 */
package renrerel.plane.mod

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import io.paperdb.Paper

class Brink : AppCompatActivity() {

    override fun onCreate(savedInstanceStateMods19dii: Bundle?) {

        super.onCreate(savedInstanceStateMods19dii)
        setContentView(R.layout.activity_main_mods19dii)
        Paper.init(this)
        // Fails early if the navigation host is missing from the layout
        Navigation.findNavController(this, R.id.nav_host_mods19dii)
    }

    override fun onBackPressed() {
        val navController = Navigation.findNavController(this, R.id.nav_host_mods19dii)
        // From FirstFragment or SecondFragment the task closes through finishAffinity; other
        // destinations fall through to super.onBackPressed, which still runs in every case.
        if (navController.currentDestination!!.label.toString() != "FirstFragment")  {
            if (navController.currentDestination!!.label.toString() == "SecondFragment") {
                finishAffinity()
            }
        }
        else{
            finishAffinity()
        }
        // Leaving DetailFragment resets modsPositionMods19dii to 0, the same reset its own back
        // button does.
        if (navController.currentDestination!!.label.toString() == "DetailFragment") {
            modsPositionMods19dii = 0
        }

        val currentDestination = navController.currentDestination!!.label.toString()
        Log.d("Fragments", currentDestination)
        super.onBackPressed()
    }

    companion object {
        var modsPositionMods19dii = 0
        var selectedPositionMods19dii = 0
        var posMods19dii = 0
    }
}
