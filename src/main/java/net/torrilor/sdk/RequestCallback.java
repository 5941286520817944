/*
 * Abstract callback whose subclasses implement one protected method that receives response data as
 * a string.
 */
package net.torrilor.sdk;

/**
 * 给服务器请求返回数据的时候的回调
 */
public abstract class RequestCallback {
    protected abstract void requestCallback(String jsonObject);
}
