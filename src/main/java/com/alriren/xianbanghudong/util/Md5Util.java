/*
 * Returns the hex form of a byte array's MD5 digest.
 */
package com.alriren.xianbanghudong.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5(byte[] bytes) {
        try {
            return SignUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // The empty string is reached only if no MD5 provider is installed.
            return "";
        }
    }
}
