/*
 * Callback contract passing a single boolean state to the implementer.
 */
package app.listeners;

public interface CheckListener
{
	public void onChecked(boolean aChecked);

}
