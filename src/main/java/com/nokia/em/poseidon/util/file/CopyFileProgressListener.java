package com.nokia.em.poseidon.util.file;

/**
 * These methods are called when the progress of copying a file is changing.
 */
public interface CopyFileProgressListener
{
	/**
	 * Updates CopyFileProgress bar.
	 * @param	updateValue	update value for progress bar.
	 */
	void copyFileUpdated( long updateValue );

	/**
	 * Updates CopyFileProgress bar when file copy is completed.
	 * @param	value	value for progress bar.
	 */
	void copyFileCompleted( long value );

	/**
	 * Handles copy file fail. 
	 * @param	value	value for progress bar.
	 * @param	ioe		Exception which has been caught.
	 */
	void copyFileFailed( long value, Exception ioe );

	/**
	 * Used to check if the copy operation should be aborted.
	 * @return		true if the copy should be aborted, false otherwise.
	 */
	boolean isAbortCopyFile();
}
