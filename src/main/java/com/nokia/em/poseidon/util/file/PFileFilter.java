package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filters out some files in file selectors, based on the file extension (i.e. bmp, gif, jpeg).
 * An extension "*" accepts every file.
 *
 * Standard usage:
 * <PRE>
 * JFileChooser selector = new JFileChooser(currentpath);
 * // These are the same
 * FileFilter filter = new PFileFilter("txt", "Text file");
 * FileFilter filter = new PFileFilter(new String[] {"txt","TXT"}, "Text file");
 * selector.addChoosableFileFilter(filter);
 *
 * selector.addChoosableFileFilter(new PFileFilter(new String[] {"java","cs"}, "Java and C# sources"));
 * selector.setFileFilter(new PFileFilter("*", "All files"));
 * </PRE>
 */
public class PFileFilter extends FileFilter
{

	//-------------------------------
	// Member variables
	//-------------------------------

	private List<String> myFilters				= null;
	private String myDescription			= null;
	private String myFullDescription		= null;
	private boolean myUseExtensionsInDescription = false;


	//-------------------------------
	// Constructors
	//-------------------------------

	/**
	 * Creates a new empty instance of PFileFilter.
	 */
	public PFileFilter( )
	{
		super( );
		
		// Every other constructor chains here first, so myFilters is never null when addExtension
		// or accept runs.
		myFilters = new ArrayList<String>( );
	}



	/**
	 * Creates a new file filter matching given single extension.
	 *
	 *@param  extension  file extension accepted by the file filter.
	 */
	public PFileFilter( String extension )
	{
		this( extension, null );
	}



	/**
	 * Creates a new file filter matching the given single extension and
	 * with a file type description.
	 *
	 *@param  extension  file extension accepted by the file filter.
	 *@param  description Description of matched file.
	 */
	public PFileFilter( String extension, String description )
	{
		// Call constructor without parameters to get initialize myFilters list
		this( );
		// A null extension gives an empty filter that accepts only directories.
		if ( null != extension )
		{
			addExtension( extension );
		}

		if ( null != description )
		{
			setDescription( description );
		}
	}



	/**
	 * Creates a new file filter using the specified array
	 * of file extensions.
	 *
	 * <p>Example: new PFileFilter( new String[] {"jpg", "jpeg", "gif"} );
	 *
	 * <p> Note: When extensions contain "*" as extension then everything is accepted.
	 *
	 *@param  filters  Array containing file extensions accepted by the file filter.
	 */
	public PFileFilter( String[] filters )
	{
		this( filters, null );
	}



	/**
	 * Creates a file filter that accepts the given file types and that is
	 * described by the given description.
	 *
	 * <p>Note: that the "." before the extension is for readability purpose only.
	 * This method ignores it.
	 * <p>Example: new PFileFilter (new String[] {"gif", "jpg"}, "JPEG & GIF Files");
	 *
	 * <p> Note: When extensions contain "*" as extension then everything is accepted.
	 *
	 *@param  filters  Array containing file extensions accepted by the file filter.
	 *@param  description Description of matched file.
	 */
	public PFileFilter( String[] filters, String description )
	{
		this( );

		// A null array throws NullPointerException; a null element throws inside addExtension.
		for ( int i = 0; i < filters.length; i++ )
		{
			// Add filters one by one
			addExtension( filters[ i ] );
		}

		if ( null != description )
		{
			setDescription( description );
		}
	}



	//-------------------------------
	// FileFilter Methods
	//-------------------------------

	/**
	 * Return true if this file should be shown in the directory pane,
	 * false if it shouldn't.
	 *
	 * Files without extension are ignored, directories are accepted.
	 *
	 * <p>Note: When extensions contain "*" as extension then everything is accepted.
	 *
	 *@see   #getExtension
	 *@see   javax.swing.filechooser.FileFilter#accept( File )
	 */
	@Override
	public boolean accept( File file )
	{
		boolean ok = false;

		// The wildcard check comes before the null check, so a filter holding "*" accepts even a
		// null file.
		if ( myFilters.contains( "*" ) )
		{
			// If we have wildcard then everything is accepted.
			ok = true;
		}
		else if ( null != file )
		{
			// Accept directories
			if ( file.isDirectory( ) )
			{
				ok = true;
			}
			else
			{
				// Check if file has extension
				String extension = this.getExtension( file );
				// getExtension returns null for names like "README", ".profile" or "name.", so
				// such files are rejected unless "*" is present.
				if ( null != extension && myFilters.contains( extension ) )
				{
					// Extension is supported, accept this extension
					ok = true;
				}
			}
		}

		return ok;
	}



