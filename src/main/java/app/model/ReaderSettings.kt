/*
 * Holds reader display preferences and exports them as JSON text or as a field map.
 */
package app.model

import org.json.JSONObject

/**
 * Class that models a Reader Settings object
 *
 * @param aUuid
 * @param aFontSize
 * @param aTheme
 */
class ReaderSettings(aUuid: String, aFontSize: Int, aTheme: String) {

    var uuid: String? = aUuid
    var fontSize: Int? = aFontSize
    var theme: String? = aTheme

    fun toJsonString(): String {
        val json = JSONObject()
        with(json) {
            put("uuid", uuid)
            put("font", fontSize)
            put("theme", theme)
        }
        return json.toString()
    }

    fun toMap(): Map<String, Any> {
        val fields = HashMap<String, Any>()
        // The map keys differ from the JSON ones: font size goes under fontSize here, and the uuid
        // is left out.
        fields["fontSize"] = fontSize as Any
        fields["theme"] = theme as Any
        return fields
    }
}
