/*
 * Probes a STUN server from a local IPv4 address that is neither loopback nor link-local.
 * retrieveNatType runs one DiscoveryTest from such an address and returns the NAT type it finds.
 * findRtt pings the server with DiscoveryTest.stun_ping and returns a round-trip time. Both
 * methods catch every exception and fall back to a fixed result: NAT_UNDEFINED or -1.
 */
package vigo.sdk;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import vigo.sdk.stun.DiscoveryTest;
import vigo.sdk.stun.NatType;

/**
 * This class calculates RTT and NAT information
 *
 */
class VigoRttNatUtil {

    static NatType retrieveNatType(ConnectivityManager cm, String stunServer, int port) {
        try {
            // From API 23 only the interface of the active network is checked; a null
            // ConnectivityManager gives NAT_UNDEFINED at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cm == null) {
                    return NatType.NAT_UNDEFINED;
                }
                Network network = cm.getActiveNetwork();
                LinkProperties linkProperties = cm.getLinkProperties(network);
                NetworkInterface networkInterface = NetworkInterface.getByName(linkProperties.getInterfaceName());

                // The first qualifying address runs the test and its result is returned; no later
                // address is tried.
                for (InetAddress ia : Collections.list(networkInterface.getInetAddresses())) {
                    if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                        if (ia instanceof  Inet4Address) {
                            Log.w("iface nat", networkInterface.getName());
                            DiscoveryTest test = new DiscoveryTest(ia, 44382, stunServer, port);
                            test.test();
                            return test.getNatType();
                        }
                    }
                }
            }
            else {
                // Before API 23 every interface that is up is scanned in enumeration order, and
                // the first qualifying address on any of them is used.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (!intf.isUp()) continue;
                    for (InetAddress ia : Collections.list(intf.getInetAddresses())) {
                        if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                            if (ia instanceof  Inet4Address) {
                                Log.w("iface nat", intf.getName());
                                DiscoveryTest test = new DiscoveryTest(ia, 44382, stunServer, port);
                                test.test();
                                return test.getNatType();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ignored) { }

        // Reached when no qualifying IPv4 address was found or when any step threw.
        return NatType.NAT_UNDEFINED;
    }

    /**
     * Pings the STUN server from the first up interface that answers.
     * @param stunServer
     * @param port
     * @return the rtt, Short.MAX_VALUE if no reply came, -1 on error
     */
    static short findRtt(String stunServer, int port) {


        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            short rtt = Short.MAX_VALUE;
            for (NetworkInterface intf : interfaces) {
                if (!intf.isUp()) continue;
                for (InetAddress ia : Collections.list(intf.getInetAddresses())) {
                    // Every qualifying IPv4 address on the interface is pinged, and a later reply
                    // overwrites an earlier one, so the last address that answered sets the
                    // result.
                    if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                        if (ia instanceof Inet4Address) {
                            short rtt_test = DiscoveryTest.stun_ping(ia, 44382, InetAddress.getByName(stunServer), port);
                            if (rtt_test != Short.MAX_VALUE) {
                                rtt = rtt_test;
                            }
                        }
                    }
                }
                // Stops after the first interface that got any reply. For example, if the first up
                // interface gets no answer and the second answers in 45, the result is 45.
                if (rtt != Short.MAX_VALUE) {
                    break;
                }
            }
            return rtt;
        }
        catch (Exception ignored) { }
        // -1 separates a failure, such as an unknown host, from Short.MAX_VALUE, which means no
        // reply.
        return -1;
    }

}
