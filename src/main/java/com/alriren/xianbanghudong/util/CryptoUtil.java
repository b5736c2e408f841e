/*
 * Encrypts bytes with DES in ECB mode with PKCS5 padding, under a key built from the given bytes.
 */
package com.alriren.xianbanghudong.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the request signature with the sign key (DES, the first 8 key bytes).
 */
public class CryptoUtil {

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            DESKeySpec keySpec = new DESKeySpec(key);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.e("encrypt failed: " + e.getMessage());
            // Any failure, such as a key shorter than 8 bytes, is logged and gives an empty array,
            // never null.
            return new byte[0];
        }
    }
}
