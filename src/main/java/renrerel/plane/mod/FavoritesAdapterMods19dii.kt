/*
 * Displays a list of mods as rows with an image, title, description and a toggle icon, bound from
 * the mutable list passed in. The toggle reads and changes membership in SelectedDBMods19dii.
 * Turning a row off also drops it from this adapter's list, so the list shrinks as items are
 * deselected. Tapping a row looks up the mod's index in the full faint.json list through
 * GetPositonMods19dii and passes it to the detail screen via the NavController.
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

class FavoritesAdapterMods19dii(
    var contextMods19dii: Context,
    var modsListMods19dii: MutableList<ModMods19dii>,
    val navControllerMods19dii: NavController
) : RecyclerView.Adapter<FavoritesAdapterMods19dii.FavoritesEnViewHolderMods19dii>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FavoritesAdapterMods19dii.FavoritesEnViewHolderMods19dii {
        val viewMods19dii =
            LayoutInflater.from(contextMods19dii)
                .inflate(R.layout.mod_cell_mods19dii, parent, false)

        return FavoritesEnViewHolderMods19dii(viewMods19dii)
    }

    override fun onBindViewHolder(
        holderMods19dii: FavoritesEnViewHolderMods19dii,
        position: Int
    ) {

        // Holders are never returned to the pool for reuse, so each bound row keeps the listeners
        // and icon set below.
        holderMods19dii.setIsRecyclable(false)
        val modsMods19dii = modsListMods19dii[position]

        holderMods19dii.txtTitleMods19dii.text = modsListMods19dii[position].title_defMods19dii
        holderMods19dii.txtDescMods19dii.text = modsListMods19dii[position].desc_defMods19dii

        // Only the selected case sets the icon here; otherwise the drawable from the inflated
        // layout remains.
        if (SelectedDBMods19dii.checkModMods19dii(modsMods19dii)) {
            holderMods19dii.btnAddMods19dii.setImageResource(R.drawable.ic_add_selected_mods19dii)
        }

        try {
            // Images are read from the assets folder direct/. use closes the stream after
            // decoding, and on IOException the image view is left unchanged.
            val inputStream =
                contextMods19dii.assets.open("direct/${modsListMods19dii[position].imagesMods19dii}")
            val drawable =
                inputStream.use { Drawable.createFromStream(it, null) }
            holderMods19dii.imgModMods19dii.setImageDrawable(drawable)
        } catch (e: IOException) {

        }


        holderMods19dii.itemView.setOnClickListener {


            // The bundle carries the index in the full faint.json list, not this adapter's
            // position. If favourite row 0 is the mod at index 5 in the file, "position" is 5; an
            // unmatched title yields 0.
            val pos = GetPositonMods19dii.getPositionFromTitleMods19dii(
                modsListMods19dii[position].title_defMods19dii,
                contextMods19dii
            )


            val bundle = bundleOf("position" to pos)

            try {
                navControllerMods19dii.navigate(
                    R.id.action_secondFragment_to_detailFragment,
                    bundle
                )
            } catch (e: Exception) {

            }


        }

        holderMods19dii.btnAddMods19dii.setOnClickListener {

            // Deselecting removes the mod from both SelectedDBMods19dii and this list, so the row
            // leaves the screen; selecting only flips the icon.
            if (SelectedDBMods19dii.checkModMods19dii(modsListMods19dii[position])) {
                SelectedDBMods19dii.removeItemMods19dii(modsListMods19dii[position])
                holderMods19dii.btnAddMods19dii.setImageResource(R.drawable.ic_add_mods19dii)
                removeItemMods19dii(position)
            } else {
                SelectedDBMods19dii.addItemMods19dii(modsListMods19dii[position])
                holderMods19dii.btnAddMods19dii.setImageResource(R.drawable.ic_add_selected_mods19dii)
            }

        }


    }

    fun removeItemMods19dii(positionMods19dii: Int) {
        // Removes the first element equal to the one at that index. It then redraws every row,
        // which also rebinds the listeners with current positions.
        modsListMods19dii.remove(modsListMods19dii[positionMods19dii])
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return modsListMods19dii.size
    }


    class FavoritesEnViewHolderMods19dii(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var imgModMods19dii: ImageView = itemView.findViewById(R.id.img_mods19dii)

        var txtTitleMods19dii: TextView = itemView.findViewById(R.id.txtTitle_mods19dii)
        var txtDescMods19dii: TextView = itemView.findViewById(R.id.txtDesc_mods19dii)

        var btnAddMods19dii: ImageView = itemView.findViewById(R.id.imgAdd_mods19dii)

    }
}
