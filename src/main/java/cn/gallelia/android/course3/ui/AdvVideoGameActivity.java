/*
 * Game courseware screen launched from a lesson component. enter packs the component and launch
 * flags into an Intent and starts this activity for a result. onCreate installs a listener that
 * shows a switch layer once the Cocos game view is initialized, and doFinish removes that layer
 * before finishing. Transition animations are turned off on both entry and exit.
 */
package cn.gallelia.android.course3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.gallelia.android.course3.R;
import cn.gallelia.android.course3.model.bean.Lesson3Component;
import cn.gallelia.framework.constants.RemoteConfig;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏课件
 */
@Route(path = "/course/AdvVideoGameActivity")
public class AdvVideoGameActivity extends ChildrenLessonGameActivity {
    public static final String ACTION = "cn.gallelia.android.VideoGameActivity";

    /**
     * Request code 1001 identifies the result in the caller's onActivityResult. fromType is fixed
     * at 3, and preloadGame follows the remote config flag.
     */
    public static void enter(Activity activity, Lesson3Component lesson3Module) {
        Intent intent = new Intent();
        intent.putExtra("fromType", 3);
        intent.putExtra("preloadGame", RemoteConfig.isPreloadGame());
        intent.putExtra("lesson3Component", lesson3Module);
        intent.setClass(activity, AdvVideoGameActivity.class);
        activity.startActivityForResult(intent, 1001);
        activity.overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the listener is already set during the
        // superclass's creation steps.
        gameViewInitializedListener = new Cocos2dxActivity.GameViewInitializedListener() {
            @Override
            public void onInitialized() {
                showSwitchLayer(1000L, null);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getLoadingView() {
        // Inflated once and cached in mLoadingView, with layout params that fill the parent.
        if (mLoadingView == null) {
            mLoadingView = View.inflate(this, R.layout.c3_layout_game_loading, null);
            mLoadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return mLoadingView;
    }

    @Override
    public void doFinish() {
        // The real finish waits until removeSwitchLayer calls back, and the zero transition then
        // suppresses the exit animation.
        removeSwitchLayer(new Runnable() {
            @Override
            public void run() {
                AdvVideoGameActivity.super.doFinish();
                AdvVideoGameActivity.this.overridePendingTransition(0,0);

            }
        });
    }
}
