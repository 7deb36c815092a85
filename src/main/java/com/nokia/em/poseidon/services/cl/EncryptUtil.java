/*
 * Encrypts a password with a newly generated 128-bit AES key in CBC mode with PKCS5 padding, then
 * packs the ciphertext, key and IV as hex strings into a UserPassword. The char-array decrypt
 * reverses this by turning those hex strings back into bytes and calling the byte-level decrypt.
 * The two hex helpers define the shared format: bytesToHexString writes lowercase two-digit pairs,
 * and hexStringToBytes upper-cases its input before reading it in pairs. Exceptions from either
 * cipher path are caught and logged at debug level, not rethrown.
 */
package com.nokia.em.poseidon.services.cl;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * 
 * The final class is used to encrypt and decrypt
 *
 */
public final class EncryptUtil {
    private static Logger myLogger=Logger.getLogger(Logger.class);
    private static String HEX_STRING = "0123456789ABCDEF";
    private static int KEY_LENGTH = 128;
    private static String KEY_ALGORITHM = "AES";
    private static String SECURE_ALGORITHM = "AES/CBC/PKCS5Padding";

    private EncryptUtil() {
    }

    /**
     * Convert byte to Hex string.
     */
    public static String bytesToHexString(final byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" and not "ffffffff".
            int value = src[i] & 0xFF;
            String hexValue = Integer.toHexString(value);
            // Single-digit values get a leading zero, so 10 becomes "0a" and every byte takes
            // exactly two characters, which is what hexStringToBytes expects.
            if (hexValue.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hexValue);
        }
        return stringBuilder.toString();
    }

    /**
     * Convert Hex string to byte array.
     */
    public static byte[] hexStringToBytes(final String hexString) {
        if (null == hexString || "".equals(hexString)) {
            return null;
        }
        String upperHexString = hexString.toUpperCase();
        // The length is halved with integer division, so an odd-length string loses its last
        // character: "ABC" gives one byte.
        int length = upperHexString.length() / 2;
        char[] hexChars = upperHexString.toCharArray();
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // For example, "A5" gives 10 << 4 | 5 = 165, which is stored as the byte -91.
            result[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return result;
    }

    private static byte charToByte(final char c) {
        // A character outside this alphabet makes indexOf return -1.
        return (byte) HEX_STRING.indexOf(c);
    }

    /**
     * Function to encrypt password.
     */
    public static UserPassword encrypt(byte[] data) {
        // The key and initial vector byte array
        SecretKey myKey = null;
        byte[] myIV = null;
        byte[] myEncryptedData = null;
        try {
            // Generate the key using AES algorithm
            KeyGenerator kgen = KeyGenerator.getInstance(KEY_ALGORITHM);
            // Each call creates a new key, so the key and IV have to travel with the ciphertext
            // for decrypt to work.
            kgen.init(KEY_LENGTH);
            myKey = kgen.generateKey();

            // Encrypt using the secure algorithm
            Cipher encryptCipher = Cipher.getInstance(SECURE_ALGORITHM);
            encryptCipher.init(Cipher.ENCRYPT_MODE, myKey);
            myEncryptedData = encryptCipher.doFinal(data);
            // The IV is read after doFinal because the cipher picks it during init when none is
            // given; if doFinal throws, myIV stays null.
            myIV = encryptCipher.getIV();
        } catch (Exception e) {
            myLogger.debug("Encrypt error : " + e);
        }

        // If key generation, encryption or reading the IV failed, the result is a UserPassword
        // built with no arguments.
        return (myKey == null || myIV == null) ? new UserPassword() : new UserPassword(bytesToHexString(myEncryptedData)
                .toCharArray(), bytesToHexString(myKey.getEncoded()), bytesToHexString(myIV));
    }

    /**
     * Encrypt data. 
     */
    public static UserPassword encrypt(char[] data) {
        if (data != null && data.length > 0) {
            // getBytes uses the platform default charset, and decrypt rebuilds the String the same
            // way, so both sides need the same default.
            return encrypt(new String(data).getBytes());
        }
        return new UserPassword();
    }

    /**
     * Decryption password as byte.
     */
    public static byte[] decrypt(byte[] myEncrypted, byte[] myKey, byte[] myIV) {
        byte[] decryptedBytes = null;
        // Decrypt the data
        try {
            Cipher decryptCipher = Cipher.getInstance(SECURE_ALGORITHM);
            // A wrong key, IV or padding throws here, and the caught exception leaves
            // decryptedBytes null.
            decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(myKey, KEY_ALGORITHM), new IvParameterSpec(myIV));
            decryptedBytes = decryptCipher.doFinal(myEncrypted);
        } catch (Exception e) {
            myLogger.debug("Decrypt error : " + e);
        }
        return decryptedBytes;
    }

    /**
     * return password as char. 
     * @return char[]
     */
    public static char[] decrypt(char[] passwd, String key, String iv) {
        // Null or empty input is returned as it is, without any decryption.
        if (passwd == null || passwd.length == 0) {
            return passwd;
        }
        byte[] decryptPassWD = EncryptUtil.decrypt(EncryptUtil.hexStringToBytes(new String(passwd)),
                EncryptUtil.hexStringToBytes(key), EncryptUtil.hexStringToBytes(iv));
        // If decryption fails, the hex ciphertext characters are returned unchanged instead of
        // null.
        return decryptPassWD != null ? new String(decryptPassWD).toCharArray() : passwd;
    }
}
