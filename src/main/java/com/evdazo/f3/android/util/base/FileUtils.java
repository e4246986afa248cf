package com.evdazo.f3.android.util.base;

import android.graphics.Bitmap;

import java.io.File;

public class FileUtils {
    public static String SDPATH = "";

    public static void saveBitmap(Bitmap bm, String name) {
    }

    public static byte[] getBytesFromFile(File file) {
        return null;
    }
}
