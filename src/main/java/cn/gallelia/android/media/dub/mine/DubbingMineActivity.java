/*
 * Screen with two tabs over a pager: the user's completed dubbings at index 0 and drafts at index
 * 1. setUpView links the tab layout to the pager and then installs an adapter holding one fragment
 * per tab. The adapter titles show a count of "0". The child fragments later call updateTabCount
 * to put the real count into the title. The back view finishes the activity, and the tab selection
 * callbacks do nothing.
 */
package cn.gallelia.android.media.dub.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.BaseAppFragment;
import cn.gallelia.android.user.view.BwBaseToolBarActivity;
import cn.gallelia.android.media.ColorIds;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.databinding.MediaTabPagerBinding;
import cn.gallelia.android.media.dub.mine.complete.CompleteListFragment;
import cn.gallelia.android.media.dub.mine.draft.DraftListFragment;
import cn.gallelia.common.view.tabLayout.MaterialTabLayout;

import java.util.ArrayList;
import java.util.List;

public final class DubbingMineActivity extends BwBaseToolBarActivity<MediaTabPagerBinding> implements MaterialTabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Opens this screen with no extras; the tabs load their own data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DubbingMineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Rewrites a tab title with the given count, using the same string resources as the adapter
     * titles. For example, index 0 with count 5 formats the completed title with "5". Indexes
     * other than 0 and 1, a missing tab or an absent binding leave everything unchanged. Callers
     * on a background thread must switch to the UI thread first, as
     * CompleteListFragment.updateCompleteCount does.
     */
    public void updateTabCount(int index, int count) {
        if (bindingView != null) {
            MaterialTabLayout.Tab tab = bindingView.tab.getTabAt(index);
            if (tab == null) {
                return;
            }
            String countString = String.valueOf(count);
            switch (index) {
                case 0:
                    tab.setText(getString(StringResources.dub_mine_complete, countString));
                    break;
                case 1:
                    tab.setText(getString(StringResources.dub_mine_draft, countString));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.dub_ac_mine;
    }

    @Override
    public boolean isShowToolBar() {
        return false;
    }

    @Override
    public boolean isStatusBarLightMode() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(ColorIds.dub_theme_color);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; any other view routed here is ignored.
        if (v.getId() == ViewIds.back) {
            finish();
        }
    }

    @Override
    protected void setUpView(int keepOnState) {
        super.setUpView(keepOnState);
        bindingView.title.getPaint().setFakeBoldText(true);
        bindingView.tab.setIndicatorIsRound(true);
        bindingView.tab.enableIndicatorWidthByText(true);
        bindingView.tab.setTabMode(1);
        bindingView.tab.setTabGravity(0);
        bindingView.tab.addOnTabSelectedListener(this);

        // The tab layout is tied to the pager before the adapter is set; the tabs and their
        // starting titles then come from MineTabAdapter.
        bindingView.tab.setupWithViewPager(bindingView.pager);
        List<BaseAppFragment> fragments = new ArrayList<>();
        // The order fixes the tab indexes that updateTabCount relies on: completed first, drafts
        // second.
        fragments.add(new CompleteListFragment());
        fragments.add(new DraftListFragment());
        bindingView.pager.setAdapter(new MineTabAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * Tab callbacks are registered but empty, so selecting a tab has no effect beyond the pager
     * change.
     */
    @Override
    public void onTabSelected(MaterialTabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(MaterialTabLayout.Tab tab) {

    }

    /**
     * Pager adapter over fragment instances created once in setUpView; getItem returns the same
     * instance for a position every time.
     */
    private class MineTabAdapter extends FragmentPagerAdapter {
        private final List<BaseAppFragment> fragments;

        MineTabAdapter(FragmentManager manager, @NonNull List<BaseAppFragment> fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are built from the application context with a count of "0". Positions beyond
            // 1 fall back to the default title from the superclass.
            Resources resources = AppContextHolder.appContext.getResources();
            switch (position) {
                case 0:
                    return resources.getString(StringResources.dub_mine_complete, "0");
                case 1:
                    return resources.getString(StringResources.dub_mine_draft, "0");
                default:
                    return super.getPageTitle(position);
            }
        }
    }
}
