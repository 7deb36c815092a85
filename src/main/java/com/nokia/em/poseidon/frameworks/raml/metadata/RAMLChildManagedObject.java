package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * RAMLChildManagedObject manages a child managed object definition.
 */
public class RAMLChildManagedObject implements Serializable {
	
	/**  * UID */
	private static final long serialVersionUID = -7830151290908512482L;
	/** Attributes */
	private Map< String, String > myAttributes;
	/** Managed object class name */
	private String myClass = "";
	/** Class name prefix */
	private String myPrefix = "";
	
	/**
	 * Constructor.
	 *
	 * @param childManagedObject Node
	 */
	public RAMLChildManagedObject( Node childManagedObject ) {
		// Every attribute is copied into this map, so getAttribute also reaches attributes with no
		// dedicated getter.
		myAttributes = new HashMap< String, String >();
		readProperties( childManagedObject );
		// The class attribute is required; without it readClassNameAndPrefix throws
		// NullPointerException.
		readClassNameAndPrefix( myAttributes.get( "class" ) );
	}

	/**
	 * Read the objects properties.
	 *
	 * @param childManagedObject Node
	 */
	private void readProperties( Node childManagedObject ) {
		NamedNodeMap attributes = childManagedObject.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			myAttributes.put( TextUtils.stringIntern( attribute.getNodeName() ),
							  TextUtils.stringIntern( attribute.getNodeValue() )
							);
		}
	}

	/**
	 * Read the class name and prefix (if available).
	 *
	 * @param className String
	 */
	private void readClassNameAndPrefix( String className ) {
		// Splits at the first colon: "p:Cls" gives prefix "p" and class "Cls"; with no colon the
		// prefix stays "".
		int colonIndex = className.indexOf( ":" );
		if ( colonIndex >= 0 ) {
			myClass = TextUtils.stringIntern( className.substring( colonIndex + 1 ) );
			myPrefix = TextUtils.stringIntern( className.substring( 0, colonIndex ) );
		} else {
			myClass = TextUtils.stringIntern( className );
		}
	}
	
	/**
	 * Get the ClassName. 
	 * 
	 * @return String
	 */
	public String getClassName() {
		return myClass;
	}	
	
	/**
	 * Get the Prefix. 
	 * 
	 * @return String
	 */
	public String getPrefix() {
		return myPrefix;
	}		
	
	/**
	 * Get the MaxOccurs. 
	 * 
	 * @return max occurrences or -1 if not defined
	 */
	public int getMaxOccurs() {
		String maxOccurs = myAttributes.get( "maxOccurs" );
		// A non-numeric maxOccurs throws NumberFormatException; -1 marks an absent value.
		return maxOccurs == null ? -1 : Integer.parseInt( maxOccurs );
	}	
	
	/**
	 * Get the Attribute. 
	 * 
	 * @param key String
	 * @return String
	 */	
	public String getAttribute( String key ) {
		return myAttributes.get( key );
	}

	/**
	 * Set the Attribute. 
	 * 
	 * @param key String
	 * @param value String
	 */	
	public void setAttribute( String key, String value ) {
		myAttributes.put( key, value );
	}

	/**
	 * @return true if max occurrences exist
	 */
	public boolean hasMaxOccurance() {
		return getMaxOccurs() != -1;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "Child managed object class: " );
		sb.append( getClassName() ); 
		sb.append( " max occurs:" ); 
		sb.append( getMaxOccurs() );
		return sb.toString();
	}

	/** Return model as XML string */
	public String toXmlString() {
		StringBuilder tagData = new StringBuilder();
		tagData.append( "<childManagedObject" );
		tagData.append( " class=\"" );
		// The prefix and colon are written only when a prefix exists, so the class attribute
		// round-trips as read.
		if ( !GeneralUtils.isEmptyString( myPrefix ) ) {
			tagData.append( myPrefix );
			tagData.append( ":" );
		}
		tagData.append( getClassName() );
		tagData.append( "\" maxOccurs=\"" );
		// With no maxOccurs this writes maxOccurs="-1".
		tagData.append( getMaxOccurs() );
		tagData.append( "\"" );
		tagData.append( "/>" );
		return tagData.toString();
	}	
	
	
		
}
