package app.listeners;

public interface ResultListener
{
	public void onResult(String aJson, boolean aStatus);

}
