/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): a session's settings. */
package com.anchorfree.hydrasdk;

import java.util.List;

public class SessionConfig {
    final String reason;
    final String country;
    final List<String> apps;

    private SessionConfig(Builder builder) {
        reason = builder.reason;
        country = builder.country;
        apps = builder.apps;
    }

    public static class Builder {
        private String reason;
        private String country;
        private List<String> apps;

        /** The reason for the connection. */
        public Builder b(String reason) {
            this.reason = reason;
            return this;
        }

        /** The country to connect to; empty for any. */
        public Builder c(String country) {
            this.country = country;
            return this;
        }

        /** The apps whose traffic goes through the tunnel. */
        public Builder a(List<String> apps) {
            this.apps = apps;
            return this;
        }

        public SessionConfig b() {
            return new SessionConfig(this);
        }
    }
}
