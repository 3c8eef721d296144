package qiji.lz.a;

/** Listener of an ad request. */
public interface b {
    /** The ad closed. */
    void a();

    void b(boolean loaded);

    void onError(String message);
}
