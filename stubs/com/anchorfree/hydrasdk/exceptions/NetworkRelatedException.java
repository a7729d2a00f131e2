/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): a network failure. */
package com.anchorfree.hydrasdk.exceptions;

public class NetworkRelatedException extends HydraException {
    public NetworkRelatedException(String message) {
        super(message);
    }
}
