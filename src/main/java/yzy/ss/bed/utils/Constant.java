/*
 * Process-wide hosts and web parameters: ApiHost is swapped to UpdateHost and back around update
 * calls, and getWebParams renders WebParams as a query string.
 */
package yzy.ss.bed.utils;

import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import yzy.ss.bed.entity.WebParams;

public class Constant {

    // 接口地址，ApiClient以此构造所有请求
    public static String ApiHost;
    // 网页地址
    public static String WebHost;
    // 更新平台地址
    public static String UpdateHost = "http://update.example/";

    public static WebParams webParams = new WebParams();

    // 切换到更新平台前的接口地址
    private static String apiHostBeforeUpdate;

    public static void changeHostToUpdateHOST() {
        // Saved only on the first switch, so a second call does not overwrite the saved host with
        // UpdateHost.
        if (apiHostBeforeUpdate == null) {
            apiHostBeforeUpdate = ApiHost;
        }
        ApiHost = UpdateHost;
    }

    public static void changeHostToApiHOST() {
        // Without a prior switch nothing changes; clearing the saved host afterwards lets the next
        // switch save again.
        if (apiHostBeforeUpdate != null) {
            ApiHost = apiHostBeforeUpdate;
            apiHostBeforeUpdate = null;
        }
    }

    public static String getWebParams(WebParams webParams) {
        // Gson omits null fields and each value is URL-encoded, so with tenantId "7" and
        // networkType unset the result is "tenantId=7".
        JsonObject params = new Gson().toJsonTree(webParams).getAsJsonObject();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(param.getKey()).append('=').append(EncodeUtils.urlEncode(param.getValue().getAsString()));
        }
        return builder.toString();
    }
}
