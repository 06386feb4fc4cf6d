package app.model;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageBlock implements ContentBlock
{
	public final ImageMetadata imageMetadata;

	public final String variant;

	public final String type;

	/* Bits of aDefaults select default values: 0x2 an empty location, 0x4 the "iphone" type. */
	public ImageBlock(ImageMetadata anImageMetadata, String aLocation, String aType, int aDefaults)
	{
		if ((aDefaults & 2) != 0)
		{
			aLocation = "";
		}
		imageMetadata = anImageMetadata;
		variant = aLocation;
		type = (aDefaults & 4) != 0 ? "iphone" : aType;
	}


	/* === ContentBlock implementation === */

	@Override
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme)
	{
		String html = "";

		JSONObject imageData = imageMetadata.findImageData(type);

		if (imageData != null)
		{
			String precis = variant.length() > 0 ? variant : "left";

			final String id = imageMetadata.getImageId(type);
			final String uri = imageMetadata.getImageUrl(type);
			String caption;
			try
			{
				if (!imageMetadata.getJsonMetadata().isNull("caption"))
				{
					caption = imageMetadata.getJsonMetadata().getString("caption");
				}
				else
				{
					caption = "";
				}
			}
			catch (final JSONException noCaption)
			{
				caption = "";
			}

			if (caption.length() > 0)
			{
				caption = new StringBuilder().append("<p class=\"caption size-")
						.append(aFontSetting)
						.append("\">")
						.append(TextUtils.htmlEncode((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
								? Html.fromHtml(caption, Html.FROM_HTML_MODE_LEGACY)
								: Html.fromHtml(caption)).toString()))
						.append("</p>")
						.toString();
			}

			String img = uri.length() > 0 && id.length() > 0 ?
					new StringBuilder()
							.append("<img id=\"").append(TextUtils.htmlEncode(id)).append("\"")
							.append(" src=\"").append(TextUtils.htmlEncode(uri)).append("\"")
							// If there's no valid image, use a proxy small image that displays as placeholder instead;
							// this avoids having broken image icons displayed when the image url is invalid
							.append(" onerror=\"this.onerror=null; this.src='img/image_placeholder.png'\"/>")
							.toString() : "";

			caption = caption.length() > 0 ? caption : "";
			
			// Set image orientation based on column settings.
			String orientation = "";
			if (aColumnSetting != null && aColumnSetting == 2)
			{
				orientation = "landscape";
			}

			html = "<span class=\"dominant-image " + precis + " " + orientation + " " + aTheme + " size-"
					+ aFontSetting
					+ "\">"
					+ img
					+ caption
					+ "</span>";
		}

		return html;
	}

}
