/*
 * Writes the wrapped int array into the given JSON object as a JSON array under one fixed encoded
 * key.
 */
package app.security

import org.json.JSONArray
import org.json.JSONObject

class IntArrayEntry(private val values: IntArray) : JsonCallback {
    override fun onResult(json: JSONObject) {
        val ia = JSONArray()
        for (v in values) {
            ia.put(v)
        }
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("A2F568C783FCCC9A5C1BD39BAEE799B4D0C127D95F")), ia)
    }
}
