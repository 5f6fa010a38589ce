/*
 * Binds each mod in the list to a row showing its title, its description and an image read from
 * the direct/ assets folder. Tapping the row navigates to the detail destination with the row's
 * position in a bundle. Tapping the add icon toggles the mod in SelectedDBMods19dii and swaps the
 * icon to match the store's new state.
 */
package renrerel.plane.mod

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException

class HomeAdapterMods19dii(
    var contextMods19dii: Context,
    var modsListMods19dii: List<ModMods19dii>,
    val navControllerMods19dii: NavController
) : RecyclerView.Adapter<HomeAdapterMods19dii.HomeEnViewHolderMods19dii>() {
  class HomeEnViewHolderMods19dii(itemViewMods19dii: View) : RecyclerView.ViewHolder(itemViewMods19dii) {
    var imgModMods19dii: ImageView = itemViewMods19dii.findViewById(R.id.img_mods19dii)
    var txtTitleMods19dii: TextView = itemViewMods19dii.findViewById(R.id.txtTitle_mods19dii)
    var txtDescMods19dii: TextView = itemViewMods19dii.findViewById(R.id.txtDesc_mods19dii)
    var btnAddMods19dii: ImageView = itemViewMods19dii.findViewById(R.id.imgAdd_mods19dii)

  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeEnViewHolderMods19dii {
    val view =
      LayoutInflater.from(contextMods19dii).inflate(R.layout.mod_cell_mods19dii, parent, false)
    return HomeEnViewHolderMods19dii(view)
  }
  override fun onBindViewHolder(holderMods19dii: HomeEnViewHolderMods19dii, position: Int) {
    // Marking the holder non-recyclable keeps RecyclerView from reusing it for another position,
    // so the icon and the listeners that capture this position stay tied to one item.
    holderMods19dii.setIsRecyclable(false)
    val currentModMods19dii = modsListMods19dii[position]
    holderMods19dii.txtTitleMods19dii.text = modsListMods19dii[position].title_defMods19dii
    holderMods19dii.txtDescMods19dii.text = modsListMods19dii[position].desc_defMods19dii

    // Only the selected case sets an icon here; an unselected row shows whatever icon the layout
    // inflates.
    if (SelectedDBMods19dii.checkModMods19dii(currentModMods19dii)){
        holderMods19dii.btnAddMods19dii.setImageResource(R.drawable.ic_add_selected_mods19dii)
    }

    try {
      // Image names in the model are relative to the direct/ asset folder; use closes the stream
      // after decoding, and an IOException leaves the image view unset.
      val stream = contextMods19dii.assets.open("direct/" + modsListMods19dii[position].imagesMods19dii)
      val drawable = stream.use { Drawable.createFromStream(it, null) }
      holderMods19dii.imgModMods19dii.setImageDrawable(drawable)
    } catch (e: IOException) {
    }

    holderMods19dii.itemView.setOnClickListener{
      // The position is captured at bind time and is the index into modsListMods19dii, so the
      // third row sends position 2.
      val args = bundleOf("position" to position)
      try{
        navControllerMods19dii.navigate(R.id.action_firstFragment_to_detailFragment, args)
      }catch(e:Exception){

      }

    }
    // Toggles the mod in the selected list and updates the icon
    holderMods19dii.btnAddMods19dii.setOnClickListener {
      // The store is queried again on each tap rather than reusing the bind-time result, so
      // repeated taps alternate between add and remove.
      if (SelectedDBMods19dii.checkModMods19dii(currentModMods19dii)){
        SelectedDBMods19dii.removeItemMods19dii(currentModMods19dii)
        holderMods19dii.btnAddMods19dii.setImageResource(R.drawable.ic_add_mods19dii)
      }else{
        SelectedDBMods19dii.addItemMods19dii(currentModMods19dii)
        holderMods19dii.btnAddMods19dii.setImageResource(R.drawable.ic_add_selected_mods19dii)
      }
    }

  }





  override fun getItemCount(): Int {
    // Reassigning modsListMods19dii changes this count but does not by itself notify the adapter.
    return modsListMods19dii.size
  }
}
