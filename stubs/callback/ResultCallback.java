// Stand-in for the maker's ad SDK (package callback), written from this project's callers.
package callback;

/** The answer of an ad call: the ad's info and whether it did its job (a video: watched to the end). */
public interface ResultCallback<T> {
    void onResult(T info, boolean success);
}
