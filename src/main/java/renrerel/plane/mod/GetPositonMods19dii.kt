/*
 * Finds a mod's index in the faint.json list by its title. Each call re-reads and re-parses the
 * asset through loadJSONFromAssetMods19dii and getModsMods19dii, which match the fragment's own
 * loaders.
 */
package renrerel.plane.mod

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.nio.charset.Charset

object GetPositonMods19dii {
    fun getPositionFromTitleMods19dii(titleMods19dii: String, contextMods19dii: Context): Int {

        // Linear scan that returns the first index whose title matches: for titles A, B, C,
        // searching for C returns 2. With no match the result is 0, the same as a match on the
        // first entry.
        var posMods19dii = 0
        for (modMods19dii in getModsMods19dii(contextMods19dii)) {
            if (modMods19dii.title_defMods19dii == titleMods19dii) {
                return posMods19dii
            }
            posMods19dii++
        }

        return 0
    }

    fun loadJSONFromAssetMods19dii(contextMods19dii: Context): String? {
        val jsonStringMods19dii = try {
            val isMods19dii = contextMods19dii.assets.open("faint.json")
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

     fun getModsMods19dii(contextMods19dii: Context): MutableList<ModMods19dii> {
        val gsonMods19dii = Gson()
        val jsonFileStringMods19dii = loadJSONFromAssetMods19dii(contextMods19dii)
        val typeTokenMods19dii = object : TypeToken<List<ModMods19dii>>() {}.type

        // The TypeToken makes Gson build ModMods19dii elements, and the result is copied into a
        // mutable list.
        return gsonMods19dii.fromJson<List<ModMods19dii>>(
            jsonFileStringMods19dii,
            typeTokenMods19dii
        ).toMutableList()
    }
}
