/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): the server a session uses. */
package com.anchorfree.hydrasdk.api.data;

public class ServerCredentials {
    private final String country;
    private final String ip;

    public ServerCredentials(String country, String ip) {
        this.country = country;
        this.ip = ip;
    }

    public String getCountry() {
        return country;
    }

    public String getIp() {
        return ip;
    }
}
