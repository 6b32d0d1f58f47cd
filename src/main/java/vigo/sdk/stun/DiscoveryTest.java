package vigo.sdk.stun;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import de.javawi.jstun.attribute.ChangeRequest;
import de.javawi.jstun.header.MessageHeader;
import de.javawi.jstun.header.MessageHeaderInterface;
import de.javawi.jstun.test.DiscoveryInfo;

/**
 * NAT discovery and STUN round trip from one local address, through JSTUN.
 */
public class DiscoveryTest {
    private static final int PING_TIMEOUT_MS = 1000;

    private final de.javawi.jstun.test.DiscoveryTest test;
    private NatType natType = NatType.NAT_UNDEFINED;

    /**
     * JSTUN binds sourcePort a second time while its first socket is still open, which a fixed
     * port fails on unless the platform allows it; 0 lets it pick free ports.
     */
    public DiscoveryTest(InetAddress source, int sourcePort, String stunServer, int stunServerPort) {
        test = new de.javawi.jstun.test.DiscoveryTest(source, sourcePort, stunServer, stunServerPort);
    }

    /** Runs the discovery; on an exception the NAT type stays NAT_UNDEFINED. */
    public void test() throws Exception {
        DiscoveryInfo info = test.test();
        if (info.isError()) natType = NatType.NAT_UNDEFINED;
        else if (info.isOpenAccess()) natType = NatType.NAT_OPEN_ACCESS;
        else if (info.isBlockedUDP()) natType = NatType.NAT_BLOCKED_UDP;
        else if (info.isFullCone()) natType = NatType.NAT_FULL_CONE;
        else if (info.isRestrictedCone()) natType = NatType.NAT_RESTRICTED_CONE;
        else if (info.isPortRestrictedCone()) natType = NatType.NAT_PORT_RESTRICTED_CONE;
        else if (info.isSymmetric()) natType = NatType.NAT_SYMMETRIC;
        else if (info.isSymmetricUDPFirewall()) natType = NatType.NAT_SYMMETRIC_UDP_FIREWALL;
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
        MessageHeader request = new MessageHeader(MessageHeaderInterface.MessageHeaderType.BindingRequest);
        request.generateTransactionID();
        request.addMessageAttribute(new ChangeRequest());
        byte[] bytes = request.getBytes();
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(source, sourcePort))) {
            socket.setSoTimeout(PING_TIMEOUT_MS);
            long start = System.nanoTime();
            socket.send(new DatagramPacket(bytes, bytes.length, stunServer, stunServerPort));
            DatagramPacket answer = new DatagramPacket(new byte[512], 512);
            while (true) {
                socket.receive(answer);
                // parseHeader reads the type only; the transaction id is bytes 4..19.
                MessageHeader response = MessageHeader.parseHeader(answer.getData());
                if (response.getType() == MessageHeaderInterface.MessageHeaderType.BindingResponse
                        && Arrays.equals(Arrays.copyOfRange(answer.getData(), 4, 20), request.getTransactionID())) {
                    return (short) Math.min((System.nanoTime() - start) / 1000000, Short.MAX_VALUE - 1);
                }
            }
        } catch (SocketTimeoutException e) {
            return Short.MAX_VALUE;
        }
    }
}
