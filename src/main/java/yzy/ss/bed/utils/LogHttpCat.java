/*
 * Logs the method and URL before proceeding, then the status, URL and body after.
 */
package yzy.ss.bed.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印每个请求及其返回
 */
public class LogHttpCat implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogCat.e("请求->" + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies at most 64 KiB without consuming the body, so the caller still reads the
        // full response.
        LogCat.e("返回<-" + response.code() + " " + request.url() + " " + response.peekBody(64 * 1024).string());
        return response;
    }
}
