/*
 * Tests AppSettings.parseJsonMessage against binary frames built by hand. plain builds an
 * uncompressed frame. compressed wraps the zlib bytes that deflate produces. The two tests check
 * that well-formed frames give the JSON back. They also check that a wrong type, a length
 * mismatch, a too-short header or truncated zlib data gives null.
 */
package cc.ralnedor.mall.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.utils.AppSettings;

import java.nio.ByteBuffer;
import java.util.zip.Deflater;

import org.junit.Test;

/** The reply frame AppSettings.parseJsonMessage reads. */
public class ReplyFrameTest extends AppTest {
    private static final byte[] JSON = "{\"bstatus\":{\"code\":0,\"message\":\"好\"}}".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /**
     * The header is 20 bytes: an 8-byte zero, the type, a zero int and the declared payload
     * length. The payload follows. declared may differ from payload.length, so the length check
     * can be tested.
     */
    private static byte[] plain(int type, byte[] payload, int declared) {
        return ByteBuffer.allocate(20 + payload.length).putLong(0).putInt(type).putInt(0)
                .putInt(declared).put(payload).array();
    }

    /**
     * The header is 24 bytes: an 8-byte zero, type 0, and an int 1 where plain frames hold 0. Then
     * come the uncompressed length and the declared count of zlib bytes that follow.
     */
    private static byte[] compressed(byte[] payload, byte[] zlib, int declared) {
        return ByteBuffer.allocate(24 + zlib.length).putLong(0).putInt(0).putInt(1)
                .putInt(payload.length).putInt(declared).put(zlib).array();
    }

    /**
     * Deflater with no arguments writes a zlib stream. It makes one deflate call into a 1024-byte
     * buffer, so the input must compress to at most 1024 bytes. The JSON here is far smaller.
     */
    private static byte[] deflate(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        byte[] buf = new byte[1024];
        int n = d.deflate(buf);
        return java.util.Arrays.copyOf(buf, n);
    }

    @Test
    public void plainAndCompressedPayloadsGiveTheJson() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        assertEquals("好", settings.parseJsonMessage(plain(0, JSON, JSON.length))
                .getJSONObject("bstatus").getString("message"));
        byte[] zlib = deflate(JSON);
        assertEquals(0, settings.parseJsonMessage(compressed(JSON, zlib, zlib.length))
                .getJSONObject("bstatus").getInt("code"));
    }

    @Test
    public void otherTypesShortOrBadFramesGiveNothing() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        assertNull(settings.parseJsonMessage(plain(1, JSON, JSON.length)));
        // The declared length is one byte more than the frame holds, and on the next line it is
        // negative. Both give null.
        assertNull(settings.parseJsonMessage(plain(0, JSON, JSON.length + 1)));
        assertNull(settings.parseJsonMessage(plain(0, JSON, -1)));
        // 12 bytes is shorter than either header.
        assertNull(settings.parseJsonMessage(new byte[12]));
        byte[] zlib = deflate(JSON);
        assertNull(settings.parseJsonMessage(compressed(JSON, zlib, zlib.length + 4)));
        // Half the zlib bytes, with a matching declared count, still fail because the stream
        // cannot be inflated to the full payload length.
        assertNull(settings.parseJsonMessage(compressed(JSON, java.util.Arrays.copyOf(zlib, zlib.length / 2), zlib.length / 2)));
    }
}
