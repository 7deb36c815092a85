package com.nokia.em.poseidon.util.file;

import java.io.IOException;

/**
 * This exception is thrown when operation failed due no write access to file
 * caused by write permission or opened by another application.
 */
public class FileWriteAccessException extends IOException
{
	/**
	 * Instance version UID.
	 */
	private static final long serialVersionUID = -1418138580778845506L;

	/**
	 * The message is passed unchanged to IOException, so callers catching IOException also catch
	 * this type.
	 */
	public FileWriteAccessException( String msg )
	{
		super( msg );
	}
}
