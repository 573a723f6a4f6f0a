/*
 * Decodes the parts of a reply frame: a big-endian 4-byte integer read at an offset, and a zlib
 * payload inflated into a new array. Callers must make sure pos+3 lies inside the array.
 * decompress reports any malformed or cut-off stream by returning null instead of throwing.
 */
package cc.ralnedor.mall.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the reply frame: ints are 4 bytes big-endian, compressed payloads are zlib (deflate).
 */
public class ByteUtils {

    public static int readInt(byte[] data, int pos) {
        // Example: the bytes 00 00 01 2C read as 300; the & 0xFF stops a negative byte from
        // sign-extending over the higher bits.
        return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16)
                | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
    }

    /**
     * Returns null when the data is not a complete zlib stream.
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Four times the input is only a first size guess; the stream grows past it when needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Zero output while the inflater wants more input or a dictionary means the stream
                // is truncated or needs a preset dictionary; without this check the loop would
                // never end.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    return null;
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            // end releases the native zlib memory on every path, including the early returns.
            inflater.end();
        }
        return out.toByteArray();
    }
}
