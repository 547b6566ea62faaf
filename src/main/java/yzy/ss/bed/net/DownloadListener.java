/*
 * Receives download progress values, which ApiClient passes on to DownloadResponseBody.
 */
package yzy.ss.bed.net;

public interface DownloadListener {
    //下载进度
    void onProgress(int progress);
}
