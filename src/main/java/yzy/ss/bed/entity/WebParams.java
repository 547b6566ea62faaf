/*
 * Query parameters that Constant.getWebParams turns into a query string through Gson, which skips
 * fields left null.
 */
package yzy.ss.bed.entity;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * 网页地址参数，未设置的不拼接
 */
public class WebParams {

    private String tenantId;
    private NetworkUtils.NetworkType networkType;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setNetworkType(NetworkUtils.NetworkType networkType) {
        this.networkType = networkType;
    }
}
