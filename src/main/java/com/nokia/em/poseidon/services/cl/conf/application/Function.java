package com.nokia.em.poseidon.services.cl.conf.application;

import com.nokia.em.poseidon.PoseidonRuntime;

/**
 * Class representing any Function. i.e. 
 * <function name="DefaultCommgFunction" description="Default LLte Function for COMMG (Compact version)" instanceReusable="true" > 
 * <userhome>/home/.commg</userhome>
 * Function could also be included only by 'name' ie. <function name="..."/>' in case it is required
 * by an interface only
 */
public class Function {
    /**
     * Only the name is needed when a function is listed by name alone; every other field may then
     * stay null or false.
     */
    private String myName;
    private String myDescription;
    private boolean myInstanceCanBeReused;
    private String myUserhome;
    private String myAdditionalProperties;
    private boolean myRequireBanner;
    
    
    public Function() {}
    
    public Function(String functionName) {
        myName = functionName;
    }
    
    /**
     * Returns the Function description
     * @return Function description
     */
    public String getDescription(){
        return myDescription;
    }
    
    /**
     * Set the Function description
     * @param description Function description
     */
    public void setDescription(String description){
        myDescription = description;
    }
    
    /**
     * Returns Function name
     * @return Function name
     */
    public String getName(){
        return myName;
    }
    
    /**
     * Set the name for the function
     * @param name Function name
     */
    public void setName(String name){
        myName = name;
    }
    
    /**
     * Get instance reusable value
     * @return instance reuse value
     */
    public boolean getInstanceReusable() {
        return myInstanceCanBeReused;
    }
    
    public void setInstanceReusable(boolean value) {
        myInstanceCanBeReused = value;
    }

    public String getUserhome() {
        return myUserhome;
    }

    public void setUserhome(String userhome) {
        myUserhome = userhome;
    }
    
    /**
     * Get additional properties for infrastructure functions
     * @return additionalProperties
     */
    public String getAdditionalProperties() {
        return myAdditionalProperties;
    }

    /**
     * Set additional properties for infrastructure functions
     * @param additionalProperties
     */
    public void setAdditionalProperties(String additionalProperties) {
        myAdditionalProperties = additionalProperties;
    }
    
    /**
     * Show the Nokia legal notice disclaimer banner or not?
     * @return Require banner (true/false)
     */
    public boolean getRequireBanner(){
        return myRequireBanner;
    }

    /**
     * Set the value: show the Nokia legal notice disclaimer banner or not?
     * @param requireBanner: true = show the banner, false = don't show the banner
     */
    public void setRequireBanner(boolean requireBanner) {
        // Legal notice is disabled with the -ignoreLegalNotice flag
        myRequireBanner = requireBanner && !PoseidonRuntime.getRuntime().getParameters().isDefined("ignoreLegalNotice");
    }
    

    
    public String toString() {
        // Prints only the name and description; the reuse flag, user home and banner flag are left
        // out.
        StringBuffer stringBuffer = new StringBuffer("Name: ");
        stringBuffer.append(myName);
        stringBuffer.append(" Description: ");
        stringBuffer.append(myDescription);
        
        return stringBuffer.toString();
    }
}
