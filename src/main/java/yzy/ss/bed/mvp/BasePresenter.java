/*
 * Base presenter keeping its view, the shared ApiClient and one CompositeDisposable for all
 * subscriptions; attachView must run before anything uses apiClient, and detachView disposes every
 * running request so its results stop arriving.
 */
package yzy.ss.bed.mvp;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import yzy.ss.bed.net.ApiClient;

public class BasePresenter<V extends BaseView> {

    public V mvpView;
    protected ApiClient apiClient;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        apiClient = ApiClient.getInstance();
    }

    public void detachView() {
        // clear, unlike dispose, leaves the composite usable, so later addSubscription calls still
        // work.
        mCompositeDisposable.clear();
    }

    /**
     * 请求在io线程，结果回到主线程
     */
    public <M> void addSubscription(Observable<M> observable, DisposableObserver<M> observer) {
        mCompositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /**
     * 下载内容写入file后，结果回到主线程
     */
    public void addDownloadSubscription(File file, Observable<ResponseBody> observable, DisposableObserver<Object> observer) {
        mCompositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    // Runs on the io thread, since subscribeOn sits upstream and observeOn comes
                    // after; a false return becomes an IOException that reaches the observer's
                    // onError.
                    if (!FileIOUtils.writeFileFromIS(file, body.byteStream())) {
                        throw new IOException("写入失败：" + file);
                    }
                    // The cast makes the stream an Observable of Object, matching the observer's
                    // type.
                    return (Object) file;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
