/*
 * Checked exception with a message, extending Exception directly rather than AppException.
 */
package app.errors;

public class NetworkException extends Exception
{
	public NetworkException(String message)
	{
		super(message);
	}

}
