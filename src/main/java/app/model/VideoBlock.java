/*
 * Renders a video as HTML, choosing the markup from the type field of the video's JSON metadata.
 * The options are an iframe on the metadata url, an iframe on a hosted player page built from the
 * video id, or a native video element with an optional poster. Missing data or an unknown type
 * yields an empty string, and the column, font and theme arguments are unused.
 */
package app.model;

import android.text.TextUtils;

import org.json.JSONException;

public final class VideoBlock implements ContentBlock
{
	/* === ContentBlock implementation === */

	@Override
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme)
	{
		String videoType;
		try
		{
			// No type field means html5; a type that can't be read becomes empty and falls to the
			// default case.
			if (video.jsonMetadata.has("type"))
			{
				videoType = video.jsonMetadata.getString("type");
			}
			else
			{
				videoType = "html5";
			}
		}
		catch (final JSONException ignorable)
		{
			System.out.println("Can't find video id");
			videoType = "";
		}
		String result = "";

		switch (videoType)
		{
			case "youtube":
			{
				final String videoId = video.getVideoId();
				String url;
				try
				{
					url = video.jsonMetadata.getString("url");
				}
				catch (final JSONException ignorable)
				{
					url = "";
				}

				// Both the url and the video id must be non-empty, though only the url is written.
				if (url.length() > 0 && videoId.length() > 0)
				{
					result = new StringBuilder("<div class=\"video-container\"><iframe class=\"video\"")
							.append(" src=\"").append(TextUtils.htmlEncode(url)).append('"')
							.append(" frameborder=\"0\"")
							.append(" allowfullscreen")
							// This will suppress the error text.
							.append(" onerror=\"")
							.append("function(){this.onerror=null;this.width=0;this.height=0}")
							.append("\">")
							.append("</iframe>")
							.append("</div>")
							.toString();
				}
				break;
			}

			case "jwplayer":
			{
				final String videoId = video.getVideoId();
				// Only the HTML-escaped video id is needed, and it is placed into the player page
				// path.
				if (videoId.length() > 0)
				{
					result = new StringBuilder("<div class=\"video-container\">")
							.append("<iframe class=\"video\"")
							.append(" src=\"https://content.jwplatform.com/players/")
							.append(TextUtils.htmlEncode(videoId))
							.append("-PLAYER_ID.html\"")
							// This will suppress the error text.
							.append(" onerror=\"")
							.append("function(){this.onerror=null;this.width=0;this.height=0}")
							.append('"')
							.append(" frameborder=\"0\"")
							.append(" scrolling=\"auto\" allowfullscreen>")
							.append("</iframe>")
							.append("</div>")
							.toString();
				}
				break;
			}

			case "html5":
			{
				// Any exception in this case is swallowed, leaving the result empty.
				try
				{
					final String videoId = video.getVideoId();
					String url;
					try
					{
						url = video.jsonMetadata.getString("url");
					}
					catch (final JSONException ignorable)
					{
						url = "";
					}
					String poster;
					try
					{
						poster = video.jsonMetadata.getString("poster");
					}
					catch (final JSONException ignorable)
					{
						System.out.println("Can't find video poster url");
						poster = "";
					}

					// The url and id are required, while the poster is optional and added only
					// when present.
					if (url.length() > 0 && videoId.length() > 0)
					{
						final StringBuilder builder = new StringBuilder("")
								.append("<div class=\"video-container\">");
						builder.append("<video class=\"video\"");
						builder.append(" id=\"").append(TextUtils.htmlEncode(videoId)).append('"');
						builder.append(" src=\"").append(TextUtils.htmlEncode(url)).append('"');
						// This will suppress the error text.
						builder.append(" onerror=\"")
								.append("function(){this.onerror=null;this.width=0;this.height=0}")
								.append('"');
						if (poster.length() > 0)
						{
							builder.append(" poster=\"").append(TextUtils.htmlEncode(poster)).append('"');
						}
						builder.append(" controls playsinline webkit-playsinline>")
								.append("</video>")
								.append("</div>");
						result = builder.toString();
					}
				}
				catch (final Exception ignorable) { }

				break;
			}

			// Any other type, including an empty one from a failed read, renders nothing.
			default:
			{
				result = "";
				break;
			}
		}

		return result;
	}


	/**
	 * render reads the metadata on every call, so later changes to it show in the next render.
	 */
	public VideoBlock(VideoMetadata aVideo)
	{
		video = aVideo;
	}


	/* ===== Instance Variables ================================================================ */
	public final VideoMetadata video;
}
