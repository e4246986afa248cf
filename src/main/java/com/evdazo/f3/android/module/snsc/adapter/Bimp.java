/*
 * Holds the images picked for a new post in a static, process-wide list; getUrlList maps them, in
 * order, to their full image paths.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
    public static List<LocalImageEntity> tempSelectBitmap = new ArrayList<>();

    public static List<String> getUrlList() {
        List<String> urls = new ArrayList<>();
        for (LocalImageEntity image : tempSelectBitmap) {
            urls.add(image.getImagePath());
        }
        return urls;
    }
}
