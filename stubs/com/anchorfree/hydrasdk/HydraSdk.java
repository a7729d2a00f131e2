/*
 * Stand-in for the VPN SDK com.anchorfree.hydrasdk, its tunnel and its backend, which no registry
 * serves. It makes no network call: its servers, a country code and an IP address each, come from
 * the JSON file named by the system property "hydrasdk.servers" (by default stubs/servers.json),
 * and every callback answers on the caller's thread.
 */
package com.anchorfree.hydrasdk;

import android.content.Context;

import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.caketube.ConnectionType;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.AvailableCountries;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HydraSdk {
    private static String hostUrl;
    private static boolean signedIn;
    private static VPNState state = VPNState.IDLE;

    private HydraSdk() {
    }

    /** Starts the SDK against a backend host for a carrier; nothing is signed in yet. */
    public static void init(Context context, String host, String carrierId) {
        hostUrl = host;
        signedIn = false;
    }

    /** Signs in. */
    public static void a(AuthMethod method, Callback<User> callback) {
        if (hostUrl == null) {
            callback.a(new NetworkRelatedException("The SDK was not started"));
            return;
        }
        signedIn = true;
        callback.a(new User());
    }

    /** Whether a user is signed in. */
    public static boolean a() {
        return signedIn;
    }

    /** The countries of the server file, in its order, each with its number of servers. */
    public static void a(ConnectionType type, Callback<AvailableCountries> callback) {
        try {
            Map<String, Integer> servers = new LinkedHashMap<>();
            for (JSONObject server : readServers()) {
                servers.merge(server.getString("country"), 1, Integer::sum);
            }
            List<Country> countries = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : servers.entrySet()) {
                countries.add(new Country(entry.getKey(), entry.getValue()));
            }
            callback.a(new AvailableCountries(countries));
        } catch (Exception e) {
            callback.a(new NetworkRelatedException(e.getMessage()));
        }
    }

    /** The tunnel's state. */
    public static void a(Callback<VPNState> callback) {
        callback.a(state);
    }

    /** Connects to a server of the session's country, or to any server when it names none. */
    public static void a(SessionConfig config, Callback<ServerCredentials> callback) {
        try {
            for (JSONObject server : readServers()) {
                String country = server.getString("country");
                if (config.country == null || config.country.isEmpty() || country.equalsIgnoreCase(config.country)) {
                    state = VPNState.CONNECTED;
                    callback.a(new ServerCredentials(country, server.getString("ip")));
                    return;
                }
            }
            callback.a(new ApiHydraException("SERVER_UNAVAILABLE"));
        } catch (Exception e) {
            callback.a(new NetworkRelatedException(e.getMessage()));
        }
    }

    /** Stops the tunnel. */
    public static void a(String reason, CompletableCallback callback) {
        state = VPNState.IDLE;
        callback.a();
    }

    private static List<JSONObject> readServers() throws Exception {
        String path = System.getProperty("hydrasdk.servers", "stubs/servers.json");
        JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        List<JSONObject> servers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            servers.add(array.getJSONObject(i));
        }
        return servers;
    }
}
