/*
 * Turns an HTML string made of <p>…</p> blocks into a list of strings, one per closed paragraph,
 * with empty paragraphs replaced by <br/>.
 */
package app.news.util;

import app.util.text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class HtmlParagraphs {

    public static final List<String> splitParagraphs(String content) {
        if (content == null) {
            return EmptyList.INSTANCE;
        }
        // Opening tags are removed and the text is cut at each closing tag. Kotlin's split returns
        // at least one piece, so the count below never starts negative.
        List lines = StringsKt.split(StringsKt.replace(content, "<p>", "", false), new String[]{"</p>"}, false, 0);
        // every piece but the last one, which is whatever follows the final </p>
        int count = lines.size() - 1;
        if (count < 0) {
            count = 0;
        }
        if (!(count >= 0)) {
            String message = "Requested element count " + count + " is less than zero.";
            throw new IllegalArgumentException(message.toString());
        }
        Iterable paragraphs;
        // For "<p>A</p><p></p>tail" the pieces are A, an empty piece and tail. The count is 2, so
        // A and the empty piece are kept and tail is dropped. Text with no </p>, or an empty
        // string, gives one piece and so an empty result.
        if (count == 0) {
            paragraphs = EmptyList.INSTANCE;
        } else if (count >= lines.size()) {
            paragraphs = CollectionsKt.toList(lines);
        } else if (count != 1) {
            ArrayList taken = new ArrayList<>(count);
            Iterator it = lines.iterator();
            int i = 0;
            while (it.hasNext()) {
                taken.add(it.next());
                if (++i == count) {
                    break;
                }
            }
            paragraphs = CollectionsKt.optimizeReadOnlyList(taken);
        } else {
            paragraphs = CollectionsKt.listOf(CollectionsKt.first(lines));
        }
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paragraphs, 10));
        for (String next : (Iterable<String>) paragraphs) {
            // An empty piece becomes <br/>; any other piece is passed with <div> and </div> to
            // StringUtils.concatThree.
            arrayList.add(next.length() == 0 ? "<br/>" : StringUtils.concatThree("<div>", next, "</div>"));
        }
        return arrayList;
    }
}
