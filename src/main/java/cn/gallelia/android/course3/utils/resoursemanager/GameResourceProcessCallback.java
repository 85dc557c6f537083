/*
 * Callbacks that a GameResourceLoader uses to report its start, completion and errors; onError
 * does nothing unless overridden.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

public abstract class GameResourceProcessCallback {

    public abstract void onComplete(GameResourceLoader loader);

    public void onError(Throwable e, GameResourceLoader parser) {

    }

    public abstract void onStart(GameResourceLoader parser);
}
