/*
 * Shows one mod's image at full size. On view creation it parses the mod list again from the
 * faint.json asset with Gson. It picks the entry at the index read from Brink.posMods19dii when
 * the fragment was constructed. Glide then loads that entry's image from the direct/ asset folder.
 */
package renrerel.plane.mod

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class ImageFragmentMods19dii  : Fragment() {

    /**
     * Read once when the fragment instance is created, so a later change to Brink.posMods19dii
     * does not affect this instance.
     */
    var positionListMods19dii: Int = Brink.posMods19dii
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_mods19dii, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mods = getModsMods19dii()
        val image: ImageView = view.findViewById(R.id.imgModFragment_mods19dii)
        val url = "file:///android_asset/direct/"+mods[positionListMods19dii].imagesMods19dii

        Glide.with(requireContext())
            .load(Uri.parse(url))
            .into(image)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Reads the whole asset into memory using a buffer sized by available(), decodes it with the
     * platform default charset, and returns null if opening or reading throws.
     */
    fun loadJSONFromAssetMods19dii(contextMods19dii: Context): String? {
        var json: String? = null
        try {
            val inputStream: InputStream = contextMods19dii.assets.open("faint.json")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.defaultCharset())

        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        Log.d("AssetDebug", "json get")

        return json
    }

    fun getModsMods19dii(): MutableList<ModMods19dii> {
        val gson = Gson()
        val context = requireContext()
        // TypeToken keeps the generic List<ModMods19dii> type that erasure would drop, so Gson
        // builds model objects instead of maps.
        val itemType = object : TypeToken<List<ModMods19dii>>() {}.type
        val modList: List<ModMods19dii> = gson.fromJson(loadJSONFromAssetMods19dii(context), itemType)
        return modList.toMutableList()
    }
}
