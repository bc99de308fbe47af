/*
 * Collects JsonCallback sections and merges them into one JSONObject, with each callback writing
 * its own fields into the shared object.
 */
package app.security

import org.json.JSONObject

class ReportBuilder {
    /**
     * LinkedHashSet keeps the order of adds and drops repeated callbacks.
     */
    val sections: MutableSet<JsonCallback> = LinkedHashSet()

    fun addSection(callback: JsonCallback) {
        sections.add(callback)
    }

    fun toJson(): JSONObject? {
        // No sections gives null, not an empty object.
        if (sections.isEmpty()) {
            return null
        }
        val json = JSONObject()
        for (callback in sections) {
            callback.onResult(json)
        }
        return json
    }
}
