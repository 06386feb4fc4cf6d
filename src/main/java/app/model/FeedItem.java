/*
 * Mutable feed entry holding id, type, status, title, section, endpoint, rank and weight. copyTo
 * pushes every field except id onto another item, and a flag-driven constructor substitutes
 * default values before delegating.
 */
package app.model;

public class FeedItem
{
	public FeedItem(long anId, String aType, String aStatus, String aTitle,
					String aSection, String anEndpoint, int aRank, int aWeight)
	{
		id = anId;
		type = aType;
		status = aStatus;
		rank = aRank;
		title = aTitle;
		section = aSection;
		endpoint = anEndpoint;
		weight = aWeight;
	}


	/**
	 * A null target is ignored; rank is copied only when includeRank is true.
	 */
	public void copyTo(FeedItem aTarget, boolean includeRank)
	{
		if (aTarget != null)
		{
			aTarget.type = type;
			aTarget.title = title;
			aTarget.status = status;
			aTarget.section = section;
			aTarget.endpoint = endpoint;
			aTarget.weight = weight;
			if (includeRank)
			{
				aTarget.rank = rank;
			}
		}
	}


	/* Bits of aDefaults select default values: 0x20 an empty endpoint, 0x40 a rank of 1, 0x80 a zero weight. */
	public FeedItem(long anId, String aType, String aStatus, String aTitle,
					String aSection, String anEndpoint, int aRank, int aWeight, int aDefaults)
	{
		// Example: aDefaults 0x60 gives an empty endpoint and a rank of 1 while keeping aWeight.
		this(anId, aType, aStatus, aTitle, aSection,
				(aDefaults & 0x20) != 0 ? "" : anEndpoint,
				(aDefaults & 0x40) != 0 ? 1 : aRank,
				(aDefaults & 0x80) != 0 ? 0 : aWeight);
	}


	/* ===== Instance Variables ================================================================ */
	public Long id;

	public String title;

	public String type;

	public String status;

	public String endpoint;

	public String section;

	public int rank;

	public int weight;

}
