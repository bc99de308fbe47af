/*
 * Holds three HashedStorage instances (main, auth and data) in one process-wide object and gives
 * each a small set of operations. initStores builds all three once from a Context. Every other
 * method touches a lateinit store, so calling one before initStores throws
 * UninitializedPropertyAccessException. The main store keeps Long values as text, the auth store
 * records only which keys exist, and the data store holds a single marker key. Fingerprint drives
 * the reset path: when its string is new, it replaces the data entry and clears the auth and main
 * stores.
 */
package app.security

import android.content.Context

object KeyValueStore {
    /**
     * Becomes true only after all three stores exist, so a later initStores call, even with a
     * different Context, keeps the stores built first.
     */
    private var initialized = false

    /**
     * Backing store for putMain, matchMain and clearMain.
     */
    private lateinit var mainStore: HashedStorage
    /**
     * Backing store for putAuth, hasAuth and clearAuth.
     */
    private lateinit var authStore: HashedStorage
    /**
     * Backing store for getData and replaceData, which Fingerprint uses to tell whether its joined
     * string has been stored before.
     */
    private lateinit var dataStore: HashedStorage

    @Synchronized
    fun initStores(context: Context) {
        if (!initialized) {
            // Each store receives the Context, a decoded name and a decoded array of 32 strings;
            // the three stores differ only in that name and array.
            mainStore = HashedStorage(
                context,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("90D56FCE85D7C2846B35")),
                arrayOf(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E46FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E46FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C46FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C46FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E44FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E44FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C44FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C44FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E46FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E46FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C46FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C46FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E44FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E44FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C44FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C44FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E46FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E46FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C46FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C46FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E44FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E44FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C44FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C44FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E46FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E46FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C46FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C46FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E44FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98E44FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("B8C44FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C44FB5"))
                )
            )
            // Built with its own name and a 32-entry array in the same form as the main store.
            authStore = HashedStorage(
                context,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("90D34FDBACCCD489403C")),
                arrayOf(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF86FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF86FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD86FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD86FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF84FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF84FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD84FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD84FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF86FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF86FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD86FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD86FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF84FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF84FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD84FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD84FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF86FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF86FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD86FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD86FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF84FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF84FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD84FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD84FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF86FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF86FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD86FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD86FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDF84FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DF84FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BDD84FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9DD84FB5"))
                )
            )
            // Built with its own name and a 32-entry array in the same form as the other two
            // stores.
            dataStore = HashedStorage(
                context,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("9BDF6EE9BEF3DEBA4A1C")),
                arrayOf(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE269B0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE269B0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC269B0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC26FB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE249B0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE64DB0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC249B0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC249B0")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE269B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE269B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC269B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC26FB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE249B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE64DB3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC249B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC249B3")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE269B2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE269B2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC269B2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC26FB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE249B2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE64DB2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC249B2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC249B2")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE269B5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE269B5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC269B5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC26FB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE249B5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CE64DB5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("ACC249B5")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8CC249B5"))
                )
            )
            // Set last, so if any constructor above throws, the flag stays false and the next call
            // rebuilds every store.
            initialized = true
        }
    }

    /**
     * Stores the Long as decimal text; for example 42L becomes "42", which matchMain later
     * compares against.
     */
    fun putMain(str: String, j: Long) {
        mainStore.putString(str, j.toString())
    }

    /**
     * Matches only when the stored text equals j.toString() exactly, so a stored "042" does not
     * match 42L.
     */
    fun matchMain(str: String, j: Long): Boolean {
        return mainStore.getString(str) == j.toString()
    }

    /**
     * Fingerprint calls this together with clearAuth when it sees a new string, so no main entries
     * survive that change.
     */
    fun clearMain() {
        mainStore.clear()
    }

    /**
     * Only the key matters here: every entry gets the same decoded constant, and hasAuth looks at
     * the key alone.
     */
    fun putAuth(str: String) {
        authStore.putString(str, StringDecoder.xorDecode(StringDecoder.hexToBytes("FB")))
    }

    /**
     * Ignores the stored value; whether the key exists is the whole answer.
     */
    fun hasAuth(str: String): Boolean {
        return authStore.containsKey(str)
    }

    /**
     * Also called by Fingerprint on a new string, so earlier auth marks do not outlive a change to
     * the scanned lists.
     */
    fun clearAuth() {
        authStore.clear()
    }

    /**
     * Fingerprint treats a null result as meaning its string has not been stored yet.
     */
    fun getData(str: String): String? {
        return dataStore.getString(str)
    }

    // Leaves the given key as the only entry in the data store
    fun replaceData(str: String) {
        // Clearing first removes the older key, so switching back and forth between two sets of
        // lists (A, then B, then A) resets the stores on every switch.
        dataStore.clear()
        // The value is the same decoded constant putAuth uses; only the key carries information.
        dataStore.putString(str, StringDecoder.xorDecode(StringDecoder.hexToBytes("FB")))
    }
}
