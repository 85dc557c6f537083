// Stands in for Cocos2d-x's Cocos2dxActivity (org.cocos2dx.lib): the game engine cannot run here, so this is
// a plain activity whose content is a FrameLayout holding mFrameLayout, the place of the game view. With no
// engine to start, the game view counts as initialized at the end of onCreate and no loading view is shown.
// It is an RxAppCompatActivity because the game screens built on it hand themselves to code that takes one.
package org.cocos2dx.lib;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class Cocos2dxActivity extends RxAppCompatActivity {

    public interface GameViewInitializedListener {
        void onInitialized();
    }

    protected FrameLayout mFrameLayout;
    protected View mLoadingView;
    protected GameViewInitializedListener gameViewInitializedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mFrameLayout = new FrameLayout(this);
        root.addView(mFrameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (gameViewInitializedListener != null) {
            gameViewInitializedListener.onInitialized();
        }
    }

    /** The view to show while the game loads. */
    public View getLoadingView() {
        return null;
    }

    /** There is no GL thread here: the task runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void endApplication() {
        finish();
    }
}
