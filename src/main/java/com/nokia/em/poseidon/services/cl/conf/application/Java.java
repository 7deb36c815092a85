package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

/**
 * Class representing java element
 * i.e. 
 * <java javaVersion="1.6" applicationParams="-..i nterface 9 ...">
 */
public class Java {
    private String myJavaVersion;
    private String myApplicationParams;
    private ClassPath myClassPath;
    private List<VmParams> myVmParams;
    private String myStartClass;
    
    public String getApplicationParams() {
        return myApplicationParams;
    }
    
    public ClassPath getClassPath() {
        return myClassPath;
    }
    
    public String getJavaVersion() {
        return myJavaVersion;
    }

    public String getStartClass() {
        return myStartClass;
    }
    
    /**
     * Get vm options
     * @return vm options
     */
    public String getVmParams() {
        return getVmParams(null);
    }
    
    /**
     * Get vm option based on preferred interfaceId.
     * VmParam array is searched first for matching interfaceId and if not found the first object without
     * interfaceId is used.
     * @param interfaceId
     * @return vm params
     */
    public String getVmParams(String interfaceId) {
        if (interfaceId != null) {
            // Throws NullPointerException if setVmParamss has never been called.
            for (VmParams vmParams : myVmParams) {
                String intface = vmParams.getInterface();
                if (interfaceId.equals(intface)) {
                    return vmParams.getVmParams();
                }
            }
        }
        
        // preferred interfaceId not found, try to find object without interface value
        for (VmParams vmParams : myVmParams) {
            String intface = vmParams.getInterface();
            if (intface == null || "".equals(intface)) {
                return vmParams.getVmParams();
            }
        }
        
        // if there is at least one VmParam, return that.
        if (!myVmParams.isEmpty()) {
            return myVmParams.get(0).getVmParams();
        }
        
        return null;
    }
    
    /**
     * Set the application parameters for JVM
     * @param applicationParams String object of application parameters
     */
    public void setApplicationParams(String applicationParams) {
        myApplicationParams = applicationParams;
    }
    
    /**
     * Set the classpath
     * @param classPath Classpath object
     */
    public void setClassPath(ClassPath classPath) {
        myClassPath = classPath;
    }
    
    /**
     * Set the java version
     * @param javaVersion String of java version, e.g. "1.5"
     */
    public void setJavaVersion(String javaVersion) {
        myJavaVersion = javaVersion;
    }
    
    /**
     * Set the start class
     * @param startClass start class
     */
    public void setStartClass(String startClass) {
        myStartClass = startClass;
    }
    
    /**
     * Set array of VM Params
     * @param vmParams
     */
    public void setVmParamss(List<VmParams> vmParams) {
        myVmParams = vmParams;
    }
    

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("JavaVersion: ");
        stringBuffer.append(myJavaVersion);
        stringBuffer.append(", ApplicationParams: ");
        stringBuffer.append(myApplicationParams);
        stringBuffer.append(", Classpath: ");
        stringBuffer.append(myClassPath);
        stringBuffer.append(", VmParams: ");
        stringBuffer.append(myVmParams);
        stringBuffer.append(", StartClass: ");
        stringBuffer.append(myStartClass);
        return stringBuffer.toString();
    }
}
