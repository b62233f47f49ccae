/*
 * Single callback that saves the current image when asked.
 */
package com.belravel.common.android.util;

/**
 * Saves the image on show when the user picks "save" in the share popup.
 */
public interface ImageSaver {
    void saveImage();
}
