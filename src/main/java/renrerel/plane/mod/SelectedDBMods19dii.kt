/*
 * Stores a list of ModMods19dii in Paper under the "mod" key; each change reads the whole list,
 * edits it and writes it back.
 */
package renrerel.plane.mod

import io.paperdb.Paper

class SelectedDBMods19dii {
    companion object {
        fun addItemMods19dii(modMods19dii: ModMods19dii) {
            val modsMods19dii = getModsMods19dii()
            // No duplicate check, so an item can be stored twice.
            modsMods19dii.add(modMods19dii)
            saveModsMods19dii(modsMods19dii)
        }

        fun removeItemMods19dii(modMods19dii: ModMods19dii) {
            val modsMods19dii = getModsMods19dii()
            // Removes only the first equal item.
            modsMods19dii.remove(modMods19dii)
            saveModsMods19dii(modsMods19dii)
        }

        fun saveModsMods19dii(modMods19diis: MutableList<ModMods19dii>) {
            Paper.book().write("mod", modMods19diis)
        }

        fun getModsMods19dii(): MutableList<ModMods19dii> {
            // A missing key returns the empty default list.
            return Paper.book().read("mod", mutableListOf<ModMods19dii>())!!
        }

        fun checkModMods19dii(modMods19dii: ModMods19dii): Boolean {
            return getModsMods19dii().contains(modMods19dii)
        }
    }
}
