/*
 * Feed item that can hold child section items and derive slugs from section or author URLs. copyTo
 * extends the base copy so the target shares the child list, and a static helper strips a known
 * API prefix from a URL.
 */
package app.model;

import android.content.Context;

import com.evtatro.newsbreak.R;

import java.util.Collections;
import java.util.List;

import app.api.ApiVersion;

public final class SectionItem extends FeedItem
{
	public SectionItem(long anId, String aType, String aStatus, String aTitle,
					String aSection, String anEndpoint, int aRank, int aWeight)
	{
		super(anId, aType, aStatus, aTitle, aSection, anEndpoint, aRank, aWeight);
	}


	/* Bits of aDefaults select default values: 0x20 an empty endpoint, 0x80 a zero weight. */
	public SectionItem(long anId, String aType, String aStatus, String aTitle,
					String aSection, String anEndpoint, int aRank, int aWeight,
					int aDefaults)
	{
		// Only bits 0x20 and 0x80 are read here; rank is always passed through unchanged.
		super(anId, aType, aStatus, aTitle, aSection,
				(aDefaults & 0x20) != 0 ? "" : anEndpoint, aRank,
				(aDefaults & 0x80) != 0 ? 0 : aWeight);
	}


	public static final String extractSlug(Context context, String url, ApiVersion apiVersion)
	{
		final String baseUrl;
		if (apiVersion != null)
		{
			switch (apiVersion)
			{
				case V1:
					baseUrl = context.getString(R.string.NEWS_BREAK_API);
					break;
				case V2:
					baseUrl = context.getString(R.string.NEWS_BREAK_API2);
					break;
				// Any other version leaves the base URL null.
				default:
					baseUrl = null;
					break;
			}
		}
		else
		{
			baseUrl = null;
		}
		final String sectionKey = context.getString(R.string.news_break_section_url);
		final String authorKey = context.getString(R.string.news_break_search_url);

		final String prefix1 = baseUrl + sectionKey;
		final String prefix2 = baseUrl + authorKey + "?author=";
		final String slug;
		// The section prefix is tried first, then the author-search prefix with its author query
		// key. A url equal to the section prefix plus "sports" gives the slug "sports", and an
		// unmatched url gives null.
		if (url.startsWith(prefix1))
		{
			slug = url.substring(prefix1.length());
		}
		else if (url.startsWith(prefix2))
		{
			slug = url.substring(prefix2.length());
		}
		else
		{
			slug = null;
		}
		return slug;
	}


	public SectionItem(long anId, String aType, String aStatus, String aTitle,
					String aSection, String anEndpoint, int aRank, int aWeight,
					List<SectionItem> aSubItems)
	{
		super(anId, aType, aStatus, aTitle, aSection, anEndpoint, aRank, aWeight);
		// A null argument replaces the empty default, so subItems can then be null.
		subItems = aSubItems;
	}


	/* === Base Class Overrides === */

	@Override
	public void copyTo(FeedItem aTarget, boolean isDatabase)
	{
		super.copyTo(aTarget, isDatabase);
		// The target gets this item's list reference, so both items share one list.
		if (aTarget instanceof SectionItem)
		{
			((SectionItem) aTarget).subItems = subItems;
		}
	}

	/* ===== Instance Variables ================================================================ */
	public List<SectionItem> subItems = Collections.emptyList();
}
