package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.RAMLItem;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Conditional base class which contains the actual conditional logic. 
 */
public class ConditionBase implements Serializable {
	

	/**  * UID */
	private static final long serialVersionUID = -4282577650594652886L;
	/**  condition value */
	private String myConditionValue;
	/** Operations */
	private List< RAMLOperation > myOperations; 
	/** Related parameters */
	private List< RamlConditionRelatedParameter > myParameters;
	/** List to be validated */
	private RAMLList myListToBeValidated;
	/** Parameter to be validated */
	private RAMLParameter myParameterToBeValidated;
	
	/**
	 * Constructor.
	 * 
	 * @param conditionNode
	 */
	public ConditionBase(Node conditionNode) {
		// Both lists start empty so the setters and calculation checks can iterate them before any
		// operation or related parameter is added.
		myOperations = new ArrayList< RAMLOperation >();
		myParameters = new ArrayList< RamlConditionRelatedParameter >();
		readAttributes( conditionNode );
	}

	/**
	 * Read the condition value attribute.
	 * @param referenceNode
	 */
	private void readAttributes( Node referenceNode ) {
		NamedNodeMap attributes = referenceNode.getAttributes();
		myConditionValue = readAttribute( attributes, "value" );
	}
	
	/**
	 * Read a single attribute value.
	 * @param attributes
	 * @param name
	 * @return attribute value or null if the attribute is missing
	 */
	protected String readAttribute( NamedNodeMap attributes, String name ) {
		Node attr = attributes.getNamedItem( name );
		return attr == null ? null : attr.getNodeValue();
	}

	/**
	 * @return the myConditionValue
	 */
	public String getValue() {
		return myConditionValue;
	}	
	
	/**
	 * @return the parameters
	 */
	public List< RamlConditionRelatedParameter > getRelatedParameters() {
		return myParameters;
	}

	/**
	 * @return the myOperations
	 */
	public List< RAMLOperation > getOperations() {
		return myOperations;
	}

	/**
	 * Return parameter which is being validated using this condition.
	 * @return RAMLParameter
	 */
	public RAMLParameter getParameterToBeValidated() {
		return myParameterToBeValidated;
	}

	/**
	 * Returns the list being validated using this condition.
	 * @return RAMLList
	 */
	protected RAMLList getListToBeValidated() {
		return myListToBeValidated;		
	}		
	
	/** 
	 * Set parameter to be validated.
	 * @param ramlparameter
	 */
	public void setRAMLParameter( RAMLParameter ramlparameter ) {
		// Each related parameter gets the new parameter before its location and reason are
		// rebuilt, because those are derived from whatever was last set on it.
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setRAMLParameter( ramlparameter );
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for ( RAMLOperation operation : myOperations ) {
			operation.setRAMLParameter( ramlparameter );
		}
		myParameterToBeValidated = ramlparameter;
	}

	/** 
	 * @param ramlList List from SCF to related objects
	 */
	public void setRAMLList( RAMLList ramlList ) {
		// Same order as for a parameter: set the list first, then rebuild location and reason so
		// they reflect the new list.
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setRAMLList( ramlList );
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for ( RAMLOperation operation : myOperations ) {
			operation.setRAMLList( ramlList );
		}
		myListToBeValidated = ramlList;
	}
	
