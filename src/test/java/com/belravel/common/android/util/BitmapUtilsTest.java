/*
 * Writes a red 40×30 PNG to a temporary file and decodes it with BitmapUtils.decodeFileMutable. It
 * then checks that the result is mutable, keeps the width and the pixel color, and leaves the
 * file's bytes unchanged.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bitmap decoding from files: a mutable decode gives the photo's pixels and keeps the photo's file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BitmapUtilsTest {

    @Test
    public void mutableDecodeKeepsThePhotoFile() throws Exception {
        // PNG is lossless, so pixel (5, 5) still reads back as exactly Color.RED after the round
        // trip.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bytes are read before decoding so the last assertion can show the decode left the
        // file as it was.
        byte[] saved = Files.readAllBytes(file.toPath());

        Bitmap decoded = BitmapUtils.decodeFileMutable(file.getPath(), 1);

        assertTrue(decoded.isMutable());
        assertEquals(40, decoded.getWidth());
        assertEquals(Color.RED, decoded.getPixel(5, 5));
        assertArrayEquals(saved, Files.readAllBytes(file.toPath()));
    }
}
