/*
 * Checks the network helpers without any screen: the host switch in Constant, the progress reports
 * of DownloadResponseBody, and how ApiCallback and ApiUpdateCallback turn errors and unsuccessful
 * envelopes into one message each. Both callbacks are subclassed by the inner Api and Update
 * classes, whose onFailure appends to the shared failures list, so a test can compare the exact
 * sequence of messages from both. The SettingView handed to them ignores loading calls.
 */
package yzy.ss.bed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import yzy.ss.bed.entity.BaseEntity;
import yzy.ss.bed.mvp.view.SettingView;
import yzy.ss.bed.net.ApiCallback;
import yzy.ss.bed.net.ApiUpdateCallback;
import yzy.ss.bed.net.DownloadResponseBody;
import yzy.ss.bed.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    /**
     * Filled in call order by both callback subclasses; JUnit makes a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> failures = new ArrayList<>();
    private final SettingView view = new SettingView() {
        @Override
        public void showLoading(String text) {
        }

        @Override
        public void hideLoading() {
        }
    };

    @Test
    public void hostSwitchesToUpdateAndBackKeepingTheApiHost() {
        // Switching to the API host first puts Constant on the API side whatever an earlier test
        // left, before both hosts are set to known values.
        Constant.changeHostToApiHOST();
        Constant.ApiHost = "http://api/";
        Constant.UpdateHost = "http://update/";
        Constant.changeHostToUpdateHOST();
        Constant.changeHostToUpdateHOST();
        assertEquals("http://update/", Constant.ApiHost);
        Constant.changeHostToApiHOST();
        Constant.changeHostToApiHOST();
        assertEquals("http://api/", Constant.ApiHost);
    }

    @Test
    public void downloadReportsPercentRead() throws IOException {
        List<Integer> progress = new ArrayList<>();
        // 40,000 zero bytes are read in full through bytes(); every percent the listener reports
        // goes into progress, which must end at 100 and never go down, as the sorted-order check
        // demands.
        new DownloadResponseBody(ResponseBody.create(MediaType.get("application/octet-stream"), new byte[40_000]), progress::add).bytes();
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(progress.stream().sorted().toList(), progress);
    }

    @Test
    public void bothCallbacksMapErrorsForTheUser() {
        // Both callbacks get the same four errors, expected as message plus details joined with no
        // space, message alone when details is absent, the HttpException's own text when the body
        // is not JSON, and a fixed timeout text for SocketTimeoutException.
        for (DisposableObserver<BaseEntity<Object>> callback : Arrays.asList(new Api(), new Update())) {
            callback.onError(httpError(500, "{\"error\":{\"message\":\"出错\",\"details\":\"详情\"}}"));
            callback.onError(httpError(500, "{\"error\":{\"message\":\"出错\"}}"));
            callback.onError(httpError(502, "<html>"));
            callback.onError(new SocketTimeoutException());
        }
        // Api's four messages come first and then Update's same four, because the loop runs the
        // callbacks in list order.
        List<String> each = Arrays.asList("出错详情", "出错", "HTTP 502 Response.error()", "请求超时");
        List<String> both = new ArrayList<>(each);
        both.addAll(each);
        assertEquals(both, failures);
    }

    @Test
    public void apiCallbackFailsAnUnsuccessfulEnvelope() {
        // The envelope says success false without any HTTP error, and onNext must still fail it,
        // joining message and details: 未注册 plus ! gives 未注册!.
        BaseEntity<Object> entity = com.blankj.utilcode.util.GsonUtils.fromJson(
                "{\"success\":false,\"error\":{\"message\":\"未注册\",\"details\":\"!\"}}", BaseEntity.class);
        new Api().onNext(entity);
        assertEquals(Arrays.asList("未注册!"), failures);
    }

    /**
     * Builds the exception Retrofit raises for a non-2xx response, carrying the given code and raw
     * body for the callback to parse.
     */
    private static HttpException httpError(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.get("application/json"), body)));
    }

    /**
     * super(view) hands over the no-op SettingView; only onFailure records anything, so success
     * and finish calls leave no trace.
     */
    private class Api extends ApiCallback<BaseEntity<Object>> {
        Api() {
            super(view);
        }

        @Override
        public void onSuccess(BaseEntity<Object> model) {
        }

        @Override
        public void onFailure(String msg) {
            failures.add(msg);
        }

        @Override
        public void onFinish() {
        }
    }

    private class Update extends ApiUpdateCallback<BaseEntity<Object>> {
        Update() {
            super(view);
        }

        @Override
        public void onSuccess(BaseEntity<Object> model) {
        }

        @Override
        public void onFailure(String msg) {
            failures.add(msg);
        }

        @Override
        public void onFinish() {
        }
    }
}
