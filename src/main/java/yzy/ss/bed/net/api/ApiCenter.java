/*
 * Retrofit endpoints, each returning an Observable of the BaseEntity envelope; the paths are
 * relative and resolve against the client's base URL.
 */
package yzy.ss.bed.net.api;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import yzy.ss.bed.entity.BaseEntity;
import yzy.ss.bed.entity.LoginTerminal.LoginTerminalRequest;
import yzy.ss.bed.entity.UpdateEntity;

/**
 * CheckUpdate appends its two values as the appCode and version query parameters.
 */
public interface ApiCenter {

    // 终端登录
    @POST("api/services/app/Terminal/LoginTerminal")
    Observable<BaseEntity<Object>> LoginTerminal(@Body LoginTerminalRequest request);

    // 检查更新
    @GET("api/services/app/AppUpdate/CheckUpdate")
    Observable<BaseEntity<UpdateEntity>> CheckUpdate(@Query("appCode") String appCode, @Query("version") String version);
}
