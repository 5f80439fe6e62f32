/*
 * Turns a password into a 128-bit AES key and uses it to encrypt or decrypt a whole byte array in
 * one doFinal call. Decryption works only when generateKey yields the same key bytes from the same
 * password as it did at encryption time, so the seeded random source is what ties the two
 * directions together.
 */
package com.elreria.azuresphere.utils.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    public static byte[] generateKey(String password) throws Exception {
        byte[] keyStart = password.getBytes("UTF-8");

        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        // Seeding before any output is drawn makes the generator's stream, and so the key, follow
        // from the password bytes.
        sr.setSeed(keyStart);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();

        return skey.getEncoded();
    }

    public static byte[] encodeFile(byte[] keyBytes, byte[] fileData) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        // "AES" without a mode or padding takes the provider default, so encodeFile and decodeFile
        // must use the same transformation.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedBytes = cipher.doFinal(fileData);
        return encryptedBytes;
    }

    public static byte[] decodeFile(byte[] keyBytes, byte[] fileData) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedBytes = cipher.doFinal(fileData);
        return decryptedBytes;
    }

}
