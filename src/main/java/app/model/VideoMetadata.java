/*
 * Wraps a video's JSON metadata, which must be non-null, and reads its id when asked.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class VideoMetadata {
    public final JSONObject jsonMetadata;

    /**
     * A missing id key raises JSONException, which is printed and turned into an empty string, so
     * callers get "" instead of an exception.
     */
    public final String getVideoId() {
        String string;
        try {
            string = this.jsonMetadata.getString("id");
            Intrinsics.checkExpressionValueIsNotNull(string, "jsonMetadata.getString(\"id\")");
        } catch (JSONException unused) {
            System.out.println((Object) "Can't find video id");
            string = "";
        }
        return string;
    }

    public VideoMetadata(JSONObject jsonMetadata) {
        if (jsonMetadata == null) {
            Intrinsics.checkNotNullParameter(jsonMetadata, "jsonMetadata");
            throw null;
        }
        this.jsonMetadata = jsonMetadata;
    }
}
