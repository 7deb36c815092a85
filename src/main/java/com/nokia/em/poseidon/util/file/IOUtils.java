package com.nokia.em.poseidon.util.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Stream closing and file deleting that never throw. Nothing is logged here, because the log
 * appenders use these helpers themselves.
 */
public final class IOUtils
{
	private IOUtils()
	{
	}

	/**
	 * Closes the given stream or channel; null and failures are ignored.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				// nothing to do, the resource is given up anyway
			}
		}
	}

	/**
	 * Deletes a file or an empty directory.
	 * @return true when it was deleted, false for null or a failed delete
	 */
	public static boolean delFile(File file)
	{
		// Null never reaches delete. The result is false when the file is missing, the directory
		// is not empty, or the delete fails.
		return file != null && file.delete();
	}

	/**
	 * Deletes a file or an empty directory, ignoring whether it worked.
	 */
	public static void deleteFile(File file)
	{
		// The result is dropped on purpose. Callers that need it use delFile.
		delFile(file);
	}
}
