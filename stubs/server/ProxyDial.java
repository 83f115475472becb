package server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in backend: a proxy dial ("代拨"), the request to a user's app to call a number for
 * them. It is kept in ServerState.proxyDials and pushed as UDP packet 1034 to the address the
 * user's heartbeat was last heard from: chars[20] name, chars[20] number (UTF-16LE, NUL-padded).
 */
public final class ProxyDial {
    private ProxyDial() {
    }

    /** Asks the user's app to dial the number; false when the user is unknown or not online. */
    public static boolean push(StandInServer server, String imsi, String name, String number) throws IOException {
        ByteBuffer body = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        putChars(body, name, 20);
        putChars(body, number, 20);
        boolean sent = server.push(imsi, 1034, body.array());
        if (sent) {
            synchronized (server.state) {
                server.state.proxyDials.add(imsi + ":" + name + ":" + number);
            }
        }
        return sent;
    }

    private static void putChars(ByteBuffer buf, String text, int n) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
        buf.put(bytes, 0, Math.min(bytes.length, n * 2));
        buf.position(buf.position() + Math.max(0, n * 2 - bytes.length));
    }
}
