/*
 * Callback contract with one no-argument method run when notified.
 */
package app.listeners;

public interface ActionListener
{
	public void onAction();

}
