/*
 * Base for validators built from one child element of a related-parameter condition. The
 * constructor keeps the parent condition parameter, the element name and its value attribute, and
 * loads the message bundle. Subclasses read further attributes with readAttribute and append
 * getDetailReason to their messages.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.AbstractRelationshipIDEnabledRAMLValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlConditionRelatedParameter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

	public abstract class RAMLRelatedParameterValidator extends AbstractRelationshipIDEnabledRAMLValidator implements Serializable {
		protected String myValue;
		protected String myValidationType;
		protected RamlConditionRelatedParameter myParentParameter;
		/**
		 * Transient, so readObject sets it again after deserialization.
		 */
		protected transient ResourceBundle myRB;
		
		public RAMLRelatedParameterValidator (Node node, RamlConditionRelatedParameter parent) {
			myParentParameter = parent;
			myValidationType = node.getNodeName();
			myValue = readAttribute(node.getAttributes(), "value");
			// getClass() is the concrete subclass, so each validator type gets its own bundle.
			myRB = I18n.getI18n().getBundle(getClass());
		}
		
		private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			myRB = I18n.getI18n().getBundle(getClass());
		}
		
		/**
		 * Returns null for a missing attribute; subclasses treat null as an unset bound.
		 */
		protected String readAttribute(NamedNodeMap attributes, String name) {
			Node attr = attributes.getNamedItem(name);
			return (attr == null) ? null : attr.getNodeValue();
		}
		
		protected String getDetailReason() {
			// Without a parent parameter or parent condition there is no because clause, and the
			// empty string is appended.
			if(myParentParameter != null && myParentParameter.getParentCondition() != null){
				String reason = RAMLValidationErrorMessageFactory.generateBecauseClause(myParentParameter.getParentCondition());
				return reason;
			}
			return "";
		}
		
		public RamlConditionRelatedParameter getMetaParameter() {
			return myParentParameter;
		}
	}
