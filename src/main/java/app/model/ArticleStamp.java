package app.model;

public final class ArticleStamp
{
	/* Bit 0x4 of aDefaults selects an empty source; the timestamp is always the current time. */
	public ArticleStamp(long anId, String anUuid, String aSource, String aTimestamp, int aDefaults)
	{
		if ((aDefaults & 4) != 0)
		{
			aSource = "";
		}
		uuid = anUuid;
		source = aSource;
		timestamp = String.valueOf(System.currentTimeMillis());
	}


	/* ===== Instance Variables ================================================================ */
	public String uuid;

	public String source;

	public String timestamp;
}
