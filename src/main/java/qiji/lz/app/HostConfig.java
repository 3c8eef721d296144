/*
 * Two static strings shared across the app: where to fetch the host list, and the host chosen from
 * it.
 */
package qiji.lz.app;

public class HostConfig {
    /** URL of the host list, one host per line; by default the local stand-in's (stubs/backend). */
    public static String hostListUrl = "http://127.0.0.1:8080/hosts.txt";
    /** The host that answered getApi. */
    public static String apiHost;
}
