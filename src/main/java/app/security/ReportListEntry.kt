/*
 * Turns a set of ReportBuilder instances into one JSON array of their objects, stored under a
 * fixed encoded key.
 */
package app.security

import org.json.JSONArray
import org.json.JSONObject

class ReportListEntry(private val reports: MutableSet<ReportBuilder?>?) : JsonCallback {
    override fun onResult(json: JSONObject) {
        val result = JSONArray()

        if (reports != null) {
            for (rep in this.reports) {
                val repJson = rep?.toJson()
                // Null builders and builders with no sections give null and are skipped, so a null
                // or empty set still writes an empty array.
                if (repJson != null) {
                    result.put(repJson)
                }
            }
        }

        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("A7F577F687EFDDBF4F1DEC9FBAF683")), result)
    }
}
