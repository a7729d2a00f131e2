/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): the tunnel's state. */
package com.anchorfree.hydrasdk.vpnservice;

public enum VPNState {
    IDLE,
    CONNECTED
}
