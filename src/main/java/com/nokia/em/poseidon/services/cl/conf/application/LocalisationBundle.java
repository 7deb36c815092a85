package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Class representing localisation bundle
 * i.e.
 * <bundle>help.bundle.string.properties</bundle>
 * 
 * Attribute:
 * language=”en-us”
 */
public class LocalisationBundle {
    private String myFilePath;
    
    /**
     * Set the file path value
     * @param filePathValue
     */
    public void setFilePath(String filePathValue) {
        this.myFilePath = filePathValue;
    }
    
    /**
     * Get the file path value
     * @return filePath
     */
    public String getFilePath() {
        return myFilePath;
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("FilePath: ");
        stringBuffer.append(myFilePath);
        return stringBuffer.toString();
    }
}
