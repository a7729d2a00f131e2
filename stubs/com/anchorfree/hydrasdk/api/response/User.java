/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): the signed-in user. */
package com.anchorfree.hydrasdk.api.response;

public class User {
}
