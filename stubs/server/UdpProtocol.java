package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in backend: the UDP protocol of ConferenceSender. Every packet has the 12-byte header
 * (int marker 0x7170, short length of what follows the header, int bind id, short type), then
 * its body, little-endian. The heartbeat (1001, int extra = the user id) is answered with 1009
 * (int connect id, long MSISDN); a 1001 whose extra is a given connect id is a logout.
 */
public final class UdpProtocol {
    /** Handles one packet type: the body after the header, and the socket to answer on. */
    public interface PacketHandler {
        void handle(DatagramSocket socket, InetSocketAddress from, ByteBuffer body) throws IOException;
    }

    public static final int MARKER = 0x7170;
    private final StandInServer server;
    final Map<Integer, PacketHandler> handlers = new HashMap<>();

    UdpProtocol(StandInServer server) {
        this.server = server;
        handlers.put(1001, this::heartbeatOrLogout);
    }

    void handle(DatagramSocket socket, DatagramPacket packet) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(packet.getData(), 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
        if (packet.getLength() < 12 || data.getInt(0) != MARKER) {
            return;
        }
        int type = data.getShort(10);
        PacketHandler handler = handlers.get(type);
        if (handler != null) {
            data.position(12);
            handler.handle(socket, (InetSocketAddress) packet.getSocketAddress(), data.slice().order(ByteOrder.LITTLE_ENDIAN));
        }
    }

    private void heartbeatOrLogout(DatagramSocket socket, InetSocketAddress from, ByteBuffer body) throws IOException {
        int extra = body.getInt(0);
        ServerState state = server.state;
        ServerState.User user = state.userById(extra);
        if (user == null) {
            synchronized (state) {
                for (ServerState.User known : state.users.values()) {
                    if (known.connectId != 0 && known.connectId == extra) {
                        state.logouts.add(extra);
                        known.connectId = 0;
                        known.address = null;
                        return;
                    }
                }
            }
        }
        int connectId = 0;
        long msisdn = 0;
        if (user != null) {
            synchronized (state) {
                if (user.connectId == 0) {
                    user.connectId = state.newConnectId();
                }
                user.address = from;
                connectId = user.connectId;
            }
            msisdn = Long.parseLong(user.msisdn);
        }
        ByteBuffer reply = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        reply.putInt(connectId).putLong(msisdn);
        send(socket, from, 1009, reply.array());
    }

    /** Sends one packet with the protocol's header. */
    public static void send(DatagramSocket socket, InetSocketAddress to, int type, byte[] body) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(12 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(MARKER).putShort((short) body.length).putInt(0).putShort((short) type).put(body);
        socket.send(new DatagramPacket(packet.array(), packet.capacity(), to));
    }

    boolean push(String imsi, int type, byte[] body) throws IOException {
        ServerState.User user = server.state.user(imsi);
        if (user == null || user.address == null || server.udpSockets.isEmpty()) {
            return false;
        }
        send(server.udpSockets.get(0), user.address, type, body);
        return true;
    }
}
