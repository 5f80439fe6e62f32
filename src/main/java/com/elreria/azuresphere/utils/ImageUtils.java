/*
 * Reads a stream fully into a byte array and decodes byte arrays into bitmaps.
 */
package com.elreria.azuresphere.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The stream passed in is closed here, so callers cannot read it again.
        inStream.close();
        return out.toByteArray();
    }

    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes == null) {
            // Null bytes give null; BitmapFactory also gives null for bytes it cannot decode.
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }
}
