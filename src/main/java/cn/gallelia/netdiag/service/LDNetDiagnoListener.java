package cn.gallelia.netdiag.service;

/**
 * Hears a network diagnosis: each step's line as it is found, then the whole report.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
