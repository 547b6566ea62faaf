/*
 * Base RxJava observer for API calls that return BaseEntity. onNext separates success from errors
 * the server reports, and onError turns HTTP, timeout and other throwables into one message.
 * Subclasses receive onSuccess or onFailure, followed by onFinish.
 */
package yzy.ss.bed.net;

import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.observers.DisposableObserver;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import yzy.ss.bed.entity.BaseEntity;
import yzy.ss.bed.entity.ErrorBaseEntity;
import yzy.ss.bed.mvp.BaseView;
import yzy.ss.bed.utils.LogCat;

/**
 * Description     Api回调处理
 */

public abstract class ApiCallback<M> extends DisposableObserver<M> {

    /**
     * When null, onNext reports a generic failure instead of the result, and onComplete skips
     * onFinish.
     */
    private BaseView mvpView;

    protected ApiCallback(BaseView mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String errorStr = "服务器异常";

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            // The exception message becomes the fallback text if the error body cannot be read.
            errorStr = httpException.getMessage();

            ResponseBody body = httpException.response().errorBody();
            if (body != null) {
                try {
                    // Server message and details are joined with no separator, e.g. "Bad" and
                    // "Input" give "BadInput".
                    ErrorBaseEntity errorEntity = GsonUtils.fromJson(body.charStream(), ErrorBaseEntity.class);
                    if (errorEntity.getError().getDetails() != null) {
                        onFailure(errorEntity.getError().getMessage() + errorEntity.getError().getDetails());
                    } else {
                        onFailure(errorEntity.getError().getMessage());
                    }
                } catch (Exception ex) {
                    // Any parse failure, including a body without an error object, falls back to
                    // the exception message.
                    onFailure(errorStr);
                }
            } else {
                // Without a body, 504, 502/404 and 401 get fixed texts, and other codes keep the
                // exception message.
                if (code == 504) {
                    errorStr = "网络不给力";
                }
                if (code == 502 || code == 404) {
                    errorStr = "服务器异常";
                }
                if (code == 401) {
                    errorStr = "无权限";
                }

                if (mvpView != null) {
                    onFailure(errorStr);
                }
            }

        } else if (e instanceof SocketTimeoutException) {
            onFailure("请求超时");

        } else if (mvpView != null) {
            LogCat.e(e.toString());
            onFailure(e.toString());
        } else {
            onFailure(errorStr);
        }

        // Reached on every error path, always after any onFailure.
        onFinish();
    }

    @Override
    public void onNext(M m) {
        if (mvpView != null) {
            BaseEntity baseEntity = (BaseEntity) m;
            if (baseEntity.isSuccess()) {
                onSuccess(m);

            } else {
                if (baseEntity.getError().getDetails() != null) {
                    onFailure(baseEntity.getError().getMessage() + baseEntity.getError().getDetails());
                } else {
                    onFailure(baseEntity.getError().getMessage());
                }
            }
        } else {
            onFailure("服务器异常");
        }
    }

    @Override
    public void onComplete() {
        if (mvpView != null) {
            onFinish();
        }
    }

    public abstract void onSuccess(M model);

    public abstract void onFailure(String msg);

    public abstract void onFinish();

}
