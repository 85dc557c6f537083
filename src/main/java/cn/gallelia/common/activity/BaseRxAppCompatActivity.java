package cn.gallelia.common.activity;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Activity基类: on create it hands the intent's extras to getBundleExtras, then builds the page
 * from getContentViewLayoutID in setUpView and loads it in setUpData; on destroy it calls
 * DestroyViewAndThing.
 */
public abstract class BaseRxAppCompatActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            getBundleExtras(extras);
        }
        setUpView(getContentViewLayoutID());
        setUpData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        DestroyViewAndThing();
        super.onDestroy();
    }

    /**
     * 获取页面布局id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 读取启动参数, only called when the intent has extras
     */
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * 初始化布局; subclasses put the layout into the window.
     */
    protected void setUpView(@LayoutRes int layoutId) {

    }

    /**
     * 初始化数据
     */
    protected void setUpData(Bundle savedInstanceState) {

    }

    /**
     * 释放页面持有的资源
     */
    protected void DestroyViewAndThing() {

    }
}
