/*
 * Resolves host names for OkHttp through a DnsManager built from fixed resolvers, and falls back
 * to OkHttp's system resolver whenever that manager is missing, returns nothing or fails. The
 * constructor chooses the resolver list once. lookup then queries the manager and expands each
 * returned string into addresses. A static helper reads a saved boolean setting.
 */
package cn.gallelia.http.http;

import android.content.Context;

import app.logging.Logger;

import cn.gallelia.utils.SPUtils;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Http dns
 */
public class HttpDns implements Dns {
    private static final String TAG = "HttpDns";
    private DnsManager dnsManager;

    public HttpDns() {
        try {
            // When needHttpDns reports true, the two fixed-address resolvers are listed before the
            // platform resolver; otherwise the platform resolver is listed first.
            if (DnsManager.needHttpDns()) {
                IResolver[] dns = new IResolver[]{
                        new Resolver(InetAddress.getByName("223.5.5.5")),
                        new Resolver(InetAddress.getByName("223.6.6.6")),
                        AndroidDnsServer.defaultResolver()
                };

                dnsManager = new DnsManager(NetworkInfo.normal, dns);
            } else {
                IResolver[] dns = new IResolver[]{
                        AndroidDnsServer.defaultResolver(),
                        new Resolver(InetAddress.getByName("8.8.8.8"))
                };

                dnsManager = new DnsManager(NetworkInfo.normal, dns);
            }
        } catch (UnknownHostException e) {
            // If a fixed address cannot be built, dnsManager stays null and every lookup goes
            // straight to Dns.SYSTEM.
            e.printStackTrace();
        }
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Logger.debug(TAG, "dns hostname: " + hostname);
        if (dnsManager == null) {
            return Dns.SYSTEM.lookup(hostname);
        } else {
            try {
                String[] hosts = dnsManager.query(hostname);
                // A null or empty answer counts as no answer, so the system resolver gets its
                // turn.
                if (hosts == null || hosts.length == 0) {
                    return Dns.SYSTEM.lookup(hostname);
                } else {
                    List<InetAddress> addresses = new ArrayList<>();
                    for (String host : hosts) {
                        // Addresses from all returned strings are concatenated in order, and
                        // duplicates are kept.
                        addresses.addAll(Arrays.asList(InetAddress.getAllByName(host)));
                    }
                    return addresses;
                }
            } catch (IOException e) {
                Logger.error(TAG, "dns error: " + e.toString());
                return Dns.SYSTEM.lookup(hostname);
            }
        }
    }

    public static boolean checkDns(Context context) {
        // Reads the setting through the application context and defaults to false when it is
        // absent.
        return SPUtils.getBoolean(context.getApplicationContext(), "setting_developer_options_dns", false);
    }
}
