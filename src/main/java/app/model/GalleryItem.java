/*
 * One gallery image, rendered as an img tag. Its id joins the slideshow id, the slideshow index
 * and the item position, and its src is the url from the JSON metadata.
 */
package app.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GalleryItem implements ContentBlock
{
	public GalleryItem(JSONObject anItem, String aSlideshowId, int aSlideshowIndex, int anIndex)
	{
		metadata = anItem;
		slideshowId = (aSlideshowId == null || aSlideshowId.length() == 0) ? "" : aSlideshowId;
		// Indexes of zero or below become -1, which render treats as no slideshow, so such an item
		// renders empty.
		slideShowIndex = aSlideshowIndex <= 0 ? -1 : aSlideshowIndex;
		index = anIndex;
	}


	/* === ContentBlock implementation === */

	@Override
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme)
	{
		String content = "";

		try
		{
			// A missing or JSON-null url also yields an empty string.
			if (slideshowId.length() > 0 && slideShowIndex >= 0 && !metadata.isNull("url"))
			{
				// Example: id "abc", slideshow index 2 and position 0 give id "gallery-abc-2-0";
				// the id and url are HTML-escaped.
				content = new StringBuilder("<img ").append(
						"id=\"gallery-").append(TextUtils.htmlEncode(slideshowId))
						.append('-').append(slideShowIndex)
						.append('-').append(index)
						.append('"')
						.append("src=\"").append(TextUtils.htmlEncode(metadata.getString("url")))
						.append("\">")
						.toString();
			}
		}
		catch (final JSONException missingUrl)
		{
			// render cannot declare the checked exception, so it is rethrown unchecked
			throw GalleryItem.<RuntimeException>sneakyThrow(missingUrl);
		}

		return content;
	}


	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}


	/* ===== Instance Variables ================================================================ */
	public final JSONObject metadata;


	public String slideshowId;

	public int slideShowIndex;

	public int index;
}
