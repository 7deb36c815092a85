package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Presents RAML validation result
 */
public class RAMLValidationResult implements Serializable
{

    /**
     * These serialization ids must stay unchanged while serialized instances from earlier builds
     * still need to be read.
     */
    private static final long serialVersionUID = -6296687237794490494L;
    
    /**
     * Possible validation states
     */
    public enum State
    {
        OK      ("Ok"),
        WARNING ("Warning"),
        ERROR   ("Error");
        
        protected String myDescription;
        
        private State (String desc)
        {
            myDescription = desc;
        }
        
        /*
         * (non-Javadoc)
         *
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString ()
        {
            // These mixed-case descriptions appear in the XML output and in toString. Parsing
            // relies on upper-casing them to match the constant names.
            return myDescription;
        }
    }

    /**
     * All invalid parameter names of this result.
     */
    private List<String> myAllInvalidParamNames = new ArrayList<String>();
    
    /**
     * Distinguished name of objects in error
     */
    private String myDistName;

    /**
     * Details of the validation result
     */
    private String myDetails;

    /**
     * Text of the validation result
     */
    private String myText;

    /**
     * Parameter name
     */
    private String myParamName;
    
    /**
     * State of the validation result
     */
    private State myStatus;

    private String myVersion;
    
    /**
     * Indicates that this is last item in validation feedback
     */
    private boolean myLastFeedback;

    /** 
     * Indicates a range check issue.
     */
    private boolean myRangeCheckIssue;
    
    /** 
     * Indicates an invalid value check issue.
     */
    private boolean myInvalidValueCheckIssue;
    
    /**
     * Simple Constructor to create empty result record. Actual data fields must be set separately.
     *
     * @param state
     */
    public RAMLValidationResult( State state)
    {
        // Every string field starts as "", so the getters of a result made by the factory methods
        // return no nulls until a setter passes one.
        myStatus = state;
        myDetails = "";
        myDistName = "";
        myParamName = "";
        myVersion = "";
        myText = "";
        myLastFeedback = false;
    }

    /**
     * Constructor
     * @param state
     * @param details
     * @param distName
     * @param version
     * @param text
     */
    public RAMLValidationResult ( State state, String details, String distName, String version, String text )
    {
        // These arguments are stored as given. A null details value later makes getDetailsForCSV
        // throw.
        myStatus = state;
        myDetails = details;
        myDistName = distName;
        myParamName = "";
        myVersion = version;
        myText = text;
        myLastFeedback = false;
    }

    /**
     * Constructor
     * 
     * @param state
     * @param details
     * @param distName
     * @param paramName
     * @param version
     * @param text
     */
    public RAMLValidationResult ( State state, String details, String distName, String paramName, String version, String text )
    {
        myStatus = state;
        myDetails = details;
        myDistName = distName;
        myParamName = paramName;
        myVersion = version;
        myText = text;
        myLastFeedback = false;
    }
    
    /**
     * @return the version
     */
    public String getVersion ()
    {
        return myVersion;
    }

    /**
     * @param version the version to set
     */
    public void setVersion (String version)
    {
        myVersion = version;
    }
    
    /**
     * 
     * @return true if there are no errors detected.
     */
    public boolean isOk ()
    {
        return State.OK.equals (myStatus);
    }

    /**
     * Method indicates that this is in validation result is used as last message.
     * When significant amount of validation results are stored then it may be interesting to check whether
     * validation is finished or not.
     * 
     * @return true if this instance is last feedback.
     */
    public boolean isLast ()
    {
        return myLastFeedback;
    }

    /**
     * Set this validation result as last one in the validation batch.
     * 
     * @see RAMLValidationResult.isLast
     * @param last
     */
    public void setLast (boolean last)
    {
        myLastFeedback = last;
    }
    
    /**
     * Creates new 'ok' result.
     * @return
     */
    public static RAMLValidationResult createOkResult()
    {
        return new RAMLValidationResult( State.OK );
    }
    
    /** 
     * Creates new 'error' result.
     * @return
     */
    public static RAMLValidationResult createErrorResult()
    {
        return new RAMLValidationResult( State.ERROR );
    }
    
    /** 
     * Creates new 'warning' result.
     * @return
     */
    public static RAMLValidationResult createWarningResult()
    {
        return new RAMLValidationResult( State.WARNING );
    }
    
    /**
     * @return the distName
     */
    public String getDistName()
    {
        // Returns "" for a null name, so the distinguished name element and cell never hold
        // "null".
        return myDistName != null ? myDistName : "";
    }

