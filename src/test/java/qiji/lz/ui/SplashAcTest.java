/*
 * Tests the splash screen against MockWebServer hosts. launch points HostConfig.hostListUrl at a
 * server that serves the given list, then starts SplashAc; each line of the list names a host
 * whose getApi and initV4 paths answer as host() sets them. The tests check which host is chosen,
 * which screen opens next, what ends up stored in App, and two static string helpers of SplashAc.
 */
package qiji.lz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qiji.lz.MainActivity;
import qiji.lz.Wait;
import qiji.lz.app.App;
import qiji.lz.app.HostConfig;
import qiji.lz.bean.cms.AdvTimeStatus;

@RunWith(RobolectricTestRunner.class)
public class SplashAcTest {
    /**
     * This is a successful initV4 answer, with %s filled by true or false for splash_status.
     */
    private static final String CONFIG = "{\"code\":1,\"data\":{\"splash_banner_cd_config\":{\"splash_status\":%s},"
            + "\"config\":{\"welcome_text\":\"hi\"}}}";
    private static final String OK = "{\"code\":1}";

    /** A host whose getApi answers getApi, whose initV4 answers initV4, and which serves the host list. */
    private static String host(String getApi, MockResponse initV4, String hostList) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Matching is on the end or any part of the path, so whatever prefix the client
                // puts before getApi or initV4 is accepted; every other path, such as /hosts.txt,
                // gets the host list.
                if (path.endsWith("getApi")) {
                    return new MockResponse().setBody(getApi);
                }
                return path.contains("initV4") ? initV4 : new MockResponse().setBody(hostList);
            }
        });
        server.start();
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    private static String live(boolean splashStatus) throws IOException {
        // A live host answers getApi with code 1 and initV4 with the config, and serves an empty
        // host list of its own.
        return host(OK, new MockResponse().setBody(String.format(CONFIG, splashStatus)), "");
    }

    private static String deadHost() throws IOException {
        // Binding port 0 takes a free port and closing the socket frees it again, so this address
        // refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    /** Serves the host list and starts the splash screen as the launcher does. */
    private static SplashAc launch(String hostList) throws IOException {
        // Each launch starts a fresh list server, so one test can launch several times with
        // different lists.
        HostConfig.hostListUrl = host("", null, hostList) + "/hosts.txt";
        // setup runs create, start and resume, so the splash begins its requests here.
        return Robolectric.buildActivity(SplashAc.class).setup().get();
    }

    private static String next(SplashAc splash) throws InterruptedException {
        Intent next = Wait.nextStarted(splash);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void goodPathSkipsDeadHostAndOpensTheScreenTheConfigAsks() throws Exception {
        String live = live(true);
        // The dead host comes first, so passing shows it is skipped. The live line ends in "/",
        // yet apiHost is expected without that slash.
        SplashAc splash = launch(deadHost() + "\n" + live + "/\n");
        assertEquals(WelcomeAc.class.getName(), next(splash));
        // The splash must finish itself once it has opened the next screen.
        assertTrue(splash.isFinishing());
        assertEquals(live, HostConfig.apiHost);
        assertEquals("hi", App.getHomeConfig().getConfig().getWelcome_text());

        // With splash_status false, the same flow leads to MainActivity instead of WelcomeAc.
        assertEquals(MainActivity.class.getName(), next(launch(live(false))));
    }

    @Test
    public void failuresEndOnTheOfflineGuide() throws Exception {
        // Three hosts fail in three ways: a refused connection, a getApi answer with code 0, and a
        // getApi body that is not JSON.
        SplashAc splash = launch(deadHost() + "\n" + host("{\"code\":0}", null, "") + "\n" + host("not json", null, ""));
        assertTrue(Wait.until(() -> splash.tvLoading.getText().toString().equals(splash.msg)));
        // Moving the clock 1.9 s without any start shows that the offline guide opens after a
        // delay, not at the moment the message appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(OfflineGuideAc.class.getName(), next(splash));

        // When the host list itself is unreachable, the splash still ends on the offline guide and
        // shows the toast text checked below.
        HostConfig.hostListUrl = deadHost() + "/hosts.txt";
        SplashAc offline = Robolectric.buildActivity(SplashAc.class).setup().get();
        assertEquals(OfflineGuideAc.class.getName(), next(offline));
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crlfListAndInitV4FailuresGoOnToTheNextHost() throws Exception {
        String live = live(true);
        // CR LF line ends, surrounding spaces and blank lines must still yield the trimmed live
        // host.
        assertEquals(WelcomeAc.class.getName(), next(launch("\r\n " + live + " \r\n\r\n")));
        assertEquals(live, HostConfig.apiHost);

        // Each initV4 failure (status 500, code 0, a body that is not JSON) makes the splash move
        // on, so the fourth host is the one kept.
        String hosts = host(OK, new MockResponse().setResponseCode(500), "") + "\n"
                + host(OK, new MockResponse().setBody("{\"code\":0}"), "") + "\n"
                + host(OK, new MockResponse().setBody("not json"), "") + "\n" + live;
        assertEquals(WelcomeAc.class.getName(), next(launch(hosts)));
        assertEquals(live, HostConfig.apiHost);
    }

    @Test
    public void storedAdvTimeStatusIsKeptAndSeededWhenNone() throws Exception {
        String dead = deadHost();
        // Even with every host dead, AdvTimeStatus is seeded with 0 and a PlayerSettingInfo is
        // stored, so neither getter returns null afterwards.
        next(launch(dead));
        assertEquals(0L, (long) App.getAdvTimeStatus().getPlay_incentive_adv_time());
        assertNotNull(App.getPlayerSettingInfo());

        // A value already stored must survive the next launch rather than be reset to 0.
        AdvTimeStatus stored = new AdvTimeStatus();
        stored.setPlay_incentive_adv_time(5L);
        App.setAdvTimeStatus(stored);
        next(launch(dead));
        assertEquals(5L, (long) App.getAdvTimeStatus().getPlay_incentive_adv_time());
    }

    @Test
    public void processKeyAndGetDataByRe() {
        assertEquals("Abc321", SplashAc.processKey("b2A1-c3"));
        // getDataByRe returns the pattern's first group, for example "42" from "id=42;", and the
        // empty string when nothing matches.
        assertEquals("42", SplashAc.getDataByRe("id=42;", "id=(\\d+)"));
        assertEquals("", SplashAc.getDataByRe("none", "id=(\\d+)"));
    }
}
