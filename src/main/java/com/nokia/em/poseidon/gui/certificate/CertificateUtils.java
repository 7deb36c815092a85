package com.nokia.em.poseidon.gui.certificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Static helpers of the certificate management: reading certificates and keys
 * from files (PEM or DER X.509, PKCS#12, PKCS#8), checks and display texts.
 */
public final class CertificateUtils {

    /** PEM frame of a PKCS#8 private key. */
    private static final String PEM_KEY_BEGIN = "-----BEGIN PRIVATE KEY-----";
    private static final String PEM_KEY_END = "-----END PRIVATE KEY-----";
    private static final String[] KEY_ALGORITHMS = {"RSA", "EC", "DSA"};

    private static Logger theLogger = Logger.getLogger(CertificateUtils.class);

    private CertificateUtils() {
    }

    /**
     * Reads an X.509 certificate (PEM or DER) from a file.
     * @param file the file
     * @return the certificate, or null if the file holds none
     */
    public static X509Certificate parseCertificate(File file) {
        byte[] content = getFileContent(file);
        if (content == null) {
            return null;
        }
        try {
            return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(content));
        } catch (Exception e) {
            theLogger.debug("No certificate in " + file + ": " + e);
            return null;
        }
    }

    /**
     * Reads the certificates of a PKCS#12 file: the chain of each key entry, then the
     * trusted certificates.
     * @param file the file
     * @param password the file's password
     * @return the certificates; empty if the file or the password is wrong
     */
    public static List<X509Certificate> parseCertificates(File file, String password) {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>();
        KeyStore store = loadPkcs12(file, password);
        if (store == null) {
            return certificates;
        }
        try {
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate[] chain = store.getCertificateChain(alias);
                if (chain == null) {
                    chain = new Certificate[] {store.getCertificate(alias)};
                }
                for (Certificate certificate : chain) {
                    if (certificate instanceof X509Certificate && !certificates.contains(certificate)) {
                        certificates.add((X509Certificate)certificate);
                    }
                }
            }
        } catch (Exception e) {
            theLogger.debug("Reading certificates of " + file + " failed: " + e);
        }
        return certificates;
    }

    /**
     * Reads a PKCS#8 private key (PEM or DER) from a file.
     * @param file the file
     * @return the key
     * @throws Exception if the file holds no private key
     */
    public static PrivateKey parsePrivateKey(File file) throws Exception {
        byte[] content = getFileContent(file);
        if (content == null) {
            throw new IOException("Cannot read " + file);
        }
        String text = new String(content, StandardCharsets.ISO_8859_1);
        int begin = text.indexOf(PEM_KEY_BEGIN);
        if (begin >= 0) {
            int end = text.indexOf(PEM_KEY_END, begin);
            if (end < 0) {
                throw new IOException("Incomplete PEM key in " + file);
            }
            content = Base64.getMimeDecoder().decode(text.substring(begin + PEM_KEY_BEGIN.length(), end));
        }
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(content);
        for (String algorithm : KEY_ALGORITHMS) {
            try {
                return KeyFactory.getInstance(algorithm).generatePrivate(spec);
            } catch (Exception e) {
                // Try the next algorithm.
            }
        }
        throw new IOException("No private key in " + file);
    }

    /**
     * Reads the private keys of a PKCS#12 file.
     * @param file the file
     * @param password the file's and the keys' password
     * @return the keys; empty if the file or the password is wrong
     */
    public static List<Key> parsePrivateKey(File file, String password) {
        List<Key> keys = new ArrayList<Key>();
        KeyStore store = loadPkcs12(file, password);
        if (store == null) {
            return keys;
        }
        try {
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    keys.add(store.getKey(alias, password.toCharArray()));
                }
            }
        } catch (Exception e) {
            theLogger.debug("Reading keys of " + file + " failed: " + e);
        }
        return keys;
    }

    /**
     * Encodes a key in PEM format (PKCS#8 for private keys).
     * @param key the key
     * @return the PEM text as bytes
     */
    public static byte[] encodeKeyToPemFormat(Key key) {
        String type = (key instanceof PrivateKey) ? "PRIVATE KEY" : "PUBLIC KEY";
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(key.getEncoded());
        return ("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n")
                .getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Reads a whole file.
     * @param file the file
     * @return its content, or null if it cannot be read
     */
    public static byte[] getFileContent(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] content = new byte[(int)file.length()];
            int read = 0;
            while (read < content.length) {
                int count = in.read(content, read, content.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return content;
        } catch (IOException e) {
            theLogger.debug("Reading " + file + " failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Nothing to do.
                }
            }
        }
    }

    /**
     * Tells whether the object is a usable X.509 certificate.
     * @param certificate the certificate
     * @return true for a non-null X.509 certificate
     */
    public static boolean isCertificate(X509Certificate certificate) {
        return certificate != null && "X.509".equals(certificate.getType());
    }

    /**
     * Tells whether the certificate is a CA certificate (basic constraints CA).
     * @param certificate the certificate
     * @return true for a CA certificate
     */
    public static boolean isCACertificate(X509Certificate certificate) {
        return certificate != null && certificate.getBasicConstraints() != -1;
    }

    /**
     * Tells whether a key usage bit is set (RFC 5280: 0 digitalSignature ... 5 keyCertSign,
     * 6 cRLSign).
     * @param certificate the certificate
     * @param bit the key usage bit
     * @return true if the certificate has the key usage extension with the bit set
     */
    public static boolean checkKeyUsage(X509Certificate certificate, int bit) {
        boolean[] usage = certificate.getKeyUsage();
        return usage != null && bit >= 0 && bit < usage.length && usage[bit];
    }

    /**
     * Returns the common name of a distinguished name, e.g. "Demo CA" of
     * "CN=Demo CA, O=Poseidon".
     * @param name distinguished name in RFC 1779 format
     * @return the common name, or the whole name if it has none
     */
    public static String parseCommonName(String name) {
        if (name == null) {
            return "";
        }
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= name.length(); i++) {
            char c = (i < name.length()) ? name.charAt(i) : ',';
            if (c == '"') {
                quoted = !quoted;
            } else if ((c == ',' || c == ';' || c == '+') && !quoted) {
                String part = name.substring(start, i).trim();
                if (part.regionMatches(true, 0, "CN=", 0, 3)) {
                    String value = part.substring(3).trim();
                    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    return value;
                }
                start = i + 1;
            }
        }
        return name;
    }

    /**
     * Returns the serial number in hexadecimal, bytes separated by spaces.
     * @param certificate the certificate
     * @return the serial number text
     */
    public static String parseSerialNumber(X509Certificate certificate) {
        BigInteger serial = certificate.getSerialNumber();
        byte[] bytes = serial.toByteArray();
        // Drop the sign byte of positive numbers.
        int from = (bytes.length > 1 && bytes[0] == 0) ? 1 : 0;
        StringBuilder text = new StringBuilder();
        for (int i = from; i < bytes.length; i++) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return text.toString();
    }

    /**
     * Returns the SHA-1 fingerprint of the certificate in hexadecimal, bytes separated by
     * colons. Also used as part of the key store alias.
     * @param certificate the certificate
     * @return the fingerprint text, or an empty text if it cannot be computed
     */
    public static String parseFingerprint(X509Certificate certificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
            StringBuilder text = new StringBuilder();
            for (byte b : digest) {
                if (text.length() > 0) {
                    text.append(':');
                }
                text.append(String.format("%02X", b & 0xFF));
            }
            return text.toString();
        } catch (Exception e) {
            theLogger.debug("Fingerprint failed: " + e);
            return "";
        }
    }

    /**
     * Returns the certificate's texts for messages (MessageFormat arguments):
     * {0} subject common name, {1} issuer common name, {2} serial number, {3} valid from,
     * {4} valid until, {5} fingerprint, {6} free slot for the caller (empty).
     * @param certificate the certificate
     * @return the seven texts
     */
    public static Object[] parseCertificateContent(X509Certificate certificate) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return new Object[] {
            parseCommonName(certificate.getSubjectX500Principal().getName("RFC1779")),
            parseCommonName(certificate.getIssuerX500Principal().getName("RFC1779")),
            parseSerialNumber(certificate),
            format.format(certificate.getNotBefore()),
            format.format(certificate.getNotAfter()),
            parseFingerprint(certificate),
            ""
        };
    }

    /**
     * Opens a PKCS#12 file.
     * @return the key store, or null if the file or the password is wrong
     */
    private static KeyStore loadPkcs12(File file, String password) {
        byte[] content = getFileContent(file);
        if (content == null) {
            return null;
        }
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(content), password == null ? null : password.toCharArray());
            return store;
        } catch (Exception e) {
            theLogger.debug("Opening " + file + " as PKCS#12 failed: " + e);
            return null;
        }
    }
}
