package cn.gallelia.common.widget.varyview;

import android.content.Context;
import android.view.View;

/**
 * <p>
 * 辅助类接口
 * <p>
 */

public interface IVaryViewHelper {
    /**
     * 得到需要切换的view
     *
     * @return view
     */
    View getView();

    /**
     * 显示新的View
     *
     * @param view 要显示同的view
     */
    void showLayout(View view);

    /**
     * 显示原来的View
     */
    void restoreView();

    /**
     * 得到当前View
     *
     * @return 现在希望显示的view
     */
    View getCurrentLayout();

    /**
     * 加载布局
     *
     * @param layoutId 布局id
     * @return 加载出的view
     */
    View inflate(int layoutId);
    
    /**
     * 当前上下文
     *
     * @return context
     */
    Context getContext();
}
