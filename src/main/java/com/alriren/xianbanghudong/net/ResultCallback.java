package com.alriren.xianbanghudong.net;

/**
 * 网络请求的结果回调函数
 *    成功时传来服务器方的
 *    信息和数据，失败时传来错误码信息
 */
public interface ResultCallback<T> {
    /**
     * The message is the server's message, passed along with the parsed model.
     */
    void onSuccess(String message ,T model) ;
    /**
     * The code here may be a local error code; e can be inspected for the cause.
     */
    void onFailure(String code, Throwable e);
}
