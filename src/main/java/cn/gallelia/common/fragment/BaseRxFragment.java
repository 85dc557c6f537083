/*
 * Base fragment that inflates a subclass layout into a data binding inside a frame from
 * fragment_base, and switches it among content, loading, empty and error states through a
 * VaryViewHelperController. Data loading is deferred: setUpData runs once per view, only after
 * onViewCreated has marked the view ready and the fragment is visible to the user, checked from
 * onActivityCreated and, while lazy loading is enabled, from setUserVisibleHint. onDestroyView
 * resets both flags so a recreated view loads again, while restored state marks data as already
 * loaded. Taps on the operate menu item go to toolbarOperateClick, and the readyGo helpers start
 * activities from the host.
 */
package cn.gallelia.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.common.widget.varyview.VaryViewHelperController;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import app.resources.IdRes;
import app.resources.LayoutRes2;

/**
 * Fragment基类
 */
public abstract class BaseRxFragment<VD extends ViewDataBinding> extends RxFragment {
    private static final String TAG = "BaseRxFragment";
    /**
     * Cast from the Activity passed to onAttach, so the host must be an RxAppCompatActivity;
     * cleared in onDestroy.
     */
    protected RxAppCompatActivity context;
    protected VD bindingView;
    /**
     * When false, visibility changes no longer trigger loading; onActivityCreated still does.
     */
    private boolean isLazyLoadEnabled = true;
    /**
     * Set at the end of onViewCreated and reset in onDestroyView.
     */
    private boolean isViewInitialized;
    /**
     * Guards setUpData so it runs once per created view; also set when saved state is restored.
     */
    private boolean isDataInitialized;
    
    /**
     * Created only when getContentViewLayoutID() returns a non-zero id; otherwise it stays null
     * and every show method does nothing.
     */
    private VaryViewHelperController mVHController = null;

    private void checkIfLoadData() {
        // All three conditions must hold: if the fragment becomes visible before its view exists,
        // nothing happens, and the later onActivityCreated call performs the load.
        if (getUserVisibleHint() && isViewInitialized && !isDataInitialized) {
            // The flag is set after setUpData returns, so an exception thrown inside it leaves the
            // data unmarked.
            setUpData();
            isDataInitialized = true;
        }
    }

    /**
     * 如果某个界面（比如FragmentTabHost）不需要预加载，可以在初始化之前调用此方法设为不预加载。
     *
     * @param enabled enableLazyLoad
     */
    public void enableLazyLoad(boolean enabled) {
        isLazyLoadEnabled = enabled;
    }

