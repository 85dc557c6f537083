/*
 * Wraps a request body so that, as OkHttp writes it, each chunk updates a shared
 * UploadProgressInfo with the bytes written so far and the total, then emits it. Every event
 * carries that same mutated object. writeTo sends the wrapped body through a counting sink and
 * then flushes it.
 */
package cn.gallelia.http.listener.upload;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装请求体，写出时把进度记在 info 里并发给 emitter
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ObservableEmitter<UploadProgressInfo> emitter;
    private final UploadProgressInfo info;

    public ProgressRequestBody(RequestBody requestBody, ObservableEmitter<UploadProgressInfo> emitter,
                               UploadProgressInfo info) {
        this.requestBody = requestBody;
        this.emitter = emitter;
        this.info = info;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // This is read once per writeTo call. An unknown length is -1, and every event then
        // carries that total.
        final long total = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                info.setCurrentCount(written);
                info.setTotalLength(total);
                // Once the subscriber disposes, events stop but the body keeps writing.
                if (!emitter.isDisposed()) {
                    emitter.onNext(info);
                }
            }
        });
        requestBody.writeTo(bufferedSink);
        // Flushing drains buffered bytes through the counting sink, so the final event reaches the
        // full length.
        bufferedSink.flush();
    }
}
