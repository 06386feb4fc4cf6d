/*
 * Final AppException subtype that only passes its message upward.
 */
package app.errors;

public final class ValidationException extends AppException
{
	public ValidationException(String message)
	{
		super(message);
	}

}
