/*
 * Base for fragments that load data lazily. setUpView runs once for each created view. setUpData
 * runs only after the view exists and the fragment is marked visible to the user, and then not
 * again until the view is destroyed. Both onActivityCreated and setUserVisibleHint call
 * checkIfLoadData, so loading happens on whichever of the two arrives last.
 */
package cn.gallelia.android.media;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private boolean viewCreated;

    /**
     * 是否使用懒加载
     */
    private boolean lazyLoadEnabled = true;
    protected boolean dataLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkIfLoadData();
    }

    /**
     * 移除视图创建状态
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes a recreated view load its data again.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView(view);
        // This flag is set after setUpView, so setUpData never runs before the view has been set
        // up.
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (lazyLoadEnabled) {
            checkIfLoadData();
        }
    }

    /**
     * 检查是否需要加载数据
     */
    private void checkIfLoadData() {
        // Example in a pager: a hidden page skips loading at onActivityCreated, then loads when
        // setUserVisibleHint(true) arrives. A visible hint that arrives before the view exists is
        // skipped, and onActivityCreated loads instead.
        if (getUserVisibleHint() && viewCreated && !dataLoaded) {
            setUpData();
            dataLoaded = true;
        }
    }

    public void setUpView(View view) {

    }

    /**
     * 加载数据
     */
    public void setUpData() {

    }
}
