/*
 * Holds a VM parameter string, which can be set only through the constructor, and an interface
 * name that can be set later.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class VmParams
{
    private String myInterface;
    private String myVMParams;

    public VmParams()
    {
        super();
    }

    /**
     * Constructs a new VMParams object.
     * 
     * @param vmParams The VM parameters.
     */
    public VmParams(final String vmParams)
    {
        super();
        // The no-argument constructor leaves this null, and no setter exists to fill it later.
        myVMParams = vmParams;
    }

    public void setInterface(final String intface)
    {
        myInterface = intface;
    }

    public String getInterface()
    {
        return myInterface;
    }

    public String getVmParams()
    {
        return myVMParams;
    }
}
