/*
 * Builds a screen shell around a data-bound layout. setUpView inflates the subclass layout into a
 * binding, wraps it in a base layout that holds an app bar and a content container, and attaches
 * that shell to the window's content view. When isShowToolBar() returns true, the toolbar becomes
 * the support action bar and is filled from the left/right image and text hooks, with taps routed
 * to setLeftImageClick, setLeftTvClick and setRightTvClick. A VaryViewHelperController built over
 * the content root switches between content, loading, empty and error states, and every state
 * method returns early until setUpView has created it.
 */
package cn.gallelia.common.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.common.widget.varyview.VaryViewHelperController;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ViewUtils;

import com.google.android.material.appbar.AppBarLayout;

import app.resources.IdRes;
import app.resources.LayoutRes2;

/**
 * Activity基类，封装ToolBar
 */
public abstract class BaseToolbarActivity<SV extends ViewDataBinding> extends BaseRxAppCompatActivity implements ActivityTitleInterface{
    /**
     * These toolbar views are assigned only in setUpView and only when isShowToolBar() returns
     * true, which is why the title setters check tvTitle for null.
     */
    protected Toolbar mToolbar;
    protected TextView tvTitle;
    protected ImageView toolbar_iv_right;
    protected AppBarLayout mAppBarLayout;
    protected SV bindingView;
    /**
     * Created once in setUpView over the binding root; while it is null, every show method below
     * does nothing.
     */
    private VaryViewHelperController mVHController;
    /**
     * Holds the view returned by createLoadingView during the latest showLoading call;
     * showContentView detaches it from its parent and clears this reference.
     */
    private View mCustomLoadingView;

