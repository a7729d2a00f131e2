/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): how a user signs in. */
package com.anchorfree.hydrasdk.api;

public class AuthMethod {
    /** Anonymous sign-in. */
    public static AuthMethod a() {
        return new AuthMethod();
    }
}
