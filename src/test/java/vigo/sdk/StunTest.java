/*
 * Runs the NAT-type and round-trip checks against a STUN server on loopback. The emulated active
 * network is named after a real interface that is up and has a non-loopback, non-link-local IPv4
 * address. The server listens on two loopback addresses, and the test expects open access and an
 * RTT under one second. Once the server stops, it expects blocked UDP and Short.MAX_VALUE as the
 * RTT.
 */
package vigo.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import de.javawi.jstun.test.demo.StunServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import vigo.sdk.stun.NatType;

@RunWith(RobolectricTestRunner.class)
public class StunTest {
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

    private static int freePort() throws Exception {
        // Binding to port 0 yields a free UDP port, which is released when the socket closes.
        try (DatagramSocket socket = new DatagramSocket(0, LOCAL)) {
            return socket.getLocalPort();
        }
    }

    /** The machine's network interface, as a phone's active network names it. */
    private static String machineInterface() throws Exception {
        // Returns the name of the first interface found that is up and has such an address; the
        // error comes only after every address of every interface has been checked.
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress ia : Collections.list(intf.getInetAddresses())) {
                if (intf.isUp() && ia instanceof Inet4Address && !ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                    return intf.getName();
                }
            }
        }
        throw new AssertionError("no network interface with an IPv4 address");
    }

    @Test
    public void natTypeFromTheActiveInterfaceThenRtt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName(machineInterface());
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        int port = freePort();
        StunServer server = new StunServer(port, LOCAL, freePort(), InetAddress.getByName("127.0.0.2"));
        server.start();
        try {
            // The server sees the interface's own address and answers from its other one too.
            assertEquals(NatType.NAT_OPEN_ACCESS, VigoRttNatUtil.retrieveNatType(cm, "127.0.0.1", port));
            short rtt = VigoRttNatUtil.findRtt("127.0.0.1", port);
            assertTrue(rtt >= 0 && rtt < 1000);
        } finally {
            server.stop();
        }
        // With no server answering, UDP is reported blocked and the RTT falls back to
        // Short.MAX_VALUE.
        assertEquals(NatType.NAT_BLOCKED_UDP, VigoRttNatUtil.retrieveNatType(cm, "127.0.0.1", port));
        assertEquals(Short.MAX_VALUE, VigoRttNatUtil.findRtt("127.0.0.1", port));
    }
}
