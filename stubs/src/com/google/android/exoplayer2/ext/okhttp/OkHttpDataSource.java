// Stands in for ExoPlayer's OkHttp extension data source (com.google.android.exoplayer2.ext.okhttp,
// extension-okhttp): an HttpDataSource that fetches the DataSpec's range with OkHttp.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * Unlike ExoPlayer's OkHttpDataSource, this stub takes no content type predicate or cache control,
 * so it never rejects a response for its content type and sets no Cache-Control.
 */
public class OkHttpDataSource extends BaseDataSource implements HttpDataSource {
    private final Call.Factory callFactory;
    private final String userAgent;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();

    private DataSpec dataSpec;
    private Response response;
    private BufferedSource source;
    private long bytesToRead;
    private long bytesRead;

    public OkHttpDataSource(Call.Factory callFactory, String userAgent, RequestProperties defaultRequestProperties) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        transferInitializing(dataSpec);
        // A null defaultRequestProperties throws here in this stub; ExoPlayer's source accepts
        // null and then adds no default headers.
        Map<String, String> headers = new HashMap<>(defaultRequestProperties.getSnapshot());
        headers.putAll(requestProperties.getSnapshot());
        headers.putAll(dataSpec.httpRequestHeaders);
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        String range = HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length);
        if (range != null) {
            request.header("Range", range);
        }
        // The header is set even when userAgent is null, where OkHttp throws; ExoPlayer's source
        // adds it only when userAgent is not null.
        request.header("User-Agent", userAgent);
        if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
            request.header("Accept-Encoding", "identity");
        }
        byte[] body = dataSpec.httpBody;
        if (body == null && dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST) {
            body = new byte[0];
        }
        request.method(dataSpec.getHttpMethodString(), body == null ? null : RequestBody.create(null, body));
        try {
            response = callFactory.newCall(request.build()).execute();
            source = response.body().source();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        if (!response.isSuccessful()) {
            InvalidResponseCodeException error = new InvalidResponseCodeException(response.code(),
                    response.message(), response.headers().toMultimap(), dataSpec);
            closeResponse();
            throw error;
        }
        // A server that ignores the Range header answers 200 with the whole resource.
        long bytesToSkip = response.code() == 200 ? dataSpec.position : 0;
        long contentLength = response.body().contentLength();
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesToRead = dataSpec.length;
        } else {
            bytesToRead = contentLength == -1 ? C.LENGTH_UNSET : contentLength - bytesToSkip;
        }
        transferStarted(dataSpec);
        try {
            source.skip(bytesToSkip);
        } catch (IOException e) {
            closeResponse();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            if (bytesRead == bytesToRead) {
                return C.RESULT_END_OF_INPUT;
            }
            length = (int) Math.min(length, bytesToRead - bytesRead);
        }
        int read;
        try {
            read = source.read(buffer, offset, length);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRead += read;
        bytesTransferred(read);
        return read;
    }

    @Override
    public void close() {
        if (response != null) {
            closeResponse();
            transferEnded();
        }
    }

    private void closeResponse() {
        response.body().close();
        response = null;
        source = null;
    }
}
