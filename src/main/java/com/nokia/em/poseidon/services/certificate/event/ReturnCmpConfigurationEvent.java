package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * CMP configuration returns current CMP configuration and state.
 */
public class ReturnCmpConfigurationEvent extends CmpConfigurationBaseEvent {

    /**
     * This stays null until setTriggerEvent is called; no constructor sets it.
     */
    private EventObject myTriggerEvent;

    /**
     * Construct a new event for CMP configuration.
     *
     * @param aSource Source instance
     * @param aCmpAddress CMP server address
     * @param aCmpPort CMP server port
     * @param aCrAddress CR address
     * @param aCrPort CR port
     * @param aCaRenewalTime CA renew time
     * @param aNeRenewalTime NE certificate renew time
     * @param aCaSubjectName CA certificate subject name
     * @param aCrlUpdatePeriod CRL update period in days
     */
    public ReturnCmpConfigurationEvent(Object aSource, String aCmpAddress,
            String aCmpPort, String aCrAddress, String aCrPort, int aCaRenewalTime,
            int aNeRenewalTime, String aCaSubjectName, int aCrlUpdatePeriod) {
        // The CMP state is only set by the longest constructor, so with this overload
        // getCmpState() returns null.
        super(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime,
                aNeRenewalTime, aCaSubjectName, aCrlUpdatePeriod);
    }

    /**
     * Construct a new event for CMP configuration.
     *
     * @param aSource         Source instance
     * @param aCmpAddress     CMP server address
     * @param aCmpPort        CMP server port
     * @param aCrAddress      CR address
     * @param aCrPort         CR port
     * @param aCaRenewalTime  CA renew time
     * @param aNeRenewalTime  NE certificate renew time
     * @param aCaSubjectName  CA certificate subject name
     * @param aCrlUpdatePeriod CRL update period in days
     * @param aCmpDirect      CMP connection type
     */
    public ReturnCmpConfigurationEvent(Object aSource, String aCmpAddress,
                String aCmpPort, String aCrAddress, String aCrPort, int aCaRenewalTime,
                int aNeRenewalTime, String aCaSubjectName, int aCrlUpdatePeriod,
                String aCmpDirect) {

        super(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime,
        aNeRenewalTime, aCaSubjectName, aCrlUpdatePeriod, aCmpDirect);
    }

    /**
     * Construct a new event for CMP configuration.
     *
     * @param aSource                 Source instance
     * @param aCmpAddress             CMP server address
     * @param aCmpPort                CMP server port
     * @param aCrAddress              CR address
     * @param aCrPort                 CR port
     * @param aCaRenewalTime          CA renew time
     * @param aNeRenewalTime          NE certificate renew time
     * @param aCaSubjectName          CA certificate subject name
     * @param aCrlUpdatePeriod        CRL update period in days
     * @param aCmpDirect              CMP connection type
     * @param aSecondaryCmpAddress    Secondary Cmp server address.
     * @param aSecondaryCmpPort       Secondary CMP server port
     * @param aSecondaryCmpDirect     Secondary CMP connection type.
     * @param aSecondaryCaSubjectName Secondary CA certificate subject name
     * @param aCmpPollingTimeout      Polling timeout in seconds.
     * @param aCmpState               Current CMP state.
     */
    public ReturnCmpConfigurationEvent(Object aSource, String aCmpAddress,
                String aCmpPort, String aCrAddress, String aCrPort, int aCaRenewalTime,
                int aNeRenewalTime, String aCaSubjectName, int aCrlUpdatePeriod,
                String aCmpDirect, String aSecondaryCmpAddress,
                String aSecondaryCmpPort, String aSecondaryCmpDirect,
                String aSecondaryCaSubjectName, int aCmpPollingTimeout,
                String aCmpState) {

        super(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime,
        aNeRenewalTime, aCaSubjectName, aCrlUpdatePeriod, aCmpDirect,
        aSecondaryCmpAddress, aSecondaryCmpPort, aSecondaryCmpDirect,
        aSecondaryCaSubjectName, aCmpPollingTimeout);
        // The state goes into the protected field of the base class, because the base constructors
        // do not take it.
        myCmpState = aCmpState;
    }

    /**
     * Construct a new event for CMP configuration.
     *
     * @param aSource Source instance
     * @param aCmpAddress CMP server address
     * @param aCmpPort CMP server port
     * @param aCrAddress CR address
     * @param aCrPort CR port
     * @param aCaRenewalTime CA renew time
     * @param aNeRenewalTime NE certificate renew time
     */
    public ReturnCmpConfigurationEvent(Object aSource, String aCmpAddress,
                String aCmpPort, String aCrAddress, String aCrPort, int aCaRenewalTime,
                int aNeRenewalTime) {
        // This leaves the subject name null and the CRL update period 0, and the connection type
        // and secondary fields stay unset.
        this(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime,
                aNeRenewalTime, null, 0);
    }

    /**
     * Construct a new event for CMP configuration.
     *
     * @param aSource Source instance
     * @param aCmpAddress CMP server address
     * @param aCmpPort CMP server port
     * @param aCrAddress CR address
     * @param aCrPort CR port
     */
    public ReturnCmpConfigurationEvent(Object aSource, String aCmpAddress,
                String aCmpPort, String aCrAddress, String aCrPort) {
        // Both renewal times become -1, which marks them as not given; this matches the base
        // class's five-argument constructor.
        this(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, -1, -1);
    }

    /**
     * Preserve triggering event so we can propagate it further if needed.
     * @param aTriggerEvent the triggering event
     */
    public void setTriggerEvent(EventObject aTriggerEvent) {
        myTriggerEvent = aTriggerEvent;
    }

    /**
     * Get the received event so we can propagate it further if needed.
     * @return the triggering event
     */
    public EventObject getTriggerEvent() {
        return myTriggerEvent;
    }
}
