/*
 * Saves bitmaps as JPEG files in an f3 folder on external storage and reads whole files into
 * memory.
 */
package com.evdazo.f3.android.util.base;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {
    /**
     * Computed once when the class loads. The field is not final, so other code can reassign it.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/f3/";

    public static void saveBitmap(Bitmap bm, String name) {
        // The result of mkdirs is not checked. If the folder still does not exist, opening the
        // stream throws an IOException, which is caught and printed.
        new File(SDPATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(SDPATH + name + ".jpg")) {
            // Quality 90 out of 100. The file name is the given name with .jpg appended.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
