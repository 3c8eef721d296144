/*
 * Called with no details when a request cannot complete or its answer cannot be used.
 */
package com.uex.robot.core.net.callback;

public interface IFailure {
    void onFailure();
}
