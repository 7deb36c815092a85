package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * RAMLFeature manages a feature.
 */
public class RAMLFeature implements Serializable {

	/** UID */
	private static final long serialVersionUID = 1808818885925669499L;
	/** Feature name */
	private String myName;
	/** Feature type */
	private String myType;
		
	/**
	 * Constructor.
	 *
	 * @param featureNode Node
	 */
	public RAMLFeature( Node featureNode ) {
		readAttributes( featureNode );
	}
	
	/**
	 * Read the feature properties.
	 *
	 * @param featureNode Node
	 */
	private void readAttributes( Node featureNode ) {
		NamedNodeMap attributes = featureNode.getAttributes();
		// Both name and type are required attributes; a missing one throws NullPointerException.
		myName = TextUtils.stringIntern( attributes.getNamedItem( "name" ).getNodeValue() );
		myType = TextUtils.stringIntern( attributes.getNamedItem( "type" ).getNodeValue() );		
	}
	
	/**
	 * @return true if feature is standard.
	 */
	public boolean isStandard() {
		// The match is case-sensitive, so only exactly "standard" counts.
		return myType.equals( "standard" );
	}
	
	/**
	 * get type
	 * @return myType
	 * 
	 */
	public String getType(){
		return myType;
	}
	
	/**
	 * get name
	 * @return myName
	 * 
	 */
	public String getName(){
		return myName;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "Feature name: " );
		sb.append( myName ); 
		sb.append( " type: " ); 
		sb.append( myType );		
		return sb.toString();
	}	

	/** Return model as XML string */
	public String toXmlString() {
		StringBuilder tagData = new StringBuilder();
		tagData.append( "<feature" );
		tagData.append( " type=\"" );
		tagData.append( myType );
		tagData.append( "\" name=\"" );
		tagData.append( myName );
		tagData.append( "\"" );
		tagData.append( "/>" );
		tagData.append( "\n" );
		return tagData.toString();
	}
	
}
