/*
 * Lists the mods currently held in SelectedDBMods19dii using FavoritesAdapterMods19dii and carries
 * the list's scroll position across visits through Brink.selectedPositionMods19dii. onPause stores
 * the vertical scroll offset in pixels. The next onViewCreated builds a new adapter, jumps to the
 * top and then smooth-scrolls by that stored offset. A tap on the mods text navigates back to the
 * first fragment.
 */
package renrerel.plane.mod

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList

class SecondFragmentMods19dii : Fragment() {

    var check = false
    lateinit var recyclerView: RecyclerView

    /**
     * Empty until onViewCreated replaces it with the store's current contents.
     */
    var modsList: List<ModMods19dii> = LinkedList<ModMods19dii>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_selected_mods19dii, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        modsList = SelectedDBMods19dii.getModsMods19dii()
        recyclerView = requireView().findViewById(R.id.recyclerView_mods19dii)
        // setAdapterEn resets the list to the top before the scroll below, so the stored offset
        // counts from the start of the list: an offset of 600 saved on pause scrolls the list down
        // 600 pixels.
        setAdapterEn(modsList)
        check = true
        // Restores the scroll offset saved in onPause
        recyclerView.smoothScrollBy(0, Brink.selectedPositionMods19dii)

        requireView().findViewById<TextView>(R.id.txtMods_mods19dii).setOnClickListener {
            findNavController().navigate(R.id.action_secondFragment_to_firstFragment)
        }


        super.onViewCreated(view, savedInstanceState)
    }

    fun setAdapterEn(modsList: List<ModMods19dii>) {
        val context: Context = requireContext()
        val adapter =
            FavoritesAdapterMods19dii(
                context,
                modsList.toMutableList(),
                findNavController()
            )
        // With PREVENT_WHEN_EMPTY, RecyclerView holds back restoring saved layout state until the
        // adapter has items.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.scrollToPosition(0)

    }

    override fun onPause() {
        // recyclerView is lateinit, so this relies on onViewCreated having run first, which the
        // fragment lifecycle orders before onPause.
        Brink.selectedPositionMods19dii = recyclerView.computeVerticalScrollOffset()
        super.onPause()
    }

}
