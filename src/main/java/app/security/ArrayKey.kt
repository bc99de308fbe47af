/*
 * Pairs a string key with an optional string array as a value-based key; equals and hashCode both
 * look inside the array, so they stay consistent in hash-based collections.
 */
package app.security

data class ArrayKey(val key: String, val parts: Array<String>?) {
    // Array parts are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ArrayKey

        if (key != other.key) return false
        // A null array only matches another null array, never an empty one.
        if (parts != null) {
            if (other.parts == null) return false
            if (!parts.contentEquals(other.parts)) return false
        } else if (other.parts != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + (parts?.contentHashCode() ?: 0)
        return result
    }
}
