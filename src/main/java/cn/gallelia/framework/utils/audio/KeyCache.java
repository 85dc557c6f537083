package cn.gallelia.framework.utils.audio;

/**
 * DecryptingDataSource calls put/get with the full uri and markFailed/contains with the key_id
 * query value.
 */
interface KeyCache {

    /**
     * puts a key into cache.
     */
    void put(String keyId, String data);

    /**
     * get cached key.
     *
     * @return the cached key, or null if none is available.
     */
    String get(String keyId);

    /**
     * To avoid repeated key fetching in case of error, the caller can hint with this markFailed call.
     */
    void markFailed(String keyId);

    /**
     * To avoid repeated key fetching in case of error, this call should return true if a request for the keyId is
     * already failed.
     *
     * @return true if keyId has failed key fetch earlier.
     */
    boolean contains(String keyId);

}
