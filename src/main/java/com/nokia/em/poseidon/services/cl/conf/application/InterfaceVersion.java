/*
 * Models an interface version filled in one of two shapes: a plain major, minor and build triple,
 * or a list of majors that carry their own minors, plus optional MR, feature build and patch. The
 * constructor pre-links a fixed major, minor and build chain; setMinor, setBuild and plain
 * setMajor calls copy values into it and make it the only entry of the majors list.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing any Version. i.e. 
 * <interfaceVersion type="1">
 *    <major>X</major>
 *    <minor>Y</minor>
 *    <build>Z</build>
 * </interfaceVersion>
 * 
 * or
 * 
 * <interfaceVersion type="11">
       <major>1</major>
       <minor>0</minor>
       <build>1</build>
       <mr>123</mr>
     </interfaceVersion>
 * 
 */
public class InterfaceVersion {
    private String myType;
    private List<ValueProvider> myMajors = new ArrayList<ValueProvider>();
    private FeatureBuild myFeatureBuild;
    private Patch myPatch;
    
    /**
     * Fixed chain for the plain triple; these objects are never replaced, only their values
     * change.
     */
    private Major myOldInterfaceMajor;
    private Minor myOldInterfaceMinor;
    private Build myOldInterfaceBuild;
    private MR myMR;
    
    /**
     * Attaches the minor to the major and the build to the minor once; the setters below only copy
     * values into these objects.
     */
    public InterfaceVersion() {
        myOldInterfaceMajor = new Major();
        myOldInterfaceMinor = new Minor();
        myOldInterfaceBuild = new Build();
        
        List<Minor> oldMinors = new ArrayList<Minor>();
        oldMinors.add(myOldInterfaceMinor);
        myOldInterfaceMajor.setMinors(oldMinors);
        
        List<Build> oldBuilds = new ArrayList<Build>();
        oldBuilds.add(myOldInterfaceBuild);
        myOldInterfaceMinor.setBuilds(oldBuilds);
    }
    
    public String getInterfaceType() {
        return myType;
    }

    public List<ValueProvider> getMajors() {
        return myMajors;
    }
    
    public void setInterfaceType(String type) {
           myType = type;
    }
    
    public void setMajors(List<ValueProvider> majors) {
        myMajors = majors;
    }
    
    public void setFeatureBuild(FeatureBuild featureBuild){
        myFeatureBuild = featureBuild;
    }

    public void setPatch(Patch patch){
        myPatch = patch;
    }
    
    public void setMr(MR mr){
        myMR = mr;
    }
    
    public MR getMR() {
        return myMR;
    }
    
    public boolean hasFeatureBuild() {
        return (myFeatureBuild != null);
    }
    
    public boolean hasMR() {
        return (myMR != null);
    }

    public boolean hasPatch() {
        return (myPatch != null);
    }

    /**
     * Requires hasFeatureBuild to be true; values below 100 give 0, so 80 gives 0 and 120 gives
     * 120.
     */
    public int getFeatureBuild() {
        if (myFeatureBuild.getValue() < 100) {
            return 0;
        } else {
            return myFeatureBuild.getValue();
        }
    }

    /**
     * Requires hasPatch to be true, since a null patch makes this throw.
     */
    public int getPatch() {
        return myPatch.getValue();
    }
    
    public Major getMajor() {
        return myOldInterfaceMajor;
    }
    
    public Minor getMinor() {
        return myOldInterfaceMinor;
    }
    
    public Build getBuild() {
        return myOldInterfaceBuild;
    }
    
    /**
     * A major whose getMinors is null is plain and only its value is copied into the fixed chain;
     * one with minors is appended as is.
     */
    public void setMajor(Major major) {
        if (major.getMinors() == null) {
            setOldMajor(major);
        } else {
            myMajors.add(major);
        }
    }
    
    /**
     * Copies only the value, then resets the majors list to the fixed chain, dropping majors
     * appended earlier through setMajor.
     */
    public void setMinor(Minor minor) {
        myOldInterfaceMinor.setValue(minor.getValue());
        setOldMajor(myOldInterfaceMajor);
    }
    
    public void setBuild(Build build) {
        myOldInterfaceBuild.setValue(build.getValue());
        setOldMajor(myOldInterfaceMajor);
    }
    
    /**
     * Rebuilds the majors list with the fixed major as its sole element; from setMinor and
     * setBuild the value copy is a no-op.
     */
    private void setOldMajor(Major major) {
        myOldInterfaceMajor.setValue(major.getValue());
        List<ValueProvider> majors = new ArrayList<ValueProvider>();
        majors.add(myOldInterfaceMajor);
        myMajors = majors;
    }
    
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("Interface type: ");
        stringBuffer.append(myType);
        stringBuffer.append(" Majors: ");
        stringBuffer.append(myMajors);

        // An MR takes precedence over a feature build. Either branch also shows the patch, or
        // null if no patch was set.
        if(hasMR()){
              stringBuffer.append("MR: " + getMR().getValue());
              stringBuffer.append("Patch: " + (myPatch == null ? null : getPatch()));
        }else if(hasFeatureBuild()){
            stringBuffer.append("Feature build: " + getFeatureBuild());
            stringBuffer.append("Patch: " + (myPatch == null ? null : getPatch()));
        }
        
        return stringBuffer.toString();
    }
}
