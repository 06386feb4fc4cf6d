/*
 * Static helpers that build strings by concatenation or StringBuilder appends, plus two that print
 * the result to a Printer or to Log.d. Helpers given a StringBuilder append to the caller's
 * builder, so the text stays in it, and they return its whole contents, not just the new part.
 */
package app.util.text;

import android.net.Uri;
import android.util.Log;
import android.util.Printer;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {
    /**
     * Scales the distance from start and then shifts it. For value 5, start 2, scale 3 and offset
     * 1 the result is (5-2)*3+1 = 10.
     */
    public static float lerp(float value, float start, float scale, float offset) {
        return ((value - start) * scale) + offset;
    }

    public static int sumLength(String str, int i) {
        // String.valueOf makes a null string count as four characters. For "ab" and 3 the result
        // is 5.
        return String.valueOf(str).length() + i;
    }

    public static String appendBoth(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendPosition(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void reportConcat(String first, String second, Printer target) {
        target.println(first + second);
    }

    public static String joinStrings(int i, String first, String second, String third) {
        // i only sets the builder's initial capacity and does not limit the result's length.
        return new StringBuilder(i).append(first).append(second).append(third).toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment is rendered through its toString, and a null fragment becomes the text
        // null.
        return prefix + fragment + suffix;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static void logFragment(StringBuilder sb, Fragment fragment, String tag) {
        sb.append(fragment);
        Log.d(tag, sb.toString());
    }

    public static String appendViewDescription(RecyclerView recyclerView, StringBuilder sb) {
        // Each part is rendered through toString, so a missing adapter or layout manager shows as
        // null.
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static String concatLong(String str, long value) {
        return str + value;
    }

    public static String concatUri(String str, Uri uri) {
        return str + uri;
    }
}
