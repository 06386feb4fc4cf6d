/*
 * Wraps an article whose content is a JSON document parsed once at construction; malformed JSON
 * becomes an empty object, so later lookups find nothing instead of throwing. The image and video
 * arrays are read from it at that point and are not refreshed if jsonContent is reassigned.
 */
package app.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Article Entity
 *
 * @param id
 * @param articleId
 * @param section
 * @param jsonData
 */
open class Article(var id: Long, var articleId: String, var section: String? = null, jsonData: String) {

    /**
     * Must stay declared before imageContainers and videos, because property initialisers run in
     * order and those two read it.
     */
    var jsonContent: JSONObject = try {
        JSONObject(jsonData)
    } catch (e: JSONException) {
        JSONObject()
    }

    // load media objects
    var imageContainers: JSONArray = try {
        if (jsonContent.has("imageContainer")) jsonContent.getJSONArray("imageContainer") else JSONArray()
    } catch (e: JSONException) {
        JSONArray()
    }

    /**
     * Video JSONArray
     */
    var videos: JSONArray = try {
        if (jsonContent.has("video")) jsonContent.getJSONArray("video") else JSONArray()
    } catch (e: JSONException) {
        JSONArray()
    }

    /**
     * Priority is a non-empty own section, then a String "section" in the JSON, then the default;
     * e.g. section "" with JSON section "sports" gives "sports".
     */
    fun resolveSection(defaultSection: String): String {
        // make sure article has a section attached
        val value = getJsonValue("section")
        var section = defaultSection
        if (this.section != null && this.section!!.isNotEmpty()) {
            section = this.section as String
        } else if (value is String) {
            section = value
        }
        return section
    }

    /**
     * Only keys the source holds with a value are written, so absent ones leave this article's
     * existing values in place.
     */
    fun copyDominantFields(sourceItem: ArticleRecord) {
        putIfNotNull("dominant_image", sourceItem.getJsonValue("dominant_image") as String?)
        putIfNotNull("dominant_thumbnail", sourceItem.getJsonValue("dominant_thumbnail") as String?)
        putIfNotNull("dominant_image_dimensions", sourceItem.getJsonValue("dominant_image_dimensions"))
        putIfNotNull("dominant_thumbnail_dimensions", sourceItem.getJsonValue("dominant_thumbnail_dimensions"))
    }

    override fun toString(): String {
        val json = JSONObject()
        try {
            json.put("id", id)
            json.put("article_id", articleId)
            // In org.json, putting null removes the key, so a null section is left out of the
            // output.
            json.put("section", section)
            json.put("text_body", getJsonContentString())
        } catch (e: JSONException) {
            // suppress errors
        }

        return json.toString()
    }

    internal fun getJsonValue(key: String?): Any? {
        try {
            return jsonContent.get(key)
        } catch (e: JSONException) {
            // suppress missing key exception
        }

        return null
    }

    internal fun getJsonContentString(): String {
        return jsonContent.toString()
    }

    /**
     * isNull is true for both a missing key and an explicit JSON null, so either counts as absent.
     */
    internal fun hasKey(key: String?): Boolean {
        return jsonContent.length() > 0 && !jsonContent.isNull(key)
    }

    fun hasTextBody(): Boolean {
        return !jsonContent.isNull("text_body")
    }

    fun putIfNotNull(key: String, value: Any?) {
        if (value != null) {
            jsonContent.put(key, value)
        }
    }
}