	/** 
	 * Set the parent item to own conditionals' parameters.
	 * @param ramlItem item to be set as parent.
	 */
	public void setParentRAMLItem( RAMLItem ramlItem ) {
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setParentRAMLItem( ramlItem );
		}
	}
	

	/** 
	 * Set managed object to be validated.
	 * @param managedObject SCF managed object, if any
	 */
	public void setManagedObject( RAMLManagedObject managedObject ) {
		// The managed object is pushed to parameters and operations but not stored here, so
		// detachFromSCF has no field to clear for it.
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setManagedObject( managedObject );
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for ( RAMLOperation operation : myOperations ) {
			operation.setManagedObject( managedObject );
		}
	}
	
	/** 
	 * Set meta parameter..
	 * @param metaParameter
	 */
	public void setMetaParameter( RAMLMetaParameter metaParameter ) {
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setMetaParameter( metaParameter );
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for ( RAMLOperation operation : myOperations ) {
			operation.setMetaParameter( metaParameter );
		}
	}	

	/** 
	 * Set RAMLParameter and meta data.
	 * @param metaParameter meta parameter
	 * @param ramlParameter SCF parameter
	 */
	public void setRAMLParameter( RAMLMetaParameter metaParameter, RAMLParameter ramlParameter ) {
		// Meta parameter is set before the SCF parameter so that createParameterLocation and
		// createReason see both.
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setMetaParameter( metaParameter );			
			parameter.setRAMLParameter( ramlParameter );
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for ( RAMLOperation operation : myOperations ) {
			operation.setMetaParameter( metaParameter );
			operation.setRAMLParameter( ramlParameter );
		}		
		myParameterToBeValidated = ramlParameter;
	}	
	
	/** 
	 * Set attributes to be validated.
	 * @param metaParameter meta parameter
	 * @param ramlList list to be validated
	 */
	public void setRAMLList( RAMLMetaParameter metaParameter, RAMLList ramlList ) {
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setMetaParameter( metaParameter );
			parameter.setRAMLList( ramlList );
			parameter.createParameterLocation();
			parameter.createReason();
		}
		// Operations receive the meta parameter and the list, as in setRAMLList(RAMLList).
		for ( RAMLOperation operation : myOperations ) {
			operation.setMetaParameter( metaParameter );
			operation.setRAMLList( ramlList );
		}
		myListToBeValidated = ramlList;
	}	
	
	/**
	 * Set managed object and meta data.
	 * @param metaparam meta parameter
	 * @param managedObject SCF managed object
	 */
	public void setManagedObject( RAMLMetaParameter metaparam, RAMLManagedObject managedObject ) {
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.setMetaParameter( metaparam );
			parameter.setManagedObject( managedObject );
			parameter.createParameterLocation();
			parameter.createReason();
		}
		for ( RAMLOperation operation : myOperations ) {
			operation.setManagedObject( managedObject );
		}
	}	
		
	/**
	 * @param operation the operation to add
	 */
	public void addOperation( RAMLOperation operation ) {
		myOperations.add( operation );
	}

	/**
	 * @param relatedParameter the relatedParameter to add
	 */
	public void addRelatedParameter( RamlConditionRelatedParameter relatedParameter ) {
		myParameters.add( relatedParameter );
	}	
	
	/** 
	 * Check if the value of the parameter of precondition can be calculated
	 */
	protected boolean isReadyForCalculation() {
		// Three valid shapes: no operations with related parameters, exactly one operation with no
		// parameters (min/max only), or exactly one parameter with all operations calculative.
		// Anything else, including nothing at all, is not calculable.
		if ( getOperations().size() == 0 ) {
			if ( getRelatedParameters().size() > 0 ) {
				return RAMLLogicalValidatorBase.shouldRelatedParamCal( getRelatedParameters() );
			}
		}
		else if ( getOperations().size() == 1 && getRelatedParameters().size() == 0 ) {
			return getOperations().get( 0 ).isMinMaxOperation();
		}
		else if( getRelatedParameters().size() == 1 ) {
			for (RAMLOperation operation : getOperations() ){
				if( ! operation.isCalculativeOperation() ){
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/** 
	 * Get the calculated value
	 * @return The calculated value or null, if its invalid
	 */
	public String getCalculationValue() {
		// The branches mirror isReadyForCalculation. With one parameter, a non-numeric value such
		// as "abc" yields null instead of a parse error.
		if( myParameters.size() == 1 && myOperations.size() > 0 ) {
			String value = myParameters.get( 0 ).getConditionRelatedParameterValue();
			if ( TextUtils.isNumeric( value ) ) {
				// A value like "12" becomes 12.0, and the operations are applied to it in list
				// order.
				double parameter = Double.parseDouble( value );
				return RAMLLogicalValidatorBase.doCalculation( myOperations, parameter );
			}
		}
		else if ( myOperations.size() == 0 && myParameters.size() > 0 ) {
			return RAMLLogicalValidatorBase.doRelatedParamCal( myParameters );
		}
		else if( myOperations.size() == 1 && myParameters.size() == 0 ) {
			return RAMLLogicalValidatorBase.doCalculation( myOperations.get( 0 ) );
		}
		return null;
	}
		
	/** 
	 * Get formated calculation string
	 * @param inOperation
	 * @return Calculation string
	 */
	public String getFormsOfCalculation( boolean inOperation ) {
		return RAMLValidationErrorMessageFactory.generateFormsOfCalculationClause( this, inOperation );
	}	

	/**
	 * Return all related parameters except current parameter
	 * @param parameter RamlConditionRelatedParameter parameter
	 * @return All related parameters
	 */
	protected List< RAMLParameter > getRelatedParametersWithoutCurrentOne( RamlConditionRelatedParameter parameter ) {
		List< RAMLParameter > result = new ArrayList< RAMLParameter >();
		for ( RAMLParameter ramlP : parameter.getRelatedParameters() ) {
			// Comparison is by reference, so an equal but distinct parameter object is still kept.
			if (ramlP != myParameterToBeValidated ) {
				result.add( ramlP );	
			}
		}	
		return result;
	}
	
	/**
	 * Return all related parameter values except current parameter
	 * @param parameter RamlConditionRelatedParameter parameter
	 * @return All related parameter values
	 */
	protected List< String > getRelatedParameterValuesWithoutCurrentOne( RamlConditionRelatedParameter parameter ) {
		List< RAMLParameter > parameters = getRelatedParametersWithoutCurrentOne( parameter );
		List< String > result = new ArrayList< String >();
		for ( RAMLParameter ramlP : parameters ) {
			result.add( ramlP.getValue() );	
		}	
		return result;
	}	
	
	/**
	 * Detach from scf.
	 */
	public void detachFromSCF() {
		// Drops references to the validated SCF objects and cascades to children so the condition
		// no longer refers to SCF data.
		myListToBeValidated = null;
		myParameterToBeValidated = null;
		for ( RamlConditionRelatedParameter parameter : myParameters ) {
			parameter.detachFromSCF();	
		}	
		for ( RAMLOperation operation : myOperations ) {
			operation.detachFromSCF();	
		}		
	}	
	

}
