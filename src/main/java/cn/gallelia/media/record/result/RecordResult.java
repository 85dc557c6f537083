package cn.gallelia.media.record.result;

/**
 * One output of a take, put into the Recorder under a key before it starts and handed back when
 * the take is processed. The tag is the caller's, carried along unchanged.
 */
public abstract class RecordResult {
    private final Object tag;

    protected RecordResult(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
