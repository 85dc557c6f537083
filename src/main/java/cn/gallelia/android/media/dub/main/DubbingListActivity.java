/*
 * Shows dubbing categories as tabs over a ViewPager, with a header back button and a link to the
 * user's own dubs. onCreate sets the layout, creates the view model with both observers, wires the
 * views and the DubbingTagPagerAdapter, and only then calls loadTags, because the observers use
 * tabLayout, pagerAdapter and varyViewHelper. A non-empty tag list fills the adapter and restyles
 * the tabs. An error or an empty list hides the tabs and shows an empty view whose click loads the
 * tags again. Selecting a tab makes its text selected and bold, and unselecting undoes it.
 */
package cn.gallelia.android.media.dub.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.BaseActivity;
import cn.gallelia.android.media.ColorIds;
import cn.gallelia.android.media.DubViewModelFactory;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.mine.DubbingMineActivity;
import cn.gallelia.android.media.dub.model.bean.DubbingTag;
import cn.gallelia.common.view.tabLayout.MaterialTabLayout;
import cn.gallelia.common.widget.varyview.VaryViewHelperController;
import cn.gallelia.utils.PhoneUtils;

import java.util.List;

/**
 * 配音列表页面
 */
public final class DubbingListActivity extends BaseActivity implements View.OnClickListener, MaterialTabLayout.OnTabSelectedListener {
    private MaterialTabLayout tabLayout;
    private ViewPager viewPager;
    private DubbingTagPagerAdapter pagerAdapter;
    private VaryViewHelperController varyViewHelper;
    private DubbingTagViewModel viewModel;
    /**
     * On a load error, hides the tabs and shows the message in the empty view.
     */
    private Observer<String> emptyObserver = new Observer<String>() {
        @Override
        public void onChanged(String message) {
            tabLayout.setVisibility(View.GONE);
            showEmptyView(message);
        }
    };
    private Observer<List<DubbingTag.ItemsBean>> listObserver = new Observer<List<DubbingTag.ItemsBean>>() {
        @Override
        public void onChanged(@Nullable List<DubbingTag.ItemsBean> items) {
            // Null and empty lists both lead to the empty view with the common empty message.
            if (items != null && items.size() > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                varyViewHelper.restore();
                pagerAdapter.setItems(items);
                pagerAdapter.notifyDataSetChanged();
                // After the adapter is notified, every tab that has a text view gets the tab
                // colour and an 18sp text size.
                for (int index = 0; index < tabLayout.getTabCount(); index++) {
                    MaterialTabLayout.Tab tab = tabLayout.getTabAt(index);
                    if (tab.mView != null && tab.mView.getTextView() != null) {
                        tab.mView.getTextView().setTextColor(getResources().getColor(ColorIds.dub_list_tab_color));
                        tab.mView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                showEmptyView(AppContextHolder.appContext.getResources().getString(StringResources.common_empty_msg));
            }
        }
    };

    /**
     * The empty view's click retries loadTags, and the result comes back through the same
     * observers.
     */
    private void showEmptyView(String message) {
        varyViewHelper.showEmpty(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.loadTags(DubbingListActivity.this);
            }
        });
    }

    /**
     * The view model comes from the shared factory and is scoped to this activity; the observers
     * follow its lifecycle, so they stop once it is destroyed.
     */
    private DubbingTagViewModel initViewModel() {
        DubbingTagViewModel tagViewModel = ViewModelProviders.of(this, DubViewModelFactory.getInstance(getApplication()))
                .get(DubbingTagViewModel.class);
        tagViewModel.getErrorLiveData().observe(this, emptyObserver);
        tagViewModel.getTagsLiveData().observe(this, listObserver);
        return tagViewModel;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DubbingListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(ColorIds.dub_theme_color);
    }

    @Override
    public boolean isStatusBarLightMode() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Back finishes the screen; the my-dub entry opens DubbingMineActivity on top of it.
        int id = view.getId();
        if (id == ViewIds.iv_back) {
            finish();
        } else if (id == ViewIds.tv_my_dub) {
            DubbingMineActivity.start(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dub_ac_list);
        viewModel = initViewModel();
        findViewById(ViewIds.iv_back).setOnClickListener(this);
        findViewById(ViewIds.tv_my_dub).setOnClickListener(this);
        tabLayout = findViewById(ViewIds.tl_layout);
        viewPager = findViewById(ViewIds.vp_lesson_list);
        // Indicator padding is 15dp converted to pixels for this device.
        tabLayout.setIndicatorPadding(PhoneUtils.dip2px(this, 15));
        tabLayout.setIndicatorIsRound(true);
        tabLayout.addOnTabSelectedListener(this);
        // Tabs follow the pager's adapter, so filling the adapter later creates the tabs.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new DubbingTagPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // The helper wraps the pager so the empty view can replace it and restore() can bring it
        // back.
        varyViewHelper = new VaryViewHelperController(viewPager);
        viewModel.loadTags(this);
    }

    @Override
    public void onTabSelected(MaterialTabLayout.Tab tab) {
        if (tab.mView != null && tab.mView.getTextView() != null) {
            tab.mView.getTextView().setSelected(true);
            tab.mView.getTextView().getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onTabUnselected(MaterialTabLayout.Tab tab) {
        if (tab.mView != null && tab.mView.getTextView() != null) {
            tab.mView.getTextView().setSelected(false);
            tab.mView.getTextView().getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public void onTabReselected(MaterialTabLayout.Tab tab) {
    }

}
