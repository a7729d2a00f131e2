/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): the tunnel's protocol. */
package com.anchorfree.hydrasdk.api.caketube;

public enum ConnectionType {
    HYDRA_TCP
}
