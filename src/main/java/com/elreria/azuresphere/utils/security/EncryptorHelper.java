/*
 * Reads a raw resource fully into memory, derives a key from the password with
 * Encryptor.generateKey and encrypts or decrypts the bytes in one pass. The decrypting variants
 * feed the plaintext to BitmapFactory, so a raw resource holding an encrypted image can be shown
 * as a Bitmap or BitmapDrawable. Each call re-reads the resource and re-derives the key; nothing
 * is cached between calls.
 */
package com.elreria.azuresphere.utils.security;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class EncryptorHelper {

    public static byte[] encrypt(Context context, int rawresId, String password) throws Exception {
        InputStream inputStream = context.getResources().openRawResource(rawresId);

        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Reads in chunks of up to 50 bytes; read returns how many bytes it actually filled, so
        // only that many are copied, and -1 marks the end of the stream.
        byte[] data2 = new byte[50];
        int result;
        while ((result = bis.read(data2, 0, 50)) != -1) {
            buf.write(data2, 0, result);
        }
        bis.close();
        byte[] data = buf.toByteArray();
        byte[] keyBytes = Encryptor.generateKey(password);
        return Encryptor.encodeFile(keyBytes, data);
    }

    public static byte[] decrypt(Context context, int rawresId, String password) throws Exception {
        InputStream inputStream = context.getResources().openRawResource(rawresId);
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] data2 = new byte[50];
        int result;
        while ((result = bis.read(data2, 0, 50)) != -1) {
            buf.write(data2, 0, result);
        }
        bis.close();
        byte[] data = buf.toByteArray();

        // The password must match the one used when the resource was encrypted; any other key
        // makes doFinal fail or yield unusable bytes.
        byte[] keyBytes = Encryptor.generateKey(password);
        return Encryptor.decodeFile(keyBytes, data);
    }

    public static BitmapDrawable drawableDecrypt(Context context, int rawId, String decodePassword, Resources resources) throws Exception {
        byte[] decodedBytes = decrypt(context, rawId, decodePassword);
        // The passed resources let the drawable pick up their display density.
        return new BitmapDrawable(resources, getBitmap(decodedBytes));
    }

    public static Bitmap bitmapDecrypt(Context context, int rawId, String decodePassword) throws Exception {
        byte[] decodedBytes = decrypt(context, rawId, decodePassword);
        return getBitmap(decodedBytes);
    }

    /**
     * decodeByteArray returns null when the bytes are not a decodable image, so callers may
     * receive a null bitmap.
     */
    public static Bitmap getBitmap(byte[] byteArray) {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

}
