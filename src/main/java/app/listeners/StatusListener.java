package app.listeners;

public interface StatusListener
{
	public void onMessage(String aTitle, String aMessage);


	public void onFailure();

}
