package com.crypto.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the crypto helper that the database text is encrypted with. It hands on to the served
 * AESCrypt (AES-256 in CBC mode, base64 text), which gives the same ciphertext for the same password
 * and text.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static String encrypt(String password, String text) throws GeneralSecurityException {
        return AESCrypt.encrypt(password, text);
    }

    public static String decrypt(String password, String text) throws GeneralSecurityException {
        return AESCrypt.decrypt(password, text);
    }
}
