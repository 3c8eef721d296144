/*
 * Drives RestClient against a MockWebServer and checks that each kind of answer reaches its
 * callback. The helper get configures the host, sends one request and returns the first value any
 * callback recorded. The test queues a good body, a 500 and a body that is not JSON, which are
 * served in that order, and finally points the client at a closed port.
 */
package com.uex.robot.core.net;

import static org.junit.Assert.assertEquals;

import com.uex.robot.core.app.ProjectInit;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qiji.lz.Wait;
import qiji.lz.bean.qiji.http.config.AppHomeConfig;
import qiji.lz.net.IHttpCallBack;
import qiji.lz.net.QJHttpResult;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private final List<Object> answers = new ArrayList<>();

    private Object get(String host) throws InterruptedException {
        ProjectInit.init(null).withApiHost(host).configure();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 2);
        // answers is shared by every call, so it is cleared before each request, and Wait.until
        // then waits for the first entry.
        answers.clear();
        RestClient.create().url("/api").params(params).success(new IHttpCallBack<QJHttpResult<AppHomeConfig>>() {
            @Override
            public void onSuccess(QJHttpResult<AppHomeConfig> response) {
                // Reaching welcome_text shows that the nested generic type was used for parsing.
                answers.add(response.getData().getConfig().getWelcome_text());
            }
        }).failure(() -> answers.add("failure")).error((code, msg) -> answers.add(code)).build().get();
        Wait.until(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void eachAnswerReachesItsCallback() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":{\"config\":{\"welcome_text\":\"hi\"}}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("not json"));
        String host = server.url("/base").toString();

        assertEquals("hi", get(host));
        HttpUrl sent = server.takeRequest().getRequestUrl();
        // The host's own path /base stays ahead of /api, because RestClient joins the two strings.
        assertEquals("/base/api", sent.encodedPath());
        assertEquals("2", sent.queryParameter("page"));

        assertEquals(500, get(host));
        assertEquals("failure", get(host));

        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves it unused, so a
        // connection there is refused and ends in onFailure.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("failure", get("http://" + server.getHostName() + ":" + closedPort));
        server.shutdown();
    }
}
