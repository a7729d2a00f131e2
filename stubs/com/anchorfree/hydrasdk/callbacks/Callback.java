/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): a result or a failure. */
package com.anchorfree.hydrasdk.callbacks;

import com.anchorfree.hydrasdk.exceptions.HydraException;

public interface Callback<T> {
    void a(T result);

    void a(HydraException exception);
}
