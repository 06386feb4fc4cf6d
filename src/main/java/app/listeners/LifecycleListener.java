package app.listeners;

public interface LifecycleListener
{
	public void onStart();


	public void onStop();

}
