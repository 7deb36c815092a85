package com.nokia.em.poseidon.util.file;

import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceChecker;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * A PFileOutputStream is an output stream for writing data to a File.
 * Whether or not a file is available or may be
 * created depends upon the underlying platform.  Some platforms, in
 * particular, allow a file to be opened for writing by only one
 * <code>FileOutputStream</code> (or other file-writing object) at a time.  In
 * such situations the constructors in this class will fail if the file
 * involved is already open.
 *
 * <p><code>PFileOutputStream</code> is meant for writing streams of raw bytes
 * such as image data. For writing streams of characters, consider using
 * <code>FileWriter</code>.
 */
public class PFileOutputStream extends OutputStream
{

	//-------------------------------
	// Member variables
	//-------------------------------

	/**
	 *  Number of bytes requested to be written so far.
	 */
	private long myExpectedByteSize		= 0;
	private File myDestFile				= null;
	// Stream instance
	private OutputStream myStream		= null;



	/**
	 * Creates a new PFileOutputStream by opening a connection to an actual
	 * file, the file named by the path <code>name</code> in the file system.
	 *
	 * <p> If the named file does not exist and it can be created , a new empty file
	 * will be created. If the named file does exist, but is a directory rather
	 * than a regular file, does not exist but cannot  be created, or cannot be opened
	 * for any  other reason  then a <code>FileNotFoundException</code> is thrown.
	 *
	 * @param  name     The system-dependent filename
	 * @param  append if this is set to true, then bytes will be written to the end of the file rather
	 *        than to the beginning
	 *
	 * @throws  FileNotFoundException
	 *          If the file exists but is a directory rather than
	 *          a regular file, or cannot be opened or created for any reason
	 */
	public PFileOutputStream( String name, boolean append ) throws FileNotFoundException
	{
		// This way we need only one constructor with all the thrown exceptions
		this( ( null != name ? new File( name ) : null ), append );
	}



	/**
	 * Creates a new PFileOutputStream by opening a connection to an actual
	 * file, the file named by the <code>File</code>
	 * object <code>file</code> in the file system.
	 * <p>
	 * If the file exists but is a directory rather than a regular file, does
	 * not exist but cannot be created, or cannot be opened for any other
	 * reason then a <code>FileNotFoundException</code> is thrown.
	 *
	 * @param  file     the file to be opened for writing.
	 *
	 * @throws  FileNotFoundException
	 *          If the file exists but is a directory rather than
	 *          a regular file, or cannot be opened or created for any reason
	 */
	public PFileOutputStream( File file ) throws FileNotFoundException
	{
		this( file, false );
	}



	/**
	 * Creates a new PFileOutputStream by opening a connection to an actual
	 * file, the file named by the <code>File</code>
	 * object <code>file</code> in the file system.
	 * <p>
	 * If the file exists but is a directory rather than a regular file, does
	 * not exist but cannot be created, or cannot be opened for any other
	 * reason then a <code>FileNotFoundException</code> is thrown.
	 *
	 * @param  file     the file to be opened for writing.
	 * @param  append if this is set to true, then bytes will be written to the end of the file rather
	 *        than to the beginning
	 *
	 * @throws  FileNotFoundException
	 *          If the file exists but is a directory rather than
	 *          a regular file, or cannot be opened or created for any reason
	 */
	public PFileOutputStream( File file, boolean append ) throws FileNotFoundException
	{
		// The file is opened here, so the constructor throws if it cannot be opened, and a null
		// file fails inside FileOutputStream.
		myStream = new FileOutputStream( file, append );
		myDestFile = file;
	}



	/**
	 * Creates a new PFileOutputStream with given Output stream. When using this
	 * constructor DiskSpaceChecker might not be able to operate properly.
	 *
	 * @throws NullPointerException If input is null.
	 */
	public PFileOutputStream( FileOutputStream output ) throws NullPointerException
	{
		if ( null == output )
		{
			throw new NullPointerException( "OutputStream should not be null" );
		}
		myStream = output;
		// No file is known for a stream passed in directly, so disk space checks get null unless
		// setDestinationFile is called.
		myDestFile = null;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write( int data ) throws IOException
	{
		// One byte
		myExpectedByteSize += 1;

		try
		{
			myStream.write( data );
		}
		catch ( IOException e )
		{
			// The write failure goes to DiskSpaceChecker with the total requested size and target
			// file, and whatever cause it reports is thrown instead. The cast assumes that cause
			// is an IOException.
			DiskSpaceChecker diskSpaceChecker = new DiskSpaceChecker.Builder( myExpectedByteSize ).setDestinationFile( myDestFile ).setCause( e ).build( );

			throw ( IOException )diskSpaceChecker.getCause( );
		}
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write( byte[] data ) throws IOException
	{
		// A null array throws NullPointerException here before anything is counted or written.
		myExpectedByteSize += data.length;

		try
		{
			myStream.write( data );
		}
		catch ( IOException e )
		{
			DiskSpaceChecker diskSpaceChecker = new DiskSpaceChecker.Builder( myExpectedByteSize ).setDestinationFile( myDestFile ).setCause( e ).build( );

			throw ( IOException )diskSpaceChecker.getCause( );
		}
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write( byte[] data, int offset, int length ) throws IOException
	{
		// Only length is added; offset does not affect the count. A negative length lowers the
		// count before the underlying write rejects it.
		myExpectedByteSize += length;

		try
		{
			myStream.write( data, offset, length );
		}
		catch ( IOException e )
		{
			DiskSpaceChecker diskSpaceChecker = new DiskSpaceChecker.Builder( myExpectedByteSize ).setDestinationFile( myDestFile ).setCause( e ).build( );

			throw ( IOException )diskSpaceChecker.getCause( );
		}
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.OutputStream#flush()
	 */
	@Override
	public void flush() throws IOException
	{
		myStream.flush( );
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.OutputStream#close()
	 */
	@Override
	public void close() throws IOException
	{
		myStream.close( );
	}



	public FileDescriptor getFD() throws IOException
	{
		FileDescriptor fd = null;
		// Always true for the constructors shown, since each stores a FileOutputStream; null is
		// returned otherwise.
		if ( myStream instanceof FileOutputStream )
		{
			fd = ( ( FileOutputStream )myStream ).getFD( );
		}
		return fd;
	}



	public FileChannel getChannel()
	{
		FileChannel fc = null;
		if ( myStream instanceof FileOutputStream )
		{
			fc = ( ( FileOutputStream )myStream ).getChannel( );
		}
		return fc;
	}



	/**
	 * Used to get bytes requested to be written into stream.
	 *
	 * @return the expectedByteSize
	 */
	public long getExpectedByteSize()
	{
		return myExpectedByteSize;
	}



	/**
	 * Sets destination file, used when output stream is being created using
	 * OutputStream instance. Also DiskSpaceChecker needs destination file.
	 * @param dest the destination File
	 */
	public void setDestinationFile( File dest )
	{
		// Only changes the file reported to DiskSpaceChecker; it does not redirect where bytes are
		// written.
		myDestFile = dest;
	}



	/**
	 * Gets destination file. Used when output stream is being created using
	 * OutputStream instance. Also DiskSpaceChecker needs destination file.
	 * @return the destination
	 */
	public File getDestinationFile()
	{
		return myDestFile;
	}

}
