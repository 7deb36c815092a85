/*
 * Selects interface links by source, by target or by both, using exact string comparison. A
 * factory method fixes the filter at construction, determineFilteredFields then picks which fields
 * to compare, and isMatch applies that choice to a RAMLInterface.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;

public class RAMLInterfaceFilter implements Serializable
{
    private static final long serialVersionUID = 779569353287110051L;

    private enum Field
    {
        SOURCE,TARGET,BOTH;
    }

    private String mySource;
    private String myTarget;
    private Field  myFilteredFields;

    /**
     * The constructor is private, so filters come only from the factories, which pass an empty
     * string for the side that is not filtered.
     */
    private RAMLInterfaceFilter(String source,String target)
    {
        mySource = TextUtils.stringIntern(source);
        myTarget = TextUtils.stringIntern(target);
        determineFilteredFields();
    }

    public static RAMLInterfaceFilter createFilterForSource(String source)
    {
        return new RAMLInterfaceFilter(source,"");
    }

    public static RAMLInterfaceFilter createFilterForTarget(String target)
    {
        return new RAMLInterfaceFilter("",target);
    }

    public static RAMLInterfaceFilter createFilter(String source,String target)
    {
        return new RAMLInterfaceFilter(source,target);
    }

    /**
     * When only one field is compared, the other stored value is never looked at, so a target-only
     * filter accepts interfaces with any source. BOTH needs the source and the target to be equal.
     */
    public boolean isMatch(RAMLInterface ramlInterface)
    {
        switch(myFilteredFields)
        {
            case SOURCE:  return mySource.equals(ramlInterface.getSource());
            case TARGET:  return myTarget.equals(ramlInterface.getTarget());
            case BOTH:    return mySource.equals(ramlInterface.getSource()) &&
                                 myTarget.equals(ramlInterface.getTarget());
            default:
        }

        return true;
    }

    /**
     * The source is tested first, so when both fields are empty the TARGET case is chosen.
     */
    private void determineFilteredFields()
    {
        // an empty field is not filtered, so only the other one is compared
        if("".equals(mySource)) myFilteredFields = Field.TARGET;
        else if("".equals(myTarget)) myFilteredFields = Field.SOURCE;
        else myFilteredFields = Field.BOTH;
    }

    public String getSource()
    {
        return mySource;
    }

    public String getTarget()
    {
        return myTarget;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Interface filter source: ");
        sb.append(mySource);
        sb.append(" target: ");
        sb.append(myTarget);
        return sb.toString();
    }
}
