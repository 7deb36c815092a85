package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * Model managing a list of paragraphs collected from description tags. 
 */
public class RAMLDescription implements Serializable {

	/** UID */
	private static final long serialVersionUID = -8685195681429831398L;
	/** The actual description */
	private List< String > myDescriptionParagraphs;
	
	/**
	 * Constructor.
	 *
	 * @param description String
	 */
	public RAMLDescription( String description ) {
		myDescriptionParagraphs = new ArrayList< String >();
		// Exactly one paragraph, which may be null.
		myDescriptionParagraphs.add( description );
	}
	
	/**
	 * Constructor.
	 *
	 * @param descriptionNode Node
	 */
	public RAMLDescription( Node descriptionNode ) {
		myDescriptionParagraphs = new ArrayList< String >();
		readDescription( descriptionNode );
	}	
	
	/**
	 * Read the paragraphs of description tag.
	 * @param descriptionNode Node
	 * 
	 */
	public void readDescription( Node descriptionNode ) {
		NodeList childNodes = descriptionNode.getChildNodes();
		Node childNode = null;
		for( int i = 0; i < childNodes.getLength(); i++ ) {
			childNode = childNodes.item( i );
			if ( childNode.getNodeName().equals( "para" ) ) {
				// An empty para element still counts as a paragraph (""), which keeps the
				// paragraph count equal to the number of para tags.
				Node node = childNode.getFirstChild();
				if(node!=null){
					myDescriptionParagraphs.add( node.getNodeValue() );
				}
				else{
					myDescriptionParagraphs.add("");
				}
			}
		}	
	}

	/**
	 * Get the DescriptionParagraphs.
	 *
	 * @return List< String >
	 */
	public List< String > getDescriptionParagraphs() {
		return myDescriptionParagraphs;
	}


	/**
	 * Append the paragraphs separated by a single space
	 *
	 * @return String
	 */
	public String getDescription() {
		return getDescription( " " );
	}

	/**
	 * Append the paragraphs paragraphs using given separator string
	 * 
	 * @return Paragraphs as a string with separator strings between paragraphs 
	 */
	public String getDescription( String separator ) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < myDescriptionParagraphs.size(); i++) {
			sb.append( myDescriptionParagraphs.get( i ) );
			// The separator goes only between paragraphs: ["a","b"] with " " gives "a b"; an empty
			// list gives "".
			if ( i < ( myDescriptionParagraphs.size() - 1 ) ) {
				sb.append( separator );
			}
		}
		return sb.toString();
	}	
	
	@Override
	public String toString() {
		return "Description: " + getDescription();
	}
	
	/** Return model as XML string */
	public String toXmlString() {
		StringBuilder tagData = new StringBuilder();
		tagData.append( "<description>" );
		tagData.append( "\n" );
		for (String para : myDescriptionParagraphs) {
			tagData.append( "<para>" );
			// Paragraph text is written with '&' and '<' escaped.
			tagData.append( escapeXml( para ) );
			tagData.append( "</para>" );
			tagData.append( "\n" );
		}
		tagData.append( "</description>" );
		tagData.append( "\n" );
		return tagData.toString();
	}

	/** Escape characters that would break XML text content */
	private static String escapeXml( String text ) {
		if ( text == null ) {
			return null;
		}
		return text.replace( "&", "&amp;" ).replace( "<", "&lt;" );
	}

}
