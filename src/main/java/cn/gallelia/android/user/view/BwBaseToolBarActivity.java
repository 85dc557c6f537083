package cn.gallelia.android.user.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.framework.resources.statusbar.BindingUtils;
import cn.gallelia.common.activity.BaseToolbarActivity;

/**
 * Base of the app's toolbar pages: BaseToolbarActivity with no toolbar buttons unless a page names
 * them, the page's status bar (BindingUtils.StatusBarConfig, applied before the page is built), and
 * a slide-out when the page closes.
 */
public abstract class BwBaseToolBarActivity<SV extends ViewDataBinding> extends BaseToolbarActivity<SV>
        implements BindingUtils.StatusBarConfig {
    private boolean immersive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before setUpView runs, so pages can lay out around the status bar there.
        immersive = BindingUtils.isImmersiveEnabled(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        if (isShowCloseAnimation()) {
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
    }

    /**
     * True once the state is saved, when a fragment transaction may no longer be committed.
     */
    protected boolean isOnSaveInstanceInvoked() {
        return getSupportFragmentManager().isStateSaved();
    }

    protected boolean isShowCloseAnimation() {
        return true;
    }

    @Override
    public int getLeftImage() {
        return 0;
    }

    @Override
    public String getLeftText() {
        return "";
    }

    @Override
    public int getRightImage() {
        return 0;
    }

    @Override
    public String getRightText() {
        return "";
    }

    @Override
    public int getStatusBarColor() {
        return BindingUtils.DEFAULT_STATUS_BAR_COLOR;
    }

    @Override
    public boolean isStatusBarLightMode() {
        return true;
    }

    @Override
    public boolean isFullScreenMode() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return immersive;
    }
}
