/*
 * Fetches any full URL; Streaming keeps the body unbuffered so it is read as it arrives.
 */
package yzy.ss.bed.net.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApiCenter {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
