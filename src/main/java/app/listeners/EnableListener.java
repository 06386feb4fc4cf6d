/*
 * Callback contract delivering one boolean value through a single method.
 */
package app.listeners;

public interface EnableListener
{
	public void onEnabledChanged(boolean anEnabled);

}
