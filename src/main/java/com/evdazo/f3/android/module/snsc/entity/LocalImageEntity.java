/*
 * Holds a picked image's full path and thumbnail path; getBitmap decodes the thumbnail file on
 * each call and returns null when the file cannot be decoded.
 */
package com.evdazo.f3.android.module.snsc.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LocalImageEntity {
    private String thumbnailPath, imagePath;

    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public Bitmap getBitmap() { return BitmapFactory.decodeFile(thumbnailPath); }
}
