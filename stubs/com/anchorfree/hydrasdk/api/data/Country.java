/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): a country and its server count. */
package com.anchorfree.hydrasdk.api.data;

public class Country {
    private String country;
    private int servers;

    public Country() {
    }

    public Country(String country, int servers) {
        this.country = country;
        this.servers = servers;
    }

    public String getCountry() {
        return country;
    }

    public int getServers() {
        return servers;
    }
}
