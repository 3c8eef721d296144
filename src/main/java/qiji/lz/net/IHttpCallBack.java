/*
 * Receives a parsed response; RestClient reads T from the implementing class to decide the type it
 * parses into.
 */
package qiji.lz.net;

public interface IHttpCallBack<T> {
    void onSuccess(T response);
}
