/*
 * Wraps a response body so that reading its source reports progress: content type and length pass
 * straight through, and source builds the counting source once and then reuses it.
 */
package yzy.ss.bed.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 读取时通过DownloadListener回调下载百分比
 */
public class DownloadResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final DownloadListener listener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Cached so every read goes through the same counter; a second wrapper would restart
            // totalBytesRead at zero.
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream super.read returns -1, which adds nothing.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (listener != null && contentLength() > 0) {
                        // Computed in long before the cast: 512 of 2048 bytes gives 51200 / 2048 =
                        // 25. An unknown length (-1) or zero skips the callback and avoids
                        // division by zero.
                        listener.onProgress((int) (totalBytesRead * 100 / contentLength()));
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
