/*
 * Holds the API host in a static field: init returns a fresh builder, and withApiHost records a
 * host on it. Only configure copies that host into the static field that getApiHost returns, so a
 * builder that is never configured changes nothing.
 */
package com.uex.robot.core.app;

import android.content.Context;

/** Configuration of the core: init starts one, configure puts it in force. */
public final class ProjectInit {
    private static String apiHost;
    private String host;

    public static ProjectInit init(Context context) {
        return new ProjectInit();
    }

    public ProjectInit withApiHost(String host) {
        this.host = host;
        return this;
    }

    public void configure() {
        apiHost = host;
    }

    /** The host every RestClient request goes to. */
    public static String getApiHost() {
        return apiHost;
    }
}
