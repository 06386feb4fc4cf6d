package app.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Encapsulates image meta data
 *
 * JSON responses are not strongly typed so
 * this convenience class makes the retrieval of image data from an article simpler.
 *
 */
class ImageMetadata
/**
 * Constructor
 *
 * @param jsonMetadata: The JSON data
 */
internal constructor(val jsonMetadata: JSONObject) {

    /**
     * Gets the URL or Thumbnail of an image
     *
     * @param device: Target device id
     * @return String
     */
    fun getImageUrl(device: String): String {
        var url = ""
        try {
            val imgData = findImageData(device) as JSONObject
            // Falls back to the first thumbnail's url when url is missing or JSON null.
            url = if (imgData.isNull("url")) {
                // try and get the thumbnail
                try {
                    val imageThumbnails = imgData.getJSONArray("thumbnail")
                    imageThumbnails.getJSONObject(0).getString("url")
                } catch (e: JSONException) {
                    println("Can't find image thumbnail url")
                    ""
                }
            } else {
                try {
                    imgData.getString("url")
                } catch (e: JSONException) {
                    println("Can't find image url")
                    ""
                }
            }
        } catch (e: JSONException) {
            // suppress errors
        }
        // Empty string when neither a url nor a thumbnail url can be read.
        return url
    }

    /**
     *
     * Gets the image id
     *
     * @param device Target device id
     * @return String
     */
    fun getImageId(device: String): String {
        val id = try {
            val imgData = findImageData(device) as JSONObject
            imgData.getString("id")
        } catch (e: JSONException) {
            println("Can't find image id")
            ""
        }
        return id
    }

    /**
     * Finds image data for a specific device
     *
     * @param device Target device id
     * @return JSONObject
     */
    fun findImageData(device: String): JSONObject? {
        return try {
            // A missing "image" array throws JSONException, which yields null below.
            jsonMetadata.getJSONArray("image")?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        val data = it.getJSONObject(i)
                        // Entries without a device are skipped; the device match is exact and
                        // case-sensitive.
                        if (!data.isNull("device") && data.getString("device") == device) {
                            return data
                        }
                    }
                }
                // Null when no entry matches the device; the first matching entry is returned
                // otherwise.
                null
            }
        } catch (e: JSONException) {
            println("Can't find image data for specified device [$device]")
            null
        }
    }
}
