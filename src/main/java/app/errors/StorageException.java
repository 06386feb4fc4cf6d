/*
 * Checked exception with a message, outside the AppException hierarchy.
 */
package app.errors;

public class StorageException extends Exception
{
	public StorageException(String message)
	{
		super(message);
	}

}
