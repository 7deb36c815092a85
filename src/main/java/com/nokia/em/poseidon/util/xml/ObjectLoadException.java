package com.nokia.em.poseidon.util.xml;

/**
 * Thrown by {@link ObjectLoader} when a document cannot be read or mapped to objects.
 */
public class ObjectLoadException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ObjectLoadException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause for its stack trace. ObjectLoader passes the failing setter's own exception
	 * here.
	 */
	public ObjectLoadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
