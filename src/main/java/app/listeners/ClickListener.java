/*
 * Callback contract with one no-argument method for implementers to run.
 */
package app.listeners;

public interface ClickListener
{
	public void onClick();

}
