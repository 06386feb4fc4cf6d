/*
 * Callback contract delivering one boolean through a single method.
 */
package app.listeners;

public interface ToggleListener
{
	public void onToggled(boolean anOn);
}
