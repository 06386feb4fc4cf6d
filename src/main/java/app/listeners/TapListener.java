/*
 * Callback contract with one no-argument method for the implementer.
 */
package app.listeners;

public interface TapListener
{
	public void onTap();

}
