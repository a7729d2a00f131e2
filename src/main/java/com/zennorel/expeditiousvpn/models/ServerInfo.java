package com.zennorel.expeditiousvpn.models;

/**
 * Plain holder for one server's details; nothing is validated, strings stay null and serverId
 * stays 0 until set.
 */
public class ServerInfo {
    private String hostName;
    private String countryCode;
    private int serverId;
    private String ipAddress;
    private String region;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
    public String getHostName() {
        return hostName;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public void setRegion(String region){this.region = region;}
    public String getRegion() {
        return region;
    }
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    public String getIpAddress() {
        return ipAddress;
    }
}
