// Stand-in for ExoPlayer's OkHttp extension (extension-okhttp, not served at 2.14.2): the factory
// app/videoplayer/di/ExoPlayerFactory.kt builds. Its data sources do the HTTP through the given
// OkHttp Call.Factory, so the video client's interceptors and authenticator apply to playback.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpUtil;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener listener;
    private final CacheControl cacheControl;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener,
                                   CacheControl cacheControl) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
        this.cacheControl = cacheControl;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        OkHttpDataSource dataSource = new OkHttpDataSource(callFactory, userAgent, cacheControl, defaultRequestProperties);
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }

    private static final class OkHttpDataSource extends BaseDataSource implements HttpDataSource {
        private final Call.Factory callFactory;
        private final String userAgent;
        private final CacheControl cacheControl;
        private final RequestProperties defaultRequestProperties;
        private final RequestProperties requestProperties = new RequestProperties();
        private DataSpec dataSpec;
        private Response response;
        private InputStream responseByteStream;
        private boolean opened;
        private long bytesToRead;
        private long bytesRead;

        OkHttpDataSource(Call.Factory callFactory, String userAgent, CacheControl cacheControl,
                         RequestProperties defaultRequestProperties) {
            super(true);
            this.callFactory = callFactory;
            this.userAgent = userAgent;
            this.cacheControl = cacheControl;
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
            try {
                response = callFactory.newCall(makeRequest(dataSpec)).execute();
                responseByteStream = response.body().byteStream();
            } catch (IOException e) {
                throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            int code = response.code();
            if (!response.isSuccessful()) {
                Map<String, List<String>> headers = response.headers().toMultimap();
                // On a failed response, ExoPlayer's OkHttpDataSource reads the error body into the
                // InvalidResponseCodeException and, for a 416, gives it a position-out-of-range
                // cause; this stub closes the response without reading it and throws with neither.
                closeQuietly();
                throw new InvalidResponseCodeException(code, response.message(), headers, dataSpec);
            }
            // A 200 answer to a range request carries the whole resource: skip to the position.
            long bytesToSkip = code == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesToRead = dataSpec.length;
            } else {
                long contentLength = response.body().contentLength();
                bytesToRead = contentLength != -1 ? contentLength - bytesToSkip : C.LENGTH_UNSET;
            }
            opened = true;
            transferStarted(dataSpec);
            try {
                byte[] skipBuffer = new byte[4096];
                while (bytesToSkip > 0) {
                    int read = responseByteStream.read(skipBuffer, 0, (int) Math.min(bytesToSkip, skipBuffer.length));
                    if (read == -1) {
                        throw new HttpDataSourceException("Response ended before the position", dataSpec,
                                HttpDataSourceException.TYPE_OPEN);
                    }
                    bytesToSkip -= read;
                    bytesTransferred(read);
                }
            } catch (IOException e) {
                closeQuietly();
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            return bytesToRead;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
            if (readLength == 0) {
                return 0;
            }
            if (bytesToRead != C.LENGTH_UNSET) {
                long remaining = bytesToRead - bytesRead;
                if (remaining == 0) {
                    return C.RESULT_END_OF_INPUT;
                }
                readLength = (int) Math.min(readLength, remaining);
            }
            int read;
            try {
                read = responseByteStream.read(buffer, offset, readLength);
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
            if (opened) {
                opened = false;
                transferEnded();
                closeQuietly();
            }
        }

        private void closeQuietly() {
            if (response != null) {
                response.close();
            }
            responseByteStream = null;
        }

        private Request makeRequest(DataSpec dataSpec) throws HttpDataSourceException {
            HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
            if (url == null) {
                throw new HttpDataSourceException("Malformed URL", dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            Request.Builder builder = new Request.Builder().url(url);
            if (cacheControl != null) {
                builder.cacheControl(cacheControl);
            }
            Map<String, String> headers = new HashMap<>();
            if (defaultRequestProperties != null) {
                headers.putAll(defaultRequestProperties.getSnapshot());
            }
            headers.putAll(requestProperties.getSnapshot());
            headers.putAll(dataSpec.httpRequestHeaders);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            String range = HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length);
            if (range != null) {
                builder.header("Range", range);
            }
            if (userAgent != null) {
                builder.header("User-Agent", userAgent);
            }
            if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
                builder.header("Accept-Encoding", "identity");
            }
            RequestBody body = null;
            if (dataSpec.httpBody != null) {
                body = RequestBody.create(null, dataSpec.httpBody);
            } else if (dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST) {
                body = RequestBody.create(null, new byte[0]);
            }
            return builder.method(dataSpec.getHttpMethodString(), body).build();
        }
    }
}
