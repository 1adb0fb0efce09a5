/*
 * Receives the outcome of one asynchronous request sent by HttpRequest; success is handed the open
 * Response.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/** 请求回调（okhttp 线程）：2xx 走 success，其它走 fail(HTTP 状态码，连不上服务器时为 2001) */
public interface HttpCallback {
    void success(Call call, Response response);

    void fail(Call call, int code);
}
