package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * An abstract base class for the CMP configuration asynchronous events.
 */
public abstract class CmpConfigurationBaseEvent extends EventObject {

    /**
     * Stores CMP server address.
     */
    private String myCmpAddress;
    /**
     * Stores secondary CMP server address.
     */
    private String mySecondaryCmpAddress;
    /**
     * Stores CMP server port.
     */
    private String myCmpPort;
    /**
     * Stores secondary CMP server port.
     */
    private String mySecondaryCmpPort;
    /**
     * Stores CMP connection type.
     */
    private String myCmpDirect;
    /**
     * Stores secondary CMP connection type.
     */
    private String mySecondaryCmpDirect;
    /**
     * Stores CR address.
     */
    private String myCrAddress;
    /**
     * Stores CR port.
     */
    private String myCrPort;
    /**
     * Stores CA renew time.
     */
    private int myCaRenewalTime;
    /**
     * Stores number of SubjectAltNames.
     */
    private int myNumOfSubjectAltNames;
    /**
     * Stores Domain in SubjectAltName in IP format.
     */
    private String myDominInSubjectAltName;
    /**
     * Stores NE certificate renew time.
     */
    private int myNeRenewalTime;
    /**
     * Stores CMP polling timeout.
     */
    private int myCmpPollingTimeout;
    /**
     * Stores CA certificate subject name.
     */
    private String myCaSubjectName;
    /**
     * Stores secondary CA certificate subject name.
     */
    private String mySecondaryCaSubjectName;
    /**
     * Stores CRL update period in days.
     */
    private int myCrlUpdatePeriod;
    /**
     * Stores CMP state.
     */
    protected String myCmpState;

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
    public CmpConfigurationBaseEvent(Object aSource, String aCmpAddress, String aCmpPort,
            String aCrAddress, String aCrPort, int aCaRenewalTime, int aNeRenewalTime,
            String aCaSubjectName, int aCrlUpdatePeriod) {

        // This is the base constructor that every other constructor here chains to, so the source
        // check and the core fields always run first.
        super(aSource);
        myCmpAddress = aCmpAddress;
        myCmpPort = aCmpPort;
        myCrAddress = aCrAddress;
        myCrPort = aCrPort;
        myCaRenewalTime = aCaRenewalTime;
        myNeRenewalTime = aNeRenewalTime;
        myCaSubjectName = aCaSubjectName;
        // The secondary server fields, connection types and polling timeout stay null or zero
        // unless a longer constructor sets them.
        myCrlUpdatePeriod = aCrlUpdatePeriod;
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
     * @param aCaSubjectName CA certificate subject name
     * @param aCrlUpdatePeriod CRL update period in days
     * @param aCmpDirect CMP connection type.
     */
    public CmpConfigurationBaseEvent(Object aSource, String aCmpAddress, String aCmpPort,
            String aCrAddress, String aCrPort, int aCaRenewalTime, int aNeRenewalTime,
            String aCaSubjectName, int aCrlUpdatePeriod, String aCmpDirect) {

        // The connection type is set after the chained call, so this overload only adds it on top
        // of the core fields.
        this(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime, aNeRenewalTime,
                aCaSubjectName, aCrlUpdatePeriod);
        myCmpDirect = aCmpDirect;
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
     * @param aCaSubjectName CA certificate subject name
     * @param aCrlUpdatePeriod CRL update period in days
     * @param aCmpDirect CMP connection type.
     * @param aSecondaryCmpAddress Secondary Cmp server address.
     * @param aSecondaryCmpPort Secondary CMP server port
     * @param aSecondaryCmpDirect Secondary CMP connection type.
     * @param aSecondaryCaSubjectName Secondary CA subject name.
     * @param aCmpPollingTimeout Polling timeout in seconds.
     */
    public CmpConfigurationBaseEvent(Object aSource, String aCmpAddress,
                                             String aCmpPort, String aCrAddress, String aCrPort,
                                             int aCaRenewalTime, int aNeRenewalTime,
                                             String aCaSubjectName, int aCrlUpdatePeriod,
                                             String aCmpDirect,
                                             String aSecondaryCmpAddress,
                                             String aSecondaryCmpPort,
                                             String aSecondaryCmpDirect,
                                             String aSecondaryCaSubjectName,
                                             int aCmpPollingTimeout) {

        // The primary fields are set through the chain before the secondary fields; secondary
        // values left null mean no secondary server was given.
        this(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime, aNeRenewalTime,
                aCaSubjectName, aCrlUpdatePeriod, aCmpDirect);
        mySecondaryCmpAddress = aSecondaryCmpAddress;
        mySecondaryCmpDirect = aSecondaryCmpDirect;
        mySecondaryCaSubjectName = aSecondaryCaSubjectName;
        mySecondaryCmpPort = aSecondaryCmpPort;
        // The polling timeout stays zero when any shorter constructor is used.
        myCmpPollingTimeout = aCmpPollingTimeout;
    }

    /**
     * Sets number of subjects alt names parameter.
     * @param theNumOfSubjectAltNames signaling number of subject alt names.
     */
    public void setNumOfSubjectAltNames(int theNumOfSubjectAltNames) {
        // The number of subject alt names and the domain are not taken by any constructor, so they
        // stay zero and null unless these setters are called.
        myNumOfSubjectAltNames = theNumOfSubjectAltNames;
    }
    
    /**
     * Sets NE domain in subject alt name in IP format.
     * @param theDomainInSubjectAltName string signaling domain.
     */
    public void setDominInSubjectAltName(String theDomainInSubjectAltName) {
        // The spelling "Domin" is part of the public method name, so callers must use it as
        // written.
        myDominInSubjectAltName = theDomainInSubjectAltName;
    }

    /**
     * Gets number of subject alt names parameter.
     * @return number of subject alt names.
     */
    public int getNumOfSubjectAltNames() {
        return myNumOfSubjectAltNames;

    }

    /**
     * Gets NE domain in subject alt name in IP format.
     * @return string signaling domain.
     */
    public String getDominInSubjectAltName() {
        return myDominInSubjectAltName;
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
    public CmpConfigurationBaseEvent(Object aSource, String aCmpAddress, String aCmpPort,
            String aCrAddress, String aCrPort) {

        // With this overload both renewal times are -1, the subject name is null and the CRL
        // period is 0, which readers can check to spot unset values.
        this(aSource, aCmpAddress, aCmpPort, aCrAddress, aCrPort, -1, -1, null, 0);
    }

    /**
     * Return CMP server address.
     *
     * @return CMP server address
     */
    public String getCmpAddress() {
        return myCmpAddress;
    }

    /**
     * Return secondary CMP server address.
     *
     * @return secondary CMP server address
     */
    public String getSecondaryCmpAddress() {
        return mySecondaryCmpAddress;
    }

    /**
     * Return CMP server port.
     */
    public String getCmpPort() {
        return myCmpPort;
    }

    /**
     * Return secondary CMP server port.
     */
    public String getSecondaryCmpPort() {
        return mySecondaryCmpPort;
    }

    /**
     * Return CR address.
     *
     * @return CR address
     */
    public String getCrAddress() {
        return myCrAddress;
    }

    /**
     * Return CR port.
     */
    public String getCrPort() {
        return myCrPort;
    }

    /**
     * Return CA certificate renew time.
     *
     * @return CA certificate renew time
     */
    public int getCaRenewalTime() {
        return myCaRenewalTime;
    }

    /**
     * Return NE certificate renew time.
     *
     * @return NE certificate renew time
     */
    public int getNeRenewalTime() {
        return myNeRenewalTime;
    }

    /**
     * Return CA certificate subject name.
     *
     * @return CA certificate subject name
     */
    public String getCaSubjectName() {
        return myCaSubjectName;
    }

    /**
     * Return secondary CA certificate subject name.
     *
     * @return secondary CA certificate subject name
     */
    public String getSecondaryCaSubjectName() {
        return mySecondaryCaSubjectName;
    }

    /**
     * Return CRL update period in days.
     *
     * @return CRL update period in days.
     */
    public int getCrlUpdatePeriod() {
        return myCrlUpdatePeriod;
    }

    /**
     * Return CMP connection type.
     *
     * @return CMP connection type
     */
    public String getCmpDirect() {
        return myCmpDirect;
    }

    /**
     * Return secondary CMP connection type.
     *
     * @return secondary CMP connection type
     */
    public String getSecondaryCmpDirect() {
        return mySecondaryCmpDirect;
    }

    /**
     * Return CMP polling timeout.
     *
     * @return CMP polling timeout.
     */
    public int getCmpPollingTimeout() {
        return myCmpPollingTimeout;
    }
    
    /**
     * Return CMP state.
     *
     * @return CMP state.
     */
    public String getCmpState() {
        // This is only set by a subclass, since no constructor in this class takes a state;
        // otherwise it is null.
        return myCmpState;
    }
}