    /**
     * 已废弃
     */
    @Deprecated
    protected View getLoadingTargetView() {
        return new View(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so a fragment that is already visible loads its data here.
        checkIfLoadData();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        //TODO context是Activity,不仅仅是限于com.trello.rxlifecycle2.components.support.RxAppCompatActivity
        this.context = (RxAppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        // A layout id of 0 skips the frame, binding and controller, falling back to the default
        // view creation.
        if (layoutId != 0) {
            // Inflated with the container for layout parameters but not attached; the binding root
            // is then added to this frame.
            FrameLayout parentView = (FrameLayout) inflater.inflate(LayoutRes2.fragment_base, container, false);
            bindingView = DataBindingUtil.inflate(inflater, layoutId, parentView, false);
            View contentView = bindingView.getRoot();
            // The controller is given the content root, not the frame, and exists before any
            // loading is shown.
            mVHController = new VaryViewHelperController(contentView);
            parentView.addView(contentView);
            if (isShowLoading()) {
                showLoading();
            }
            return parentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the controller and context, calls the subclass cleanup hook, then unbinds, so the
        // hook runs while bindingView is still set.
        super.onDestroy();
        if (mVHController != null) {
            mVHController = null;
        }
        context = null;
        DestroyViewAndThing();
        if (bindingView != null) {
            bindingView.unbind();
            bindingView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a view created again later runs setUpData again.
        isViewInitialized = false;
        isDataInitialized = false;
    }

    /**
     * 菜单监听
     * @param item onOptionsItemSelected
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the IdRes.operate item is consumed here; others fall through to the default
        // handling.
        if (item.getItemId() == IdRes.operate) {
            toolbarOperateClick(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The subclass builds the menu first, then the default prepare runs.
        setUpToolBarMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Marks data as loaded so a fragment restored from saved state does not call setUpData again.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        isDataInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Menu support is requested before super.onViewCreated and setUpView; setUpHasOptionsMenu
        // defaults to false.
        if (setUpHasOptionsMenu()) {
            setHasOptionsMenu(true);
        }
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        setUpView(view);
        // Set only after setUpView, so setUpData always runs after the view has been set up.
        isViewInitialized = true;
    }

    /**
     * 展示内容
     */
    public void showContentView() {
        if (mVHController == null) {
            return;
        }
        mVHController.restore();
        // The controller exists only when bindingView was created in onCreateView, so the binding
        // root is available here.
        View root = bindingView.getRoot();
        if (root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示空加载提示
     * @param emptyMessage 空提示语
     */
    public void showEmpty(CharSequence emptyMessage) {
        if (mVHController == null) {
            return;
        }
        // Tapping the empty message calls onEmptyLoad, while taps on the text error view call
        // onRetryLoad.
        mVHController.showEmpty(emptyMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyLoad();
            }
        });
    }

    /**
     * 展示错误提示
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
        if (mVHController == null) {
            return;
        }
        // The empty message is used only when createLoadingView returns null.
        showLoading("");
    }

    /**
     * 跳转到指定Activity
     * @param readyGoClass Activity类
     */
    public void readyGo(Class<?> readyGoClass) {
        // The intent is built from getActivity(), so these helpers need the fragment to be
        // attached.
        Intent intent = new Intent(getActivity(), readyGoClass);
        startActivity(intent);
    }

    /**
     * 跳转到指定Activity
     * @param readyGoClass Activity类
     * @param requestCode 请求码
     */
    public void readyGoForResult(Class<?> readyGoClass, int requestCode) {
        Intent intent = new Intent(getActivity(), readyGoClass);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到指定的Activity
     * @param readyGoClass Activity类
     * @param extras 要携带的数据
     */
    public void readyGo(Class<?> readyGoClass, Bundle extras) {
        Intent intent = new Intent(getActivity(), readyGoClass);
        // Null extras are accepted and simply not added.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * 跳转到指定的Activity
     * @param readyGoClass Activity类
     * @param requestCode 请求码
     * @param extras 要携带的数据
     */
    public void readyGoForResult(Class<?> readyGoClass, int requestCode, Bundle extras) {
        Intent intent = new Intent(getActivity(), readyGoClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes trigger loading only while lazy loading is enabled.
        if (isLazyLoadEnabled) {
            checkIfLoadData();
        }
    }

    /**
     * 自定义显示加载中的view
     * @return 自定义加载view
     */
    protected View createLoadingView() {
        return null;
    }

    /**
     * Cleanup hook called from onDestroy after the controller and context are cleared but before
     * the binding is unbound.
     */
    protected abstract void DestroyViewAndThing();

    /**
     * 自定义实现空加载事件
     * 只有VaryViewHelper!=null才执行代码
     */
    public void onEmptyLoad() {
        
    }

    /**
     * 自定义实现重试加载事件
     * 只有VaryViewHelper!=null才执行代码
     */
    public void onRetryLoad() {
        
    }

    /**
     * 初始化布局
     * @param view view
     */
    public void setUpView(View view) {
        
    }

    /**
     * Returning 0 makes onCreateView skip the binding and the state controller.
     */
    protected abstract int getContentViewLayoutID();

    /**
     * Read in onCreateView; true shows loading as soon as the content is built.
     */
    public boolean isShowLoading() {
        return false;
    }

    public boolean isShowToolBar() {
        return true;
    }

    /**
     * Runs at most once per created view, when checkIfLoadData finds the fragment visible and its
     * view set up.
     */
    public void setUpData() {
        
    }

    /**
     * 重写要操作的事情
     * @param item item菜单项
     */
    protected void toolbarOperateClick(MenuItem item) {
        
    }

    /**
     * 构建菜单
     * @param menu menu菜单
     */
    protected void setUpToolBarMenu(Menu menu) {
        
    }

    /**
     * 同 onCreateOptionsMenu(Menu menu)加入返回 true / false  确定是否创建菜单
     * @return setUpHasOptionsMenu
     */
    protected boolean setUpHasOptionsMenu() {
        // Read in onViewCreated; true calls setHasOptionsMenu(true).
        return false;
    }

    /**
     * 显示正在加载框
     *
     * @param message showLoading
     */
    public void showLoading(String message) {
        if (mVHController == null) {
            return;
        }
        View customLoadingView = createLoadingView();
        // A custom view from createLoadingView takes priority; the message is used only when it
        // returns null.
        if (customLoadingView != null) {
            mVHController.showLoading(customLoadingView);
        } else {
            mVHController.showLoading(message);
        }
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
        // No click listener is passed, so this error view wires no retry.
        mVHController.showError(emptyStr);
    }
}
