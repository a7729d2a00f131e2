/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): its failures. */
package com.anchorfree.hydrasdk.exceptions;

public class HydraException extends Exception {
    public HydraException(String message) {
        super(message);
    }
}
