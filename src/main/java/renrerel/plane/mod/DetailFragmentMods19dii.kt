/*
 * Shows one mod, chosen by the position argument, with its title, description, a one-page image
 * pager, a favourite toggle and a two-stage download button. On each view creation it parses the
 * full mod list from the faint.json asset with Gson, indexes into it by position, and publishes
 * that position in Brink.posMods19dii. The first download tap only changes the button label, which
 * turns into the install label after 2 seconds. A tap on that label copies the mod's file from the
 * assets direct folder into app-specific external storage, wraps it in a FileProvider URI and
 * sends it to one fixed app package, falling back to a store page. The favourite toggle reads and
 * writes through SelectedDBMods19dii.
 */
package renrerel.plane.mod

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * Bundle key written by newInstance and read back in onCreate.
 */
private const val POSITIONMods19dii = "position"

/**
 * A simple [Fragment] subclass.
 * Use the [DetailFragmentMods19dii.newInstance] factory method to
 * create an instance of this fragment.
 */
class DetailFragmentMods19dii : Fragment() {

    private lateinit var mPagerMods19dii: ViewPager
    private var positionMods19dii: Int = 0
    /**
     * Index into the list parsed in onViewCreated; it stays 0 when no argument was given, which
     * selects the first mod.
     */
    private var positionListMods19dii = 0


