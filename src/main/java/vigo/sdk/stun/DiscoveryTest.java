package vigo.sdk.stun;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import de.javawi.jstun.attribute.ChangeRequest;
import de.javawi.jstun.attribute.ChangedAddress;
import de.javawi.jstun.attribute.MappedAddress;
import de.javawi.jstun.attribute.MessageAttributeInterface.MessageAttributeType;
import de.javawi.jstun.header.MessageHeader;
import de.javawi.jstun.header.MessageHeaderInterface;

/**
 * NAT discovery (RFC 3489's tests I, II and III) and STUN round trip from one local address and
 * port: every request and answer goes through one socket bound there. JSTUN gives the wire format.
 */
public class DiscoveryTest {
    private static final int TIMEOUT_MS = 1000;

    private final InetAddress source;
    private final int sourcePort;
    private final String stunServer;
    private final int stunServerPort;
    private NatType natType = NatType.NAT_UNDEFINED;

    public DiscoveryTest(InetAddress source, int sourcePort, String stunServer, int stunServerPort) {
        this.source = source;
        this.sourcePort = sourcePort;
        this.stunServer = stunServer;
        this.stunServerPort = stunServerPort;
    }

    /** Runs the discovery; an answer without the addresses, or an exception, leaves NAT_UNDEFINED. */
    public void test() throws Exception {
        try (DatagramSocket socket = open(source, sourcePort)) {
            InetAddress server = InetAddress.getByName(stunServer);
            MessageHeader first = request(socket, server, stunServerPort, false, false);
            if (first == null) {
                natType = NatType.NAT_BLOCKED_UDP;
                return;
            }
            MappedAddress mapped = (MappedAddress) first.getMessageAttribute(MessageAttributeType.MappedAddress);
            ChangedAddress changed = (ChangedAddress) first.getMessageAttribute(MessageAttributeType.ChangedAddress);
            if (mapped == null || changed == null) return;
            boolean direct = mapped.getPort() == socket.getLocalPort()
                    && mapped.getAddress().getInetAddress().equals(socket.getLocalAddress());
            // Test II: the answer comes from the server's other address and port.
            boolean otherAnswered = request(socket, server, stunServerPort, true, true) != null;
            if (direct) {
                natType = otherAnswered ? NatType.NAT_OPEN_ACCESS : NatType.NAT_SYMMETRIC_UDP_FIREWALL;
                return;
            }
            if (otherAnswered) {
                natType = NatType.NAT_FULL_CONE;
                return;
            }
            // Test I to the other address: a new mapping means a symmetric NAT.
            MessageHeader again = request(socket, changed.getAddress().getInetAddress(), changed.getPort(), false, false);
            MappedAddress mappedAgain = again == null ? null
                    : (MappedAddress) again.getMessageAttribute(MessageAttributeType.MappedAddress);
            if (mappedAgain == null) return;
            if (mappedAgain.getPort() != mapped.getPort() || !mappedAgain.getAddress().equals(mapped.getAddress())) {
                natType = NatType.NAT_SYMMETRIC;
                return;
            }
            // Test III: the answer comes from the server's other port only.
            natType = request(socket, server, stunServerPort, false, true) != null
                    ? NatType.NAT_RESTRICTED_CONE : NatType.NAT_PORT_RESTRICTED_CONE;
        }
    }

    public NatType getNatType() {
        return natType;
    }

    /**
     * Sends one binding request from source:sourcePort and waits for its response.
     * @return the round trip in ms, Short.MAX_VALUE if nothing answered in time
     */
    public static short stun_ping(InetAddress source, int sourcePort, InetAddress stunServer, int stunServerPort)
            throws Exception {
        try (DatagramSocket socket = open(source, sourcePort)) {
            long start = System.nanoTime();
            if (request(socket, stunServer, stunServerPort, false, false) == null) return Short.MAX_VALUE;
            return (short) Math.min((System.nanoTime() - start) / 1000000, Short.MAX_VALUE - 1);
        }
    }

    private static DatagramSocket open(InetAddress source, int sourcePort) throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(source, sourcePort));
        socket.setSoTimeout(TIMEOUT_MS);
        return socket;
    }

    /** Sends a binding request; returns its answer, or null if none came in time. */
    private static MessageHeader request(DatagramSocket socket, InetAddress server, int port,
                                         boolean changeIP, boolean changePort) throws Exception {
        MessageHeader request = new MessageHeader(MessageHeaderInterface.MessageHeaderType.BindingRequest);
        request.generateTransactionID();
        ChangeRequest change = new ChangeRequest();
        if (changeIP) change.setChangeIP();
        if (changePort) change.setChangePort();
        request.addMessageAttribute(change);
        byte[] bytes = request.getBytes();
        socket.send(new DatagramPacket(bytes, bytes.length, server, port));
        DatagramPacket answer = new DatagramPacket(new byte[512], 512);
        try {
            while (true) {
                socket.receive(answer);
                // parseHeader reads the type only; the transaction id is bytes 4..19.
                if (Arrays.equals(Arrays.copyOfRange(answer.getData(), 4, 20), request.getTransactionID())) {
                    MessageHeader response = MessageHeader.parseHeader(answer.getData());
                    if (response.getType() != MessageHeaderInterface.MessageHeaderType.BindingResponse) return null;
                    response.parseAttributes(answer.getData());
                    return response;
                }
            }
        } catch (SocketTimeoutException e) {
            return null;
        }
    }
}
