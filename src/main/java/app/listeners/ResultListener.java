/*
 * Callback receiving a section string and a boolean status.
 */
package app.listeners;

public interface ResultListener
{
	public void onResult(String aSection, boolean aStatus);

}
