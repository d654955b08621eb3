/*
 * Converts strings to and from Base64 text holding DES ciphertext in CBC mode with PKCS7 padding.
 * The public string methods handle UTF-8 conversion and Base64 with NO_WRAP, and they swallow
 * exceptions. The private byte methods build the DES key, register the Bouncy Castle provider and
 * run the cipher. Both directions use the same key bytes and the same fixed eight-byte IV, so
 * decryptString reverses encryptString only while those two values stay identical in both methods.
 */
package com.prilaren.vip;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

public class CipherUtil {

    /**
     * Returns null for null input. Returns an empty string when Base64 decoding or decryption
     * throws, because any exception leaves decrypt null. Otherwise returns the plaintext decoded
     * as UTF-8.
     */
    public static String decryptString(String srcString) {
        if (srcString == null) {
            return null;
        }
        byte[] decrypt = null;
        try {
            decrypt = decryptBytes(Base64.decode(srcString.getBytes("utf-8"), Base64.NO_WRAP), "".getBytes());
        } catch (Exception e) {
        }
        // A failed decrypt gives an empty string while null input gives null, so callers cannot
        // tell bad ciphertext from an empty plaintext.
        if (decrypt == null) {
            return "";
        }
        try {
            return new String(decrypt,"utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Derives a DES key from the key bytes through SecretKeyFactory, then decrypts src in a single
     * doFinal call. A wrong key or damaged ciphertext reaches the caller as BadPaddingException or
     * IllegalBlockSizeException.
     */
    private static byte[] decryptBytes(byte[] src, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        javax.crypto.spec.DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        Provider provider = new org.bouncycastle.jce.provider.BouncyCastleProvider();
        // Security.addProvider returns -1 without change when a provider of that name is already
        // installed, so calling this on every decrypt does not stack providers.
        Security.addProvider(provider);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "");
        // Fixed IV shared with encryptBytes. In CBC the first block is only recovered correctly
        // when this matches the IV used to encrypt.
        byte[] iv = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        byte[] decryptedData = cipher.doFinal(src);
        return decryptedData;
    }

    /**
     * Returns null for null input. Otherwise encrypts the UTF-8 bytes and Base64-encodes the
     * ciphertext on one line with NO_WRAP, the form decryptString decodes.
     */
    public static String encryptString(String srcString) {
        if (srcString == null) {
            return null;
        }
        byte[] encryptedBytes = null;

        try {
            encryptedBytes = encryptBytes(srcString.getBytes("utf-8"), "".getBytes("utf-8"));
        } catch (Exception e) {
        }
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Mirrors decryptBytes in ENCRYPT_MODE, with the same key derivation, provider, transformation
     * and IV. PKCS7 padding always adds 1 to 8 bytes, so a 5-byte input yields 8 bytes of
     * ciphertext and an 8-byte input yields 16.
     */
    private static byte[] encryptBytes(byte[] src, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        javax.crypto.spec.DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        Provider provider = new org.bouncycastle.jce.provider.BouncyCastleProvider();
        Security.addProvider(provider);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "");
        byte[] iv = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

        byte[] encryptedData = cipher.doFinal(src);
        return encryptedData;
    }
}
