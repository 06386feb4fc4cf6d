/*
 * Callback pair: one takes section and method strings, the other no arguments.
 */
package app.listeners;

public interface StatusListener
{
	public void onTabSelected(String aSection, String aMethod);


	public void onTabsReady();

}
