package com.elreria.azuresphere.bluetooth.data;

import android.content.Context;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A firmware image as SUOTA sends it: the file's bytes followed by one checksum byte (the XOR of
 * them all), cut into blocks of the patch length, each block into chunks of one write.
 */
public class File {
    private static final int CHUNK_SIZE = 20;
    /** An image starts with a 64-byte header whose first two bytes are 0x70 0x51. */
    private static final int HEADER_SIZE = 64;

    private final byte[] bytes;
    private int blockSize;

    private File(byte[] image) {
        bytes = Arrays.copyOf(image, image.length + 1);
        for (byte b : image) {
            bytes[image.length] ^= b;
        }
    }

    /**
     * Reads a firmware image; null when the file holds no image.
     */
    public static File getByFile(Context context, java.io.File file) throws IOException {
        byte[] image = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(image);
        } finally {
            in.close();
        }
        if (image.length <= HEADER_SIZE || image[0] != 0x70 || image[1] != 0x51) {
            return null;
        }
        return new File(image);
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getNumberOfBlocks() {
        return (bytes.length + blockSize - 1) / blockSize;
    }

    /** Bytes in the given block; the last one holds what is left. */
    public int getBlockSize(int block) {
        return Math.min(blockSize, bytes.length - block * blockSize);
    }

    public byte[][] getChunks(int block) {
        int start = block * blockSize, size = getBlockSize(block);
        byte[][] chunks = new byte[(size + CHUNK_SIZE - 1) / CHUNK_SIZE][];
        for (int i = 0; i < chunks.length; i++) {
            int from = start + i * CHUNK_SIZE;
            chunks[i] = Arrays.copyOfRange(bytes, from, Math.min(from + CHUNK_SIZE, start + size));
        }
        return chunks;
    }
}
