/*
 * Chooses a simple-type value class from the node's "base" attribute and builds it from the
 * simpletype node and the meta parameter. For an integer base, the child elements are scanned in
 * document order. The first "enumeration" or "bit" child then picks an enum or bit list instead of
 * a plain integer.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBoolean;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnum;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLInteger;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLString;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Factory that creates simple type values for a parameter */
public class DefaultRAMLSimpleTypeCreator implements RAMLSimpleTypeCreator, Serializable {
	private static final long serialVersionUID = 5331113043991030524L;
	
	/** Create RAMLSimpleType derivative based on the simpletype node's attributes */
	@Override
	public RAMLSimpleType createSimpleTypeValue( RAMLMetaParameter param, Node simpleTypeNode, Node paramNode ) {
		NamedNodeMap attributes = simpleTypeNode.getAttributes();
		// A simpletype node with no base attribute makes getNamedItem return null, so this line
		// throws NullPointerException.
		String base = attributes.getNamedItem( "base" ).getNodeValue();
		if ( base.equals( "integer" ) ) {
			NodeList childNodes = simpleTypeNode.getChildNodes();
			Node childNode = null;
			// Returns at the first matching child: with a bit child listed before an enumeration
			// child, the result is a bit list.
			for( int i = 0; i < childNodes.getLength(); i++ ) {
				childNode = childNodes.item( i );
				if ( childNode.getNodeName().equals( "enumeration" ) ) {
					return new RAMLEnum( simpleTypeNode, "enumeration", param );
				} else if ( childNode.getNodeName().equals( "bit" ) ) {
					return new RAMLBitList( simpleTypeNode, "bit", param );
				}			
			}
			return new RAMLInteger( simpleTypeNode, "integer", param );
		} else if ( base.equals( "decimal" ) ) {
			return new RAMLDecimal( simpleTypeNode, "decimal", param );
		} else if ( base.equals( "string" ) ) {
			return new RAMLString( simpleTypeNode, "string", param );
		} else if ( base.equals( "boolean" ) ) {
			return new RAMLBoolean( simpleTypeNode, "boolean", param );
		}
		// Any other base, such as "date", yields null, so callers must handle a missing value.
		return null;
	}
}
