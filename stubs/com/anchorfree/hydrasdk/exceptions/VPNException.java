/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): a tunnel failure. */
package com.anchorfree.hydrasdk.exceptions;

public class VPNException extends HydraException {
    private final int code;

    public VPNException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
