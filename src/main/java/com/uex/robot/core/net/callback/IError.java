/*
 * Receives the HTTP status code and reason phrase of a response outside 2xx.
 */
package com.uex.robot.core.net.callback;

public interface IError {
    void onError(int code, String msg);
}
