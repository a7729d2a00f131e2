/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): done or a failure. */
package com.anchorfree.hydrasdk.callbacks;

import com.anchorfree.hydrasdk.exceptions.HydraException;

public interface CompletableCallback {
    void a();

    void a(HydraException exception);
}
