package com.nokia.em.poseidon.services.certificate.event;

/**
 * An event containing the CMP configuration to be sent.
 */
public class SendCmpConfigurationEvent extends CmpConfigurationBaseEvent {

    private String myRefNum;
    /**
     * Holds the pre-shared key in plain text for the receiver; getPreSharedKey() returns it as is.
     */
    private String myPsk;

    /**
     * Construct a new CMP event.
     *
     * @param source          Source instance
     * @param aCmpAddress     CMP server address
     * @param aCmpPort        CMP server port
     * @param aRefNum         CMP NE reference number
     * @param aPsk            CMP pre-shared key
     * @param aCrAddress      CR address
     * @param aCrPort         CR port
     * @param aCaRenewalTime  CA renew time
     * @param aNeRenewalTime  NE certificate renew time
     * @param aCaSubjectName  CA certificate subject name
     * @param aCrlUpdatePeriod CRL update period in days
     */
    public SendCmpConfigurationEvent(Object source, String aCmpAddress, String aCmpPort,
            String aRefNum, String aPsk, String aCrAddress, String aCrPort, int aCaRenewalTime,
            int aNeRenewalTime, String aCaSubjectName, int aCrlUpdatePeriod) {
        // The secondary server fields, polling timeout and CMP state stay unset for this event.
        super(source, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime,
                aNeRenewalTime, aCaSubjectName, aCrlUpdatePeriod);
        myRefNum = aRefNum;
        myPsk = aPsk;
    }

    /**
     * Construct a new CMP event.
     *
     * @param source          Source instance
     * @param aCmpAddress     CMP server address
     * @param aCmpPort        CMP server port
     * @param aRefNum         CMP NE reference number
     * @param aPsk            CMP pre-shared key
     * @param aCrAddress      CR address
     * @param aCrPort         CR port
     * @param aCaRenewalTime  CA renew time
     * @param aNeRenewalTime  NE certificate renew time
     * @param aCaSubjectName  CA certificate subject name
     * @param aCrlUpdatePeriod CRL update period in days
     * @param aCmpDirect Connection type
     */
    public SendCmpConfigurationEvent(Object source, String aCmpAddress, String aCmpPort,
            String aRefNum, String aPsk, String aCrAddress, String aCrPort, int aCaRenewalTime,
            int aNeRenewalTime, String aCaSubjectName, int aCrlUpdatePeriod, String aCmpDirect) {
        super(source, aCmpAddress, aCmpPort, aCrAddress, aCrPort, aCaRenewalTime,
                aNeRenewalTime, aCaSubjectName, aCrlUpdatePeriod, aCmpDirect);
        // The assignment order does not matter here; both fields are set only after the base
        // constructor has finished.
        myPsk = aPsk;
        myRefNum = aRefNum;
    }

    public String getRefNum() {
        return myRefNum;
    }

    public String getPreSharedKey() {
        return myPsk;
    }

}
