/*
 * Base64 helpers using NO_WRAP, so encoded text has no line breaks.
 */
package com.jaldezo.overseassdk.utils;

import android.util.Base64;

public class EncodeUtils {

    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }
}
