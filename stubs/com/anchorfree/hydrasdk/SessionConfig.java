/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): a session's settings. */
package com.anchorfree.hydrasdk;

import java.util.List;

public class SessionConfig {
    final String country;

    private SessionConfig(String country) {
        this.country = country;
    }

    public static class Builder {
        private String country;

        /** The reason for the connection; the stand-in keeps none. */
        public Builder b(String reason) {
            return this;
        }

        /** The country to connect to; empty for any. */
        public Builder c(String country) {
            this.country = country;
            return this;
        }

        /** The apps whose traffic goes through the tunnel; the stand-in tunnels nothing. */
        public Builder a(List<String> apps) {
            return this;
        }

        public SessionConfig b() {
            return new SessionConfig(country);
        }
    }
}
