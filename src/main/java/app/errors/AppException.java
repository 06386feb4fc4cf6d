/*
 * Checked exception that carries only a message; ValidationException extends it.
 */
package app.errors;

public class AppException extends Exception
{
	public AppException(String message)
	{
		super(message);
	}

}