    override fun onCreate(savedInstanceStateMods19dii: Bundle?) {
        super.onCreate(savedInstanceStateMods19dii)
        arguments?.let {
            positionMods19dii = it.getInt(POSITIONMods19dii)
        }
        positionListMods19dii = positionMods19dii
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceStateMods19dii: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_mods19dii, container, false)
    }

    override fun onViewCreated(viewMods19dii: View, savedInstanceStateMods19dii: Bundle?) {

        // The position must lie inside the parsed list, or the lookup at
        // mods19dii[positionListMods19dii] throws.
        val mods19dii = getMods()
        Brink.posMods19dii = positionListMods19dii

        mPagerMods19dii = requireView().findViewById(R.id.pager_mods19dii)
        // The 1 becomes the count that getCount returns, so the pager has a single page, and
        // getItem ignores the position and always returns a new ImageFragmentMods19dii.
        val pagerAdapter = ScreenSlidePagerAdapterMods19dii(childFragmentManager, 1)
        mPagerMods19dii.adapter = pagerAdapter

        val txtTitle = requireView().findViewById<TextView>(R.id.txtDetailTitle_mods19dii)
        val txtDesc = requireView().findViewById<TextView>(R.id.txtDetailDesc_mods19dii)
        val imgBtnAdd = requireView().findViewById<ImageButton>(R.id.imgBtnAdd_mods19dii)

        val currentMod = mods19dii[positionListMods19dii]
        val imgBtnBack = requireView().findViewById<ImageButton>(R.id.imgBack_mods19dii)
        imgBtnBack.setOnClickListener {
            Brink.modsPositionMods19dii = 0
            findNavController().navigateUp()
        }

        // The icon starts in the selected state only when the mod is already stored; otherwise the
        // layout's default image stays.
        if (SelectedDBMods19dii.checkModMods19dii(currentMod)) {
            imgBtnAdd.setImageResource(R.drawable.ic_add_selected_mods19dii)
        }

        txtTitle.setText(mods19dii[positionListMods19dii].title_defMods19dii)
        txtDesc.setText(mods19dii[positionListMods19dii].desc_defMods19dii)

        val btnDownload = requireView().findViewById<Button>(R.id.btnDownload_mods19dii)
        btnDownload.setOnClickListener {
            //позволения во всех версиях андроида
            Log.d("Click", "click")
            // On API 30 and later the request also includes MANAGE_EXTERNAL_STORAGE.
            // requestPermissions returns at once, so the rest of this listener runs whatever the
            // user answers.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 1)
                Log.d("Permissions", " API30 ")
            } else {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 1)
                Log.d("Permissions", "API29")
            }
            // The button label acts as the state. The default download text leads to the timed
            // label change, and any other text, downloading or install, leads to the copy and
            // launch path.
            val buttonTextView = btnDownload.text
            val btnDefText = getText(R.string.download_mods19dii)
            if (buttonTextView == btnDefText){
                btnDownload.text = getText(R.string.downloading_mods19dii)
                val handler = Handler()
                // After 2000 ms the label becomes the install text; the try absorbs the exception
                // getText throws if the fragment is no longer attached by then.
                handler.postDelayed({
                    try {
                        btnDownload.text = getText(R.string.install_mods19dii)
                    } catch (e: Exception){
                        //ignore
                    }
                },2000)
            } else {
                Log.d("text~~~~~~~~~~~~~~", "!~~~~~~~~~~~~~~~~~~~~~~~~~~")
                val bFile = File(requireContext().getExternalFilesDir(""), mods19dii[positionListMods19dii].fileMods19dii)
                Log.d("bFile: ", bFile.canonicalPath)
                var uri: Uri? = null
                val inputStream = requireContext().assets.open("direct/" + mods19dii[positionListMods19dii].fileMods19dii)
                val outputStream = FileOutputStream(bFile)

                // Copies in 1024-byte chunks until read returns -1 at end of stream. For example,
                // a 2500-byte file takes three writes of 1024, 1024 and 452 bytes.
                val buffer = ByteArray(1024)
                var read = inputStream.read(buffer)
                while (read > 0){
                    outputStream.write(buffer, 0, read)
                    read = inputStream.read(buffer)
                }
                //закрываем потоки
                inputStream.close()
                outputStream.close()

                try {
                    // The authority has to match a FileProvider declared for the app; on a
                    // mismatch the exception is logged and uri stays null, so the intent carries
                    // no data.
                    uri = FileProvider.getUriForFile(requireContext(), "renrerel.plane.mod" + ".fileprovider", bFile )
                } catch (IAE: IllegalArgumentException) {
                    Log.e("File Selector", IAE.toString())
                }
                val intent = Intent(Intent.ACTION_VIEW)
                // The read grant lets the receiving app open the content URI, and NEW_TASK starts
                // it in its own task.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                // Binding the intent to one package makes startActivity throw when that app is not
                // installed, which sends control to the store-page fallback below.
                intent.setPackage("com.mojang.minecraftpe")
                intent.data = uri

                // myUri is only logged; the intent uses uri itself.
                val myUri = Uri.parse("minecraft://?=import=$uri")
                Log.d("PATH", myUri.toString())
                //запускаем установку
                //запускаем minecraft или переходим в маркет
                try{
                    startActivity(intent)
                } catch (e: Exception){
                    val marketIntent = Intent()
                    marketIntent.action = Intent.ACTION_VIEW
                    marketIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")
                    startActivity(marketIntent)
                }
            }
        }

        // Each tap flips the stored state and the icon together, checking the store first so a mod
        // is never added twice from here.
        imgBtnAdd.setOnClickListener {
            if (SelectedDBMods19dii.checkModMods19dii(currentMod)) {
                SelectedDBMods19dii.removeItemMods19dii(currentMod)
                imgBtnAdd.setImageResource(R.drawable.ic_add_mods19dii)
            } else {
                SelectedDBMods19dii.addItemMods19dii(currentMod)
                imgBtnAdd.setImageResource(R.drawable.ic_add_selected_mods19dii)
            }
        }
        super.onViewCreated(viewMods19dii, savedInstanceStateMods19dii)
    }

    /**
     * Reads the whole asset in one read sized by available(), decodes it with the platform default
     * charset, and returns null on IOException.
     */
    fun loadJSONFromAsset(context: Context): String? {
        val json: String?
        try {
            val inputStream = context.assets.open("faint.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        Log.d("Mods19diiJson", "json get")
        return json
    }


    fun getMods(): MutableList<ModMods19dii> {
        val gson = Gson()
        // The TypeToken keeps the List<ModMods19dii> element type, so Gson builds ModMods19dii
        // objects instead of generic maps.
        val itemTypeMods19dii = object : TypeToken<List<ModMods19dii>>() {}.type
        return gson.fromJson<List<ModMods19dii>>(loadJSONFromAsset(requireContext()), itemTypeMods19dii).toMutableList()
    }

    private inner class ScreenSlidePagerAdapterMods19dii(fmMods19dii: FragmentManager, NUM_PAGESMods19dii: Int) :
        FragmentStatePagerAdapter(fmMods19dii, NUM_PAGESMods19dii) {
        var NUM_PAGESMods19dii = NUM_PAGESMods19dii


        override fun getCount(): Int {
            return NUM_PAGESMods19dii
        }

        override fun getItem(position: Int): Fragment {

            return ImageFragmentMods19dii()
        }
    }

    companion object {

        /**
         * Stores the position in the arguments bundle, which the fragment keeps across re-creation
         * and onCreate reads back.
         */
        @JvmStatic
        fun newInstance(position: Int) =
            DetailFragmentMods19dii().apply {
                arguments = Bundle().apply {
                    putInt(POSITIONMods19dii, position)
                }
            }
    }
}
