/*
 * Runs on AsyncTask. execute() starts doInBackground on the thread pool. Each finding passes
 * through record, which appends it to the shared log and publishes it, and onProgressUpdate then
 * forwards that line to the listener on the main thread. The steps run in a fixed order: app and
 * device lines, then network state, DNS, and one TCP connect per resolved address. The full log
 * goes back as the task's result and reaches OnNetDiagnoFinished. If DNS fails, the report ends
 * there; a cancel during the connects returns null, so no report is sent.
 */
package cn.gallelia.netdiag.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.net.ApiEndpoints;

/**
 * Network diagnosis, run off the main thread: the app and device, the network the device is on,
 * the DNS lookup of the domain (the API server's when none is given) and a TCP connect to each
 * address found. Each line goes to the listener as it is found; the whole report when done.
 * Cancelling stops it before the next step and sends no report.
 */
public class LDNetDiagnoService extends AsyncTask<String, String, String> {
    /**
     * Caps each TCP connect. Four unreachable addresses can therefore hold the task for about 12 s
     * of connect time.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Context context;
    private final String appCode;
    private final String appName;
    private final String appVersion;
    private final String uid;
    private final String deviceId;
    private final String domain;
    private final LDNetDiagnoListener listener;
    /**
     * Written only from the background thread. Every line in it ends with a newline, and its
     * contents become the final report.
     */
    private final StringBuilder log = new StringBuilder();
    /** Traceroute by the native helper, which this build does not carry: the report leaves it out. */
    private boolean useJniTrace;

    public LDNetDiagnoService(Context context, String theAppCode, String theAppName, String theAppVersion,
                              String theUID, String theDeviceID, String theDormain, String theCarrierName,
                              String theISOCountryCode, String theMobileCountryCode, String theMobileNetCode,
                              LDNetDiagnoListener listener) {
        this.context = context;
        this.appCode = theAppCode;
        this.appName = theAppName;
        this.appVersion = theAppVersion;
        this.uid = theUID;
        this.deviceId = theDeviceID;
        this.domain = theDormain;
        this.listener = listener;
    }

    public void setIfUseJNICTrace(boolean use) {
        useJniTrace = use;
    }

    /**
     * Takes no params and uses the thread pool instead of AsyncTask's serial default, so a
     * diagnosis does not wait behind other queued tasks; doInBackground ignores its params.
     */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A line with embedded newlines, such as the app block, reaches the listener as one update.
     */
    private void record(String line) {
        log.append(line).append('\n');
        publishProgress(line);
    }

    @Override
    protected String doInBackground(String... params) {
        record("开始诊断...");
        record("应用code:\t" + appCode + "\n应用名称:\t" + appName + "\n应用版本:\t" + appVersion + "\n用户id:\t" + uid);
        record("机器类型:\t" + Build.MANUFACTURER + ":" + Build.MODEL + "\n系统版本:\t" + Build.VERSION.RELEASE
                + (TextUtils.isEmpty(deviceId) ? "" : "\n机器ID:\t" + deviceId));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network gives "未联网" and leaves out the network-type line.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        record("当前是否联网:\t" + (connected ? "已联网" : "未联网") + (info == null ? "" : "\n当前联网类型:\t" + info.getTypeName()));
        Uri api = Uri.parse(ApiEndpoints.apiBaseUrl);
        // Worked case: with an empty domain and an API base URL carrying port 8443, the code tests
        // the API host on 8443. If the URL has no explicit port, getPort returns -1 and port 80 is
        // used. A given domain is always tested on port 80.
        String host = TextUtils.isEmpty(domain) ? api.getHost() : domain;
        int port = TextUtils.isEmpty(domain) && api.getPort() > 0 ? api.getPort() : 80;
        InetAddress[] addresses;
        // This start time covers only the DNS lookup; it is reset before each connect.
        long start = System.currentTimeMillis();
        try {
            // Throws for an unknown host. The catch below then returns the report with the failure
            // line and skips all connects.
            addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                // Each address gets a trailing comma, so the list also ends with one.
                ips.append(address.getHostAddress()).append(',');
            }
            record("DNS解析结果:\t" + host + " " + ips + " (" + (System.currentTimeMillis() - start) + "ms)");
        } catch (Exception e) {
            record("DNS解析失败:\t" + host + " " + e);
            return log.toString();
        }
        for (InetAddress address : addresses) {
            // Checked only between connects, so a cancel waits for the connect in progress, at
            // most one timeout.
            if (isCancelled()) {
                return null;
            }
            start = System.currentTimeMillis();
            // try-with-resources closes each socket right after its test, whether the connect
            // succeeded or failed.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                record("connect to host " + address.getHostAddress() + ":" + port + " " + (System.currentTimeMillis() - start) + "ms");
            } catch (Exception e) {
                record("connect to host " + address.getHostAddress() + ":" + port + " failed: " + e.getMessage());
            }
        }
        return log.toString();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Drops lines that were published before a cancel but delivered after it.
        if (listener != null && !isCancelled()) {
            listener.OnNetDiagnoUpdated(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result, from the cancel path, sends no report.
        if (listener != null && result != null) {
            listener.OnNetDiagnoFinished(result);
        }
    }
}
