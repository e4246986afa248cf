package com.evdazo.f3.android.util.base;

public class Base64Utils {
    public static String encode(byte[] data) {
        return null;
    }
}
