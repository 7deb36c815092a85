package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.io.Serializable;

/**
 * RAML log element that presents the history of the managed objects
 * 
 * 
 * Log entry structure within the RAML file
 */
public class RAMLLogEntry implements Serializable  {

    /**
     * Changing this breaks deserialization of previously serialized log entries.
     */
    private static final long serialVersionUID = -7615324494729936515L;
    
    /**
     * Fields start empty rather than null so toString and toXmlString never print "null".
     */
    private String myDateTime = "";
    private String myAction = "";
    private String myUser = "";
    private String myAppInfo = "";
    private String myContent = "";
    private String myAdaptationVersionMinor = "";
    private String myAppVersion = "";

    /**
     * Set date and time
     * @param time date and time 
     */
    public void setDateTime(String time) {
        // Null is ignored by every setter, so a field cannot be reset to null.
        if (time != null) {
            myDateTime = time;
        }
    }

    /**
     * Set action  
     * @param action action
     */
    public void setAction(String action) {
        if (action != null) {
            myAction = action;
        }
    }

    /**
     * Set user
     * @param user user
     */
    public void setUser(String user) {
        if (user != null) {
            myUser = user;
        }
    }

    /**
     * Set application info
     * @param appInfo application info
     */
    public void setAppInfo(String appInfo) {
        if (appInfo != null) {
            myAppInfo = appInfo;
        }
    }
 
    /**
     * Set content
     * @param content content
     */
    public void setContent(String content) {
        if (content != null) {
            myContent = content;
        }
    }

    /**
     * Set adaptation version minor info
     * @param adaptationVersionMinor Adaptation version minor info
     */
    public void setAdaptationVersionMinor(String adaptationVersionMinor) {
        if (adaptationVersionMinor != null) {
            myAdaptationVersionMinor = adaptationVersionMinor;
        }
    }

    /**
     * Set application version
     * @param appVersion application version
     */
    public void setAppVersion(String appVersion) {
        if (appVersion != null) {
            this.myAppVersion = appVersion;
        }
    }

    /**
     * Get date and time
     * @return date and time
     */
    public String getDateTime() {
        return myDateTime;
    }

    /**
     * Get action  
     * @return action
     */
    public String getAction() {
        return myAction;
    }
    
    /**
     * Get user
     * @return user
     */
    public String getUser() {
        return myUser;
    }

    /**
     * Get application info
     * @return application info
     */
    public String getAppInfo() {
        return myAppInfo;
    }

    /**
     * Get content  
     * @return content
     */
    public String getContent() {
        return myContent;
    }

    /**
     * Get adaptation version minor  
     * @return adaptation version minor
     */
    public String getAdaptationVersionMinor() {
        return myAdaptationVersionMinor;
    }

    /**
     * Get application version  
     * @return application version
     */
    public String getAppVersion() {
        return myAppVersion;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The first label has no line break before it, so " Date" follows "RAMLLogEntry:" on the
        // same line.
        builder.append("RAMLLogEntry:");
        builder.append("  Date: " + myDateTime + "\n");
        builder.append("  Action: " + myAction + "\n");
        builder.append("  User: " + myUser + "\n");
        builder.append("  Application Info: " + myAppInfo + "\n");
        builder.append("  Content: " + myContent + "\n");
        builder.append("  Adaptation Version: " + myAdaptationVersionMinor + "\n");
        builder.append("  Application Version: " + myAppVersion + "\n");
        return builder.toString();
    }

    /**
     * Get the XML representation of the log entry
     * @return XML string of the log node
     */
    public String toXmlString() {
        StringBuilder ramlObjectData = new StringBuilder();
        // Attributes are always written, empty ones included, in this fixed order; each value is
        // XML encoded.
        ramlObjectData.append("<log");
        ramlObjectData.append(" action=");
        ramlObjectData.append("\"" + XmlUtils.encode(myAction) + "\"");
        ramlObjectData.append(" adaptationVersionMinor=");
        ramlObjectData.append("\"" + XmlUtils.encode(myAdaptationVersionMinor) + "\"");
        ramlObjectData.append(" appInfo=");
        ramlObjectData.append("\"" + XmlUtils.encode(myAppInfo) + "\"");
        ramlObjectData.append(" appVersion=");
        ramlObjectData.append("\"" + XmlUtils.encode(myAppVersion) + "\"");
        ramlObjectData.append(" dateTime=");
        ramlObjectData.append("\"" + XmlUtils.encode(myDateTime) + "\"");
        ramlObjectData.append(" user=");
        ramlObjectData.append("\"" + XmlUtils.encode(myUser) + "\"");
        ramlObjectData.append(" content=");
        ramlObjectData.append("\"" + XmlUtils.encode(myContent) + "\"");
        ramlObjectData.append("/>");

        return ramlObjectData.toString();
    }   
}
