/*
 * Exercises the certificate helpers on demo PEM files and on a PKCS#12 store generated at test
 * time with the JDK keytool. It covers parsing, the CA and key-usage checks, the fingerprint, the
 * content row and common-name extraction from distinguished names. It also reads certificates and
 * private keys with the right and a wrong password, and round-trips a key through PEM. Failed
 * parsing is expected to give null or an empty list, except that a certificate passed as a private
 * key must throw. The last test builds the certificate panel with only the vendor view enabled.
 */
package com.nokia.em.poseidon.gui.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.ComponentLookup;
import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory.PROPERTY;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateUtilsTest {

    /**
     * Gives each test its own directory, removed afterwards, for the files it generates.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    /**
     * Going through toURI turns escaped characters of the resource URL into a real path. This
     * needs the resources to lie as plain files, because File rejects URIs that are not file URIs.
     */
    static File demoPem(String name) throws Exception {
        return new File(CertificateUtilsTest.class.getResource(
                "/com/nokia/em/poseidon/demos/components/certificate/" + name).toURI());
    }

    @Test
    public void pemCertificatesAreParsedAndDescribed() throws Exception {
        X509Certificate ca = CertificateUtils.parseCertificate(demoPem("cacertificate.pem"));
        X509Certificate ne = CertificateUtils.parseCertificate(demoPem("valid_certificate.pem"));

        assertTrue(CertificateUtils.isCertificate(ca));
        assertTrue(CertificateUtils.isCACertificate(ca));
        assertFalse(CertificateUtils.isCACertificate(ne));
        assertTrue(CertificateUtils.checkKeyUsage(ca, 5));   // keyCertSign
        assertFalse(CertificateUtils.checkKeyUsage(ne, 5));
        // Two hex digits per byte, with colons between the bytes: 20 x 2 + 19 = 59 characters.
        assertEquals(59, CertificateUtils.parseFingerprint(ca).length()); // 20 bytes "AA:BB:..."

        // The row has seven columns, starting with the subject common name, the issuer common name
        // and the serial number.
        Object[] content = CertificateUtils.parseCertificateContent(ne);
        assertEquals(7, content.length);
        assertEquals("myNE", content[0]);
        assertEquals("Poseidon Demo CA", content[1]);
        assertEquals(CertificateUtils.parseSerialNumber(ne), content[2]);

        // not a certificate, or no file: null instead of an exception
        File text = myFolder.newFile("notes.pem");
        assertNull(CertificateUtils.parseCertificate(text));
        assertNull(CertificateUtils.parseCertificate(null));
        assertNull(CertificateUtils.getFileContent(new File(myFolder.getRoot(), "missing")));
    }

    @Test
    public void commonNameIsTakenFromTheDistinguishedName() {
        assertEquals("Demo CA", CertificateUtils.parseCommonName("CN=Demo CA, O=Poseidon, C=FI"));
        // A quoted value keeps its inner comma and loses the quotes. A name with no CN comes back
        // unchanged.
        assertEquals("Smith, John", CertificateUtils.parseCommonName("O=Poseidon, CN=\"Smith, John\""));
        assertEquals("O=Poseidon, C=FI", CertificateUtils.parseCommonName("O=Poseidon, C=FI"));
    }

    @Test
    public void pkcs12ContentAndPrivateKeysAreRead() throws Exception {
        File p12 = new File(myFolder.getRoot(), "ne.p12");
        // Runs keytool from the running Java installation to create one RSA key pair with a
        // self-signed certificate under alias ne. stderr is merged into stdout, so a single stream
        // carries all output.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "ne",
                "-dname", "CN=Test NE", "-keyalg", "RSA", "-keysize", "2048").redirectErrorStream(true).start();
        // Exit code 0 means the store was written.
        assertEquals(0, keytool.waitFor());

        List<X509Certificate> certificates = CertificateUtils.parseCertificates(p12, "secret");
        assertEquals(1, certificates.size());
        // RFC1779 renders the subject in the CN=... form that parseCommonName parses.
        assertEquals("Test NE", CertificateUtils.parseCommonName(
                certificates.get(0).getSubjectX500Principal().getName("RFC1779")));
        // A wrong store password gives empty lists rather than an exception, both for certificates
        // and for keys.
        assertTrue(CertificateUtils.parseCertificates(p12, "wrong").isEmpty());
        assertTrue(CertificateUtils.parsePrivateKey(p12, "wrong").isEmpty());

        List<Key> keys = CertificateUtils.parsePrivateKey(p12, "secret");
        assertEquals(1, keys.size());
        // PEM round trip through a PKCS#8 file
        File pem = new File(myFolder.getRoot(), "ne.key");
        FileOutputStream out = new FileOutputStream(pem);
        // encodeKeyToPemFormat yields the bytes of a PEM text. Reading them back must reproduce
        // the original encoded key byte for byte.
        out.write(CertificateUtils.encodeKeyToPemFormat(keys.get(0)));
        out.close();
        PrivateKey key = CertificateUtils.parsePrivateKey(pem);
        assertArrayEquals(keys.get(0).getEncoded(), key.getEncoded());
    }

    /**
     * Any exception type satisfies the test.
     */
    @Test(expected = Exception.class)
    public void aCertificateIsNotAPrivateKey() throws Exception {
        CertificateUtils.parsePrivateKey(demoPem("cacertificate.pem"));
    }

    @Test
    public void aPanelWithTheVendorViewAloneShowsIt() {
        // With both tabs off and vendor support on, the panel must still contain the vendor view.
        Map<PROPERTY, Object> properties = new HashMap<PROPERTY, Object>();
        properties.put(PROPERTY.EM_TAB, false);
        properties.put(PROPERTY.NE_TAB, false);
        properties.put(PROPERTY.VENDOR_CERTIFICATE_SUPPORT, true);
        CertificateController controller = new CertificateController();
        controller.setProperties(properties);
        assertNotNull(ComponentLookup.find(new CertificatePanel(controller), CertificateVendorView.class));
    }
}
