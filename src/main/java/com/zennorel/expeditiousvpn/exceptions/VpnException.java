/*
 * Checked exception for VPN failures, created with or without a message.
 */
package com.zennorel.expeditiousvpn.exceptions;

public class VpnException extends Exception {
    public VpnException(){}

    public VpnException(String msg){
        super(msg);
    }
}