	/**
	 * Return the extension portion of the file's name .
	 * Return null if file doesn't have extension or the received parameter was null.
	 *
	 * <p>Note: It also lower case the extension.
	 *
	 *@see   javax.swing.filechooser.FileFilter#accept( File )
	 */
	public String getExtension( File file )
	{
		String ext = null;
		if ( null != file )
		{
			String s = file.getName( );
			// The last dot is used, so "archive.tar.gz" yields "gz".
			int i = s.lastIndexOf( '.' );
			// Check if there is atleast 1 char before dot
			// And that the dot is not the last char
			if ( i > 0 && i < ( s.length( ) - 1 ) )
			{
				// Lower-cased to match the lower-case entries stored by addExtension.
				ext = s.substring( i + 1 ).toLowerCase( );
			}
		}
		return ext;
	}



	/**
	 * Adds a filetype "dot" extension to filter against.
	 *
	 * <p>For example: the following code will create a filter that filters
	 * out all files except those that end in ".jpg" and ".gif":
	 *
	 * <pre>
	 * PFileFilter filter = new PFileFilter( );
	 * filter.addExtension( "jpg" ) ;
	 * filter.addExtension( "gif" ) ;
	 * </pre>
	 *
	 * Note that the "." before the extension is not used.
	 */
	public void addExtension( String extension )
	{
		// A lone "." is kept as the extension "." because of the length check; "*" passes through
		// unchanged and turns on match-all in accept. Null input throws NullPointerException here.
		String toBeExtension = extension;
		if ( toBeExtension.startsWith( "." ) && toBeExtension.length( ) > 1 )
		{
			toBeExtension = toBeExtension.substring( 1 );
		}
		// Stored lower case because getExtension lower-cases file names, so "TXT" and "txt" match
		// the same files. Duplicates are kept and appear twice in the description.
		myFilters.add( toBeExtension.toLowerCase( ) );
		// Clearing the cached text makes getDescription rebuild it with the new extension on its
		// next call.
		myFullDescription = null; //Change on extensions -> needs changes on full description
	}



	/**
	 * The description of this filter. For example: "JPG and GIF Images"
	 *
	 * @see #setDescription
	 * @see #setExtensionListInDescription
	 * @see #isExtensionListInDescription
	 */
	@Override
	public String getDescription( )
	{
		// The description is cached; every setter that affects it resets this field to null so it
		// is rebuilt here.
		if ( null == myFullDescription )
		{
			if ( null != myDescription && !isExtensionListInDescription( ) )
			{
				// Nothing to do here, description is already set, don't show the extensions
				myFullDescription = myDescription;
			}
			else
			{
				// Add description prefix if available
				myFullDescription = ( null == myDescription ? "(" : ( myDescription + " (" ) );
				// Combine extensions if available into full description
				if ( myFilters.size( ) > 0 )
				{
					myFullDescription += ( "*." + myFilters.get( 0 ) );
					for ( int i = 1; i < myFilters.size( ); i++ )
					{
						myFullDescription += ( "; *." + myFilters.get( i ) );
					}
				}
				// Add end of brace for full description
				myFullDescription += ")";
			}
		}
		return myFullDescription;
	}



	/**
	 *	Sets description for this filter.
	 * <p>Note: Filter description doesn't contain extension list (names) by default.
	 * Use setExtensionListInDescription( true ) to enable extension list in description.
	 *
	 * @see #getDescription
	 */
	public void setDescription( String description )
	{
		myDescription = description;
		myFullDescription = null;
	}



	/**
	 * Determines whether the extension list (.jpg ,.gif, etc) should
	 * show up in the human readable description.
	 *
	 * By default this is false. Thus filter with none description will show up as
	 * "(*.jpg; *.gif)" and filter with "JPEG &amp; GIF Images" as its description
	 * will show up as "JPEG &amp; GIF Images".
	 *
	 * Note: getExtensions can be used to get the list of used extensions.
	 *
	 * @see #getDescription
	 * @see #setDescription
	 * @see #isExtensionListInDescription
	 *
	 *@param  show If true the extension list made from extensions is always
	 *        shown in the file type description. If false, only
	 *        actual filter description is shown as the file type
	 *        description.
	 */
	public void setExtensionListInDescription( boolean show )
	{
		myUseExtensionsInDescription = show;
		myFullDescription = null; //Change on description -> needs changes on full description
	}



	/**
	 * Returns whether the extension list is shown
	 * In the description. By default this is false. Thus filter with
	 * none description will show up as:
	 * "(*.jpg; *.gif)" and filter with "JPEG &amp; GIF Images" as its description
	 * will show up as "JPEG &amp; GIF Images". If this property is set to true,
	 * the later filter will be shown as "JPEG &amp; GIF Images (*.jpg; *.gif)".
	 *
	 * Note: getExtensions can be used to get the list of used extensions.
	 *
	 * @see #setExtensionListInDescription
	 * @see #setDescription
	 * @see #getDescription
	 */
	public boolean isExtensionListInDescription( )
	{
		return myUseExtensionsInDescription;
	}



	/**
	 * Returns list of supported extensions.
	 */
	public List<String> getExtensions( )
	{
		// The live list is returned, so changes made through it bypass the description cache reset
		// done by addExtension.
		return myFilters;
	}
}
