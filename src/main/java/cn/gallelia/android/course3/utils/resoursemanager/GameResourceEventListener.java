/*
 * Callbacks for the download state of one game, each keyed by that game's id.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

public interface GameResourceEventListener {

    void onStartUpdate(long gameId);

    void onError(long gameId, Throwable throwable);

    void updateProgress(long gameId, float percent);

    void onComplete(long gameId);

    void already(long gameId);
}
