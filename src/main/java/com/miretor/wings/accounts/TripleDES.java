package com.miretor.wings.accounts;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede) encryption of short texts, such as the stored password, with a key derived
 * from a key string; the result is Base64 text.
 */
public class TripleDES {

    public static String encrypt(String text, String key) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The MD5 digest of the key string gives 16 bytes; the first 8 are repeated to make the
        // 24-byte DESede key (K1, K2, K1).
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        byte[] keyBytes = Arrays.copyOf(digest, 24);
        System.arraycopy(digest, 0, keyBytes, 16, 8);

        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
