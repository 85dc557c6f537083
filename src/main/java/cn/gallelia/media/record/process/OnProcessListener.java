package cn.gallelia.media.record.process;

import cn.gallelia.media.record.result.RecordResult;

import java.util.Map;

/**
 * Told once a stopped take has been written out: e is null on success, and the map holds the
 * results that were put in for the take, by key.
 */
public interface OnProcessListener {
    void onProcessStop(Throwable e, Map<String, RecordResult> resultMap);
}