    @SuppressLint("NewApi")
    private void setToolbar(View view) {
        // Installs mToolbar only when no support action bar exists yet, so an action bar set
        // earlier is kept and configured instead.
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because titles are shown in tvTitle through setTitle.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A left image id of 0 or less keeps the default up indicator; for example
            // getLeftImage() returning 0 skips this call.
            if (getLeftImage() > 0) {
                actionBar.setHomeAsUpIndicator(getLeftImage());
            }
        }
        // The same rule applies to the overflow icon: only a positive resource id replaces it.
        if (getRightImage() > 0) {
            mToolbar.setOverflowIcon(ContextCompat.getDrawable(this, getRightImage()));
        }
        toolbar_iv_right = (ImageView) view.findViewById(IdRes.toolbar_iv_right);
        // The left and right text views are made visible and given a click listener only for
        // non-empty text; otherwise they keep the visibility set in the base layout.
        if (!StringUtils.isEmpty(getLeftText())) {
            TextView leftTV = (TextView) view.findViewById(IdRes.toolbar_tv_left);
            leftTV.setVisibility(View.VISIBLE);
            leftTV.setText(getLeftText());
            leftTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLeftTvClick();
                }
            });
        }
        if (!StringUtils.isEmpty(getRightText())) {
            TextView rightTV = (TextView) view.findViewById(IdRes.toolbar_tv_right);
            rightTV.setVisibility(View.VISIBLE);
            rightTV.setText(getRightText());
            rightTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRightTvClick();
                }
            });
        }
        // Taps on the navigation icon go to setLeftImageClick, which by default calls
        // onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLeftImageClick();
            }
        });

        if (isShowUnderLine()) {
            view.findViewById(IdRes.toolbar_under_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void DestroyViewAndThing() {
        // Unbinds the data binding and drops the reference, so a second call finds null and does
        // nothing.
        if (bindingView != null) {
            bindingView.unbind();
            bindingView = null;
        }
    }

    @Override
    public void SetShadow(float alpha) {
        // Only a positive alpha is applied, and it also reveals a hidden app bar; for example 0.5
        // makes the bar visible at half opacity, while 0 leaves it unchanged.
        if (mAppBarLayout != null && alpha > 0) {
            if (mAppBarLayout.getVisibility() != View.VISIBLE) {
                mAppBarLayout.setVisibility(View.VISIBLE);
            }
            setAppBarLayoutAlpha(alpha);
        }
    }

    protected ImageView getRightImageView() {
        return toolbar_iv_right;
    }

    /**
     * Factory hook called once from setUpView with the binding root; a subclass may return its own
     * controller.
     */
    protected VaryViewHelperController getViewHelperController(View view) {
        return new VaryViewHelperController(view);
    }

    public void hideTitleLeftImage() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * 有菜单时，直接返回 true 代表能创建菜单，返回 false 不能创建菜单
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * 菜单监听，默认点击了返回按钮后，回调了{@link AppCompatActivity#onBackPressed()}
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 在弹出菜单之前，你可能想更新菜单。
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 重试加载事件，默认展示内容
     * 只有VaryViewHelper!=null才执行代码
     */
    public void onRetryLoad() {
        // By default a retry only restores the content view; subclasses override this to reload
        // data.
        if (mVHController == null) {
            return;
        }
        showContentView();
    }

    /**
     * Dereferences mAppBarLayout without a check, so isShowToolBar() must have returned true
     * during setUpView; setAppBarLayoutVisibility below has the same requirement.
     */
    protected void setAppBarLayoutAlpha(float alpha) {
        mAppBarLayout.setAlpha(alpha);
    }

    protected void setAppBarLayoutVisibility(boolean visible) {
        mAppBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 左按钮事件,默认调用onBackPressed
     */
    @Override
    public void setLeftImageClick() {
        onBackPressed();
    }

    protected void setRightImage(int drawable, View.OnClickListener listener, boolean selected) {
        Drawable right = ContextCompat.getDrawable(this, drawable);
        // Ends here when the toolbar was not set up, since toolbar_iv_right is only looked up in
        // setToolbar.
        if (toolbar_iv_right == null) {
            return;
        }
        // A null drawable hides the image and removes the previous listener, so the hidden view
        // keeps no click handler.
        if (right != null) {
            ViewUtils.showView(toolbar_iv_right);
            toolbar_iv_right.setImageDrawable(right);
            toolbar_iv_right.setSelected(selected);
            toolbar_iv_right.setOnClickListener(listener);
        } else {
            ViewUtils.goneView(toolbar_iv_right);
            toolbar_iv_right.setOnClickListener(null);
        }
    }

    @Override
    public void setRightTvClick() {

    }

    @Override
    public void setTitle(@NonNull String title) {
        // Returns quietly when no toolbar was inflated; otherwise makes the title view visible
        // before setting the text.
        if (tvTitle == null) {
            return;
        }
        if (tvTitle.getVisibility() != View.VISIBLE) {
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(@NonNull CharSequence title) {
        if (tvTitle == null) {
            return;
        }
        if (tvTitle.getVisibility() != View.VISIBLE) {
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
    }

    @Override
    public void setLeftTvClick() {

    }

    /**
     * 设置Toolbar的显示或隐藏。
     * 默认是显示的。
     *
     * @param visible
     */
    public void setToolBarVisible(boolean visible) {
        // Also requires the toolbar to have been set up, because mAppBarLayout is assigned only
        // when isShowToolBar() is true.
        mAppBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化布局
     */
    @Override
    protected void setUpView(@LayoutRes int layoutId) {
        super.setUpView(layoutId);
        // Inflated with no parent so its root can be added to the shell's container below.
        bindingView = DataBindingUtil.inflate(LayoutInflater.from(this), layoutId, null, false);
        // The shell is inflated even without a toolbar, because it also supplies the content
        // container.
        LinearLayout toolbarLayout = (LinearLayout) View.inflate(this, LayoutRes2.activity_base, null);
        if (isShowToolBar()) {
            mAppBarLayout = toolbarLayout.findViewById(IdRes.abl_layout);
            mToolbar = toolbarLayout.findViewById(IdRes.toolbar);
            tvTitle = toolbarLayout.findViewById(IdRes.toolbar_title);
            mAppBarLayout.setVisibility(View.VISIBLE);
            setToolbar(toolbarLayout);
        }
        View contentView = bindingView.getRoot();
        // The controller is given the content root, not the shell, and must exist before
        // showLoading below, which returns early while it is null.
        mVHController = getViewHelperController(contentView);

        ViewGroup container = toolbarLayout.findViewById(IdRes.bw_fl_container);
        container.addView(contentView);

        // Runs before the shell is attached to the window, so the first state shown is loading
        // when isShowLoading() returns true.
        if (isShowLoading()) {
            showLoading();
        }

        // The shell is added last, so it joins the window already holding the toolbar, the content
        // and any loading state.
        ViewGroup content = getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(toolbarLayout);
    }

    /**
     * 自定义实现空加载事件
     * 只有VaryViewHelper!=null才执行代码
     */
    public void onEmptyLoad() {

    }

    /**
     * 展示内容
     */
    public void showContentView() {
        // Needs both controller and binding; after DestroyViewAndThing the binding is null and
        // this does nothing.
        if (mVHController == null || bindingView == null) {
            return;
        }
        mVHController.restore();
        View root = bindingView.getRoot();
        if (root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }
        // A custom loading view is removed from whatever parent holds it and then forgotten; one
        // that was never attached keeps its reference.
        if (mCustomLoadingView != null && mCustomLoadingView.getParent() != null) {
            ((ViewGroup) mCustomLoadingView.getParent()).removeView(mCustomLoadingView);
            mCustomLoadingView = null;
        }
    }

    /**
     * 展示空加载提示
     *
     * @param emptyMessage 空提示语
     */
    public void showEmpty(CharSequence emptyMessage) {
        if (mVHController == null) {
            return;
        }
        // Tapping the empty message calls onRetryLoad here, whereas the view-based showEmpty calls
        // onEmptyLoad.
        mVHController.showEmpty(emptyMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryLoad();
            }
        });

    }

    /**
     * 展示错误提示
     *
     * @param emptyStr 错误提示语
     */
    public void showError(String emptyStr) {
        if (mVHController == null) {
            return;
        }
        mVHController.showError(emptyStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryLoad();
            }
        });
    }

    /**
     * 显示正在加载框
     */
    public void showLoading() {
        // The empty message matters only when createLoadingView returns null.
        showLoading("");
    }

    /**
     * 显示正在加载框
     *
     * @param message
     */
    public void showLoading(String message) {
        if (mVHController == null) {
            return;
        }
        View customLoadingView = createLoadingView();
        // Overwritten on every call, including with null, so only the latest custom loading view
        // is tracked.
        mCustomLoadingView = customLoadingView;
        if (customLoadingView != null) {
            mVHController.showLoading(customLoadingView);
        } else {
            mVHController.showLoading(message);
        }
    }

    /**
     * Read once in setUpView; returning true shows the loading state as soon as the content is
     * built.
     */
    public boolean isShowLoading() {
        return false;
    }

    /**
     * Read in setUpView; returning false leaves every toolbar field null and skips setToolbar.
     */
    public boolean isShowToolBar() {
        return true;
    }

    /**
     * 自定义显示加载中view
     *
     * @return
     */
    protected View createLoadingView() {
        // Returning a non-null view makes showLoading use it instead of the message.
        return null;
    }

    /**
     * When true, setToolbar makes the line under the toolbar visible.
     */
    public boolean isShowUnderLine() {
        return false;
    }

    /**
     * 展示自定义空视图，点击时回调onEmptyLoad
     * 只有VaryViewHelper!=null才执行代码
     */
    public void showEmpty(View emptyContentView) {
        if (mVHController == null) {
            return;
        }
        mVHController.showEmpty(emptyContentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyLoad();
            }
        });
    }

    public void showError(View emptyStr) {
        if (mVHController == null) {
            return;
        }
        // The error view is shown without a click listener, so no retry is wired here.
        mVHController.showError(emptyStr);
    }
}
