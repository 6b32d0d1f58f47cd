package vigo.sdk.stun;

/**
 * What a STUN discovery found between this host and the internet.
 */
public enum NatType {
    NAT_UNDEFINED,
    NAT_OPEN_ACCESS,
    NAT_BLOCKED_UDP,
    NAT_FULL_CONE,
    NAT_RESTRICTED_CONE,
    NAT_PORT_RESTRICTED_CONE,
    NAT_SYMMETRIC,
    NAT_SYMMETRIC_UDP_FIREWALL
}
