/*
 * Callbacks through which an ad request reports loading, closing or an error.
 */
package qiji.lz.a;

/** Listener of an ad request. */
public interface AdListener {
    /** The ad closed. */
    void onAdClose();

    void onAdLoaded(boolean loaded);

    void onError(String message);
}
