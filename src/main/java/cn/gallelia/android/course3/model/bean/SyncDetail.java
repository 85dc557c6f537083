package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

public class SyncDetail implements Serializable {

    private String v2ReportUrl;
    private boolean v2SyncComplete;

    public String getV2ReportUrl() {
        return v2ReportUrl;
    }

    public boolean isV2SyncComplete() {
        return v2SyncComplete;
    }

    public SyncDetail setV2ReportUrl(String v2ReportUrl) {
        this.v2ReportUrl = v2ReportUrl;
        return this;
    }

    public SyncDetail setV2SyncComplete(boolean v2SyncComplete) {
        this.v2SyncComplete = v2SyncComplete;
        return this;
    }
}
