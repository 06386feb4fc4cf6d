/*
 * Builds an image gallery slider. The constructor parses a JSON array into GalleryItem objects,
 * each tagged with the endpoint, the slideshow number and its array position. render wraps their
 * image markup under a fixed header.
 */
package app.model;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GalleryBlock implements ContentBlock
{
	public GalleryBlock(String aJsonContent, String anEndpoint, int aSlideShowNumber)
	{
		items = new ArrayList<GalleryItem>();
		final JSONArray jsonItems;
		try
		{
			jsonItems = new JSONArray(aJsonContent);
			// Parsing stops at the first failure, such as an element that isn't an object, and
			// items already added are kept; three elements with a bad third yield two items.
			for (int i = 0, n = jsonItems.length(); i < n; ++i)
			{
				final JSONObject item = jsonItems.getJSONObject(i);
				items.add(new GalleryItem(item, anEndpoint, aSlideShowNumber, i));
			}
		}
		catch (final JSONException noItems)
		{
			new JSONArray();
		}
	}


	/* === ContentBlock implementation === */

	@Override
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme)
	{
		String content = "";

		// No items means an empty string, not an empty slider.
		if (!items.isEmpty())
		{
			// Gallery header followed by the slider container holding the images.
			final StringBuilder contentBuilder = new StringBuilder();
			contentBuilder.append("<span class=\"size-" + aFontSetting + "\">")
					.append("<p class=\"super-simple-slider-tl\">")
					.append("Image gallery")
					.append("</p>")
					.append("<p class=\"super-simple-slider-tr\">")
					.append("Swipe to view more")
					.append("</p>")
					.append("</span>");
			contentBuilder.append("<div class=\"super-simple-slider\">");
			for (GalleryItem item : items)
			{
				// Only the column setting is passed on, and blank results are dropped.
				final String itemContent = item.render(aColumnSetting, null, null);
				if (!StringsKt.isBlank(itemContent))
				{
					contentBuilder.append(itemContent);
				}
			}
			contentBuilder.append("</div>");
			content = contentBuilder.toString();
		}

		return content;
	}


	/* ===== Instance Variables ================================================================ */
	public final ArrayList<GalleryItem> items;
}
