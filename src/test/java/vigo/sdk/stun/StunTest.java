package vigo.sdk.stun;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.net.InetAddress;

import de.javawi.jstun.test.demo.StunServer;
import org.junit.*;

public class StunTest {
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

    private static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, LOCAL)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void discoveryAndPingAgainstLoopbackServer() throws Exception {
        int port = freePort();
        StunServer server = new StunServer(port, LOCAL, freePort(), InetAddress.getByName("127.0.0.2"));
        server.start();
        try {
            // JSTUN binds the source port a second time while its first socket is open: 0 lets it pick.
            DiscoveryTest test = new DiscoveryTest(LOCAL, 0, "127.0.0.1", port);
            test.test();
            assertEquals(NatType.NAT_OPEN_ACCESS, test.getNatType());
            short rtt = DiscoveryTest.stun_ping(LOCAL, freePort(), LOCAL, port);
            assertTrue(rtt >= 0 && rtt < 1000);
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerGivesUndefinedAndNoRtt() throws Exception {
        int port = freePort();
        DiscoveryTest test = new DiscoveryTest(LOCAL, 0, "127.0.0.1", port);
        try {
            test.test();
        } catch (Exception expected) {
        }
        assertEquals(NatType.NAT_UNDEFINED, test.getNatType());
        assertEquals(Short.MAX_VALUE, DiscoveryTest.stun_ping(LOCAL, freePort(), LOCAL, port));
    }
}
