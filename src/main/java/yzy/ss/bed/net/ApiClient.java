/*
 * Singleton that turns Retrofit API interfaces into working services. getService and
 * getDownloadService share one private path that either reuses an instance cached by class name or
 * builds a new one. Building creates an OkHttp client with either the shared LogHttpCat
 * interceptor or a progress interceptor. It then builds Retrofit with Gson conversion and RxJava2
 * call adapters, taking the base URL from Constant.ApiHost at that moment.
 */
package yzy.ss.bed.net;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

import yzy.ss.bed.utils.Constant;
import yzy.ss.bed.utils.LogHttpCat;

/**
 * Description     负责将Api的定义实例化，并返回操作类
 */

public class ApiClient {
    //是否一直构造对象
    private boolean alwaysCreate = true;

    //自定义拦截器，用于普通请求
    private LogHttpCat logInterceptor = new LogHttpCat();
    //Api实例数据池
    private HashMap<String, Object> mServiceMap = new HashMap<>();
    //实例
    private static ApiClient mApiClient;

    private ApiClient() {
    }

    //单例模式
    public static synchronized ApiClient getInstance() {
        if (null == mApiClient) {
            mApiClient = new ApiClient();
        }
        return mApiClient;
    }

    /**
     * 默认获取serviceClass的实例对象
     */
    public <S> S getService(Class<S> serviceClass) {
        return getService(serviceClass, false, null);
    }

    /**
     * 获取serviceClass的实例对象，listener是监听下载进度的
     */
    public <S> S getDownloadService(Class<S> serviceClass, DownloadListener listener) {
        return getService(serviceClass, true, listener);
    }

    /**
     * 根据DownloadListener获取serviceClass的实例对象。
     */
    private <S> S getService(Class<S> serviceClass, boolean isDownloadTask, DownloadListener listener) {
        // A cached instance is returned only when alwaysCreate is false and this is not a
        // download. Downloads are always rebuilt because the listener is bound into the client.
        // Each newly built instance replaces the map entry for its class name.
        if (mServiceMap.containsKey(serviceClass.getName()) && !isDownloadTask && !alwaysCreate) {
            return (S) mServiceMap.get(serviceClass.getName());
        } else {
            Object object = createService(serviceClass, isDownloadTask, listener);
            mServiceMap.put(serviceClass.getName(), object);
            return (S) object;
        }
    }

    private <S> S createService(Class<S> serviceClass, boolean isDownloadTask, final DownloadListener listener) {
        //OkHttp构造器
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        // For downloads, the response body is handed together with the listener to a
        // DownloadResponseBody, which the caller reads in place of the original body.
        if (isDownloadTask) {
            //如果是下载任务，则添加拦截器，用于更新下载进度
            okHttpBuilder.addInterceptor(new Interceptor() {
                @EverythingIsNonNull
                @Override
                public Response intercept(Chain chain) throws IOException {
                    //实例化下载Response
                    Response originalResponse = chain.proceed(chain.request());
                    //构造新的Response对象，用于更新下载进度
                    return originalResponse.newBuilder().body(new DownloadResponseBody(originalResponse.body(), listener)).build();
                }
            });
        } else {
            //普通任务，添加自定义拦截器
            okHttpBuilder.addInterceptor(logInterceptor);
        }

        //设置超时和重连
        okHttpBuilder.retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS);

        // The client retries on connection failure and waits up to 30 seconds to connect. Read and
        // write timeouts stay at OkHttp's defaults.
        return createService(serviceClass, okHttpBuilder.build());
    }

    //retrofit根据API定义接口构造API的实例化对象
    private <S> S createService(Class<S> serviceClass, OkHttpClient client) {
        // If Retrofit rejects Constant.ApiHost, as it does for a malformed URL or one not ending
        // in "/", a short toast is shown and a fixed fallback base URL is used.
        Retrofit retrofit;
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.ApiHost)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        } catch (Exception e) {
            ToastUtils.showShort("域名解析错误");
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://172.16.31.201:8001/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        }

        // Returns a proxy implementing serviceClass whose methods issue calls through the client
        // built above.
        return retrofit.create(serviceClass);
    }
}
