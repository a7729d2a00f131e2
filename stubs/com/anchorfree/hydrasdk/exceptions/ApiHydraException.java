/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): a backend's refusal. */
package com.anchorfree.hydrasdk.exceptions;

public class ApiHydraException extends HydraException {
    private final String content;

    public ApiHydraException(String content) {
        super(content);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
