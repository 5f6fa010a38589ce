/*
 * Holds one mod's image name, file, title and description; Gson fills each property from the JSON
 * key given in @SerializedName.
 */
package renrerel.plane.mod

import com.google.gson.annotations.SerializedName

data class ModMods19dii (

    @SerializedName("swhi7vf2")
    var imagesMods19dii: String,

    @SerializedName("swhi7vt3")
    var fileMods19dii: String,

    @SerializedName("swhi7vd4")
    var title_defMods19dii: String,

    @SerializedName("swhi7vi1")
    var desc_defMods19dii: String
)
