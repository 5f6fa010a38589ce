/*
 * Shows the full mod list parsed from the faint.json asset in a vertical RecyclerView backed by
 * HomeAdapterMods19dii, and the txtFavorites view navigates to the second fragment. onViewCreated
 * parses the JSON, finds the RecyclerView and attaches the adapter. It then scrolls by the pixel
 * offset that onPause stored in Brink.modsPositionMods19dii, so returning to this screen lands
 * near where the list was left. recyclerViewMods19dii is lateinit, so onPause depends on
 * onViewCreated having assigned it first.
 */
package renrerel.plane.mod

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.nio.charset.Charset

class FirstFragmentMods19dii : Fragment() {

    lateinit var recyclerViewMods19dii: RecyclerView

    var checkMods19dii = false

    override fun onViewCreated(viewMods19dii: View, savedInstanceStateMods19dii: Bundle?) {
        super.onViewCreated(viewMods19dii, savedInstanceStateMods19dii)

        val modsMods19dii = getModsMods19dii()


        checkMods19dii = true


        recyclerViewMods19dii =
            requireView().findViewById(R.id.recyclerView_mods19dii)

        setAdapterEnMods19dii(modsMods19dii)

        Log.d("Scroll", recyclerViewMods19dii.scrollState.toString())


        // restore the scroll offset saved in onPause
        recyclerViewMods19dii.smoothScrollBy(
            0,
            Brink.modsPositionMods19dii
        )



        requireView().findViewById<TextView>(R.id.txtFavorites_mods19dii).setOnClickListener {
            findNavController().navigate(R.id.action_firstFragment_to_secondFragment)
        }


    }

    override fun onPause() {
        // Stores the vertical offset in pixels from the top of the list. Because a fresh adapter
        // starts at the top, an offset of 1200 saved here scrolls the new list down by 1200 px.
        Brink.modsPositionMods19dii = recyclerViewMods19dii.computeVerticalScrollOffset()
        super.onPause()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceStateMods19dii: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_mod_mods19dii, container, false)
    }

    fun loadJSONFromAssetMods19dii(contextMods19dii: Context): String? {
        val jsonStringMods19dii = try {
            val isMods19dii = contextMods19dii.assets.open("faint.json")
            // The buffer is sized from available() and filled by a single read, then decoded with
            // the platform default charset; any IOException returns null.
            val sizeMods19dii: Int = isMods19dii.available()

            val bufferMods19dii = ByteArray(sizeMods19dii)
            isMods19dii.read(bufferMods19dii)
            isMods19dii.close()
            String(bufferMods19dii, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        Log.d("JsonDebug", "json get")
        return jsonStringMods19dii

    }

    fun getModsMods19dii(): MutableList<ModMods19dii> {
        val gsonMods19dii = Gson()
        val jsonFileStringMods19dii = loadJSONFromAssetMods19dii(requireContext())
        // The TypeToken keeps the List<ModMods19dii> element type at runtime, so Gson builds
        // ModMods19dii objects rather than generic maps.
        val typeTokenMods19dii = object : TypeToken<List<ModMods19dii>>() {}.type

        return gsonMods19dii.fromJson<List<ModMods19dii>>(
            jsonFileStringMods19dii,
            typeTokenMods19dii
        ).toMutableList()
    }


    fun setAdapterEnMods19dii(modsListMods19dii: MutableList<ModMods19dii>) {

        val adapterMods19dii =
            HomeAdapterMods19dii(requireContext(), modsListMods19dii, findNavController())
        // PREVENT_WHEN_EMPTY holds back restoring saved layout manager state until the adapter has
        // items.
        adapterMods19dii.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
        val lManagerMods19dii: RecyclerView.LayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)


        recyclerViewMods19dii.adapter = adapterMods19dii
        recyclerViewMods19dii.layoutManager = lManagerMods19dii


    }
}
