/*
 * Contract for blocks that render themselves to HTML from column, font and theme settings.
 */
package app.model;

public interface ContentBlock
{
	public String render(Integer aColumnSetting, Integer aFontSetting, String aTheme);

}