    /**
     * @return the parameter name prefixed with ": ", or empty string if none
     */
    public String getAdditionalText()
    {
        // Example: parameter name "maxPower" gives ": maxPower", which is appended directly after
        // the text in the XML output.
        return (myParamName != null && !"".equals (myParamName) ? ": " + myParamName : "");
    }    
    
    /**
     * 
     * @return the parameter name, or empty string if none
     */
    public String getAdditionalTextForCSV()
    {
        // A null or empty parameter name gives "", so this method never returns null.
        return ( myParamName != null && !"".equals (myParamName) ? myParamName : "" );
    }
    
    /**
     * @param distName
     *            the distName to set
     */
    public void setDistName(String distName)
    {
        myDistName = distName;
    }

    /**
     * @return the parameterName
     */
    public String getParameterName()
    {
        return myParamName;
    }

    /**
     * @param paramName the parameterName to set
     */
    public void setParameterName (String paramName)
    {
        myParamName = paramName;
    }
    
    public List<String> getAllInvalidParamNames ()
    {
        // Returns the live list. The add method below appends to it, so duplicates are kept.
        return myAllInvalidParamNames;
    }
    
    public void addAllInvalidParamNames (List<String> invalidParamNames)
    {
         myAllInvalidParamNames.addAll (invalidParamNames);
    }
    
    /**
     * @return the details
     */
    public String getDetails()
    {
        return myDetails;
    }

    /**
     * Details are always in CSV output between quotation marks(") and quotation marks
     * inside are doubled.
     * 
     * @return same as getDetails besides it's adjusted to be used in CSV.
     */
    public String getDetailsForCSV ()
    {
        // Example: a"b becomes "a""b" in the CSV. A null myDetails throws a NullPointerException.
        return '"' + myDetails.replace( "\"", "\"\"" ) + '"';
    }
    
    /**
     * @param details
     *            the details to set
     */
    public void setDetails(String details)
    {
        myDetails = details;
    }

    /**
     * @return the Status
     */
    public State getState()
    {
        return myStatus;
    }

    /**
     * @param state
     *            the status to set
     */
    public void setState(State state)
    {
        myStatus = state;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString ()
    {
        // The raw fields are used here, so nulls print as "null" and no CSV or XML adjustment
        // applies.
        return "DistName: " + myDistName + " Details: " + myDetails + " Status: " + myStatus
                + " Param: " + myParamName + " SourceIndex: " + mySourceIndex + " RID: " + myRelationshipId;
    }

    /**
     * @return the text
     */
    public String getText ()
    {
        return myText;
    }

    /**
     * @param text
     *            the text to set
     */
    public void setText (String text)
    {
        myText = text;
    }
    
    private Object mySource;

    public Object getSource ()
    {
        return mySource;
    }

    public void setSource (Object source)
    {
        mySource = source;
    }

    /**
     * See myCurrentObject
     * 
     * @see RAMLValidationContext
     */
    private int mySourceIndex = -1;

    public int getSourceIndex ()
    {
        return mySourceIndex;
    }

    /**
     * 
     * @param sourceIndex
     */
    public void setSourceIndex (int sourceIndex)
    {
        mySourceIndex = sourceIndex;
    }
    
    private String myRelationshipId = null;
    
    /**
     * 
     * @return myRelationshipId
     */
    public String getRelationshipId () 
    {
        return myRelationshipId;
    }
    
    /**
     * 
     * @param relationshipId
     */
    public void setRelationshipId (String relationshipId)
    {
        myRelationshipId = relationshipId;
    }
    
    /**
     * @return true if has a range check issue
     */
    public boolean hasRangeCheckIssue() 
    {
        return myRangeCheckIssue; 
    } 
    
    /**
     * @return true if has a range check issue or an invalid value check issue
     */
    public final boolean hasRangeCheckIssueAndInvalidValueCheckIssue() 
    {
        // Despite the name, this returns true when either flag is set.
        return myRangeCheckIssue || myInvalidValueCheckIssue; 
    } 
    
    /**
     * @param rangeCheckIssue whether there is a range check issue
     */
    public void setRangeCheckIssue(boolean rangeCheckIssue) 
    {
        myRangeCheckIssue = rangeCheckIssue; 
    }
    
    /**
     * @return true if has a invalid check issue
     */
    public boolean hasInvalidValueCheckIssue() 
    {
        return myInvalidValueCheckIssue; 
    } 
    
    /**
     * @param invalidCheckIssue whether there is an invalid value check issue
     */
    public void setInvalidValueCheckIssue(boolean invalidCheckIssue) 
    {
        myInvalidValueCheckIssue = invalidCheckIssue; 
    }
}
