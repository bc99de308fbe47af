/*
 * Wraps a ScanLists source and exposes copies of its four lists, and on construction joins every
 * list into one string that is checked against the data store in KeyValueStore. The companion
 * factory returns no instance when every list is null or empty, so in that case the store check
 * never runs. KeyValueStore.initStores must have run before construction, since its stores are
 * lateinit.
 */
package app.security


class Fingerprint(private val source: ScanLists) :
    ScanLists {
    /**
     * toList and map build new lists, so callers cannot change the source through these getters.
     */
    override fun getRootPaths(): List<String>? =
        this.source.rootPaths?.toList()
    override fun getPackages(): List<String>? =
        this.source.packages?.toList()
    override fun getSignatures(): List<String>? =
        this.source.signatures?.toList()
    override fun getBinaries(): List<List<String>>? =
        this.source.binaries?.map { it.toList() }

    companion object {
        // Returns null when none of the source lists has any entries
        @JvmStatic
        fun create(source: ScanLists): Fingerprint? {
            // isEmpty() != false is true for both a null and an empty list; for example packages =
            // null gives null != false, which is true.
            if (source.packages?.isEmpty() != false &&
                source.signatures?.isEmpty() != false &&
                source.binaries?.isEmpty() != false &&
                source.rootPaths?.isEmpty() != false
            ) {
                return null
            }
            return Fingerprint(source)
        }
    }

    // Stored state is reset whenever the joined source lists change
    init {
        val sb = StringBuilder()
        sb.append(
            source.packages?.joinToString()
                ?: StringDecoder.decode("A4E177ED")
        )
        sb.append(
            source.signatures?.joinToString()
                ?: StringDecoder.decode("A4E177ED")
        )
        val binaries = source.binaries
        if (binaries != null) {
            for (list in binaries) {
                // Each inner list is joined and appended with nothing between lists.
                sb.append(list.joinToString())
            }
        } else sb.append(StringDecoder.decode("A4E177ED"))
        sb.append(
            source.rootPaths?.joinToString()
                ?: StringDecoder.decode("A4E177ED")
        )
        val fingerprint = sb.toString()
        // A string not yet in the data store becomes its only key and wipes the auth and main
        // stores.
        if (KeyValueStore.getData(fingerprint) == null) {
            KeyValueStore.replaceData(fingerprint)
            KeyValueStore.clearAuth()
            KeyValueStore.clearMain()
        }
    }
}
