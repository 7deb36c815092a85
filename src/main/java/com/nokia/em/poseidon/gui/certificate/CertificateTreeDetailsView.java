/*
 * Turns X509 certificates into branches of a details tree, one expanded branch per non-null
 * certificate, holding labelled fields for subject and issuer common names, validity dates, serial
 * number and fingerprint. An optional empty branch can mark a private key ahead of them. All
 * labels come from the class's localized resource bundle. The branch title depends on whether
 * CertificateUtils reports a CA certificate; non-CA titles start with an NE name read once from
 * the CertificateUIFactory singleton at construction.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.TreeDetailsView;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This Class define how to show details in a tree
 *
 */
public class CertificateTreeDetailsView extends TreeDetailsView {
    //Date format in the tree
    private static final String CERTIFICATE_DATE_FORMAT = "dd-MMM-yyyy";
    /**
     * Field initializers run before the constructor body, so the bundle is already set when the
     * constructor needs its fallback NE name.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBundle(getClass());
    private SimpleDateFormat myDateFormat = new SimpleDateFormat(CERTIFICATE_DATE_FORMAT);
    
    // In order to show the name of NE tab in tree, use one property of CertificateUIFactory
    private String myNeName;
    
    public CertificateTreeDetailsView() {
        // The NE name is read only here, so setting NE_NAME on the factory after this view exists
        // does not change its titles; a non-String value fails the cast with ClassCastException.
        Object neName = CertificateUIFactory.getInstance().getProperty(CertificateUIFactory.PROPERTY.NE_NAME);
        myNeName = neName != null ? (String)neName : myResourceBundle.getString("CertificateManagement.NeName_Text");
    }
    
    /**
     * Add CA certificates and other certificates into the tree. 
     * 
     * @param certificates
     */
    public void addCertificates(List<X509Certificate> certificates, Boolean containsPrivKey) {
       
        // Unboxing a null containsPrivKey throws NullPointerException; when true, the empty branch
        // is added before any certificate, so it shows first.
        if (containsPrivKey) {
            LinkedHashMap<String, String> certificateContent = new LinkedHashMap<String, String>();
            addBranch(myResourceBundle.getString("CertificatePanel.PrivateKey_Button_Text"), certificateContent);
        }
        
        // A null list throws NullPointerException, while null elements are skipped by
        // addCertificate.
        for (X509Certificate certificate : certificates) {
            addCertificate(certificate);
        }
    }
    
    // Add a single certificate as a branch of the tree
    public void addCertificate(X509Certificate certificate) {
        if (certificate != null) {

            // LinkedHashMap keeps insertion order, so fields appear in the order put below; two
            // equal localized labels would leave only the later value.
            LinkedHashMap<String, String> certificateContent = new LinkedHashMap<String, String>();
            certificateContent.put(
                    myResourceBundle.getString("CertificateManagement.IssuedTo_Text"),
                    CertificateUtils.parseCommonName(certificate.getSubjectX500Principal().getName("RFC1779")));
            certificateContent.put(
                    myResourceBundle.getString("CertificateManagement.IssuedBy_Text"),
                    CertificateUtils.parseCommonName(certificate.getIssuerX500Principal().getName("RFC1779")));
            // Unlike the table model, no null check here: a null date would throw
            // NullPointerException on getTime.
            Date startTime = certificate.getNotBefore();
            certificateContent.put(
                    myResourceBundle.getString("CertificateManagement.ValidFrom_Text"), 
                    myDateFormat.format(startTime.getTime()));
            Date endTime = certificate.getNotAfter();
            certificateContent.put(
                    myResourceBundle.getString("CertificateManagement.ValidTo_Text"), 
                    myDateFormat.format(endTime.getTime()));
            certificateContent.put(
                    myResourceBundle.getString("CertificateManagement.SerialNumber_Text"), 
                    CertificateUtils.parseSerialNumber(certificate));
            certificateContent.put(
                    myResourceBundle.getString("CertificateManagement.Fingerprint_Text"), 
                    CertificateUtils.parseFingerprint(certificate));      

            // CA certificates get a fixed localized title; other certificates get the NE name, a
            // space, then the localized certificate text.
            if (CertificateUtils.isCACertificate(certificate)) {
                addBranch(
                        myResourceBundle.getString("CertificatePanel.CaCertificateDetails_Text"), 
                        certificateContent);
            } else {
                addBranch(
                        myNeName
                        + " "
                        + myResourceBundle.getString("CertificatePanel.Certificate_Text"),
                        certificateContent);
            }
            
            // Call expandAll() to show whole tree content
            expandAll();
        }
    }
}
