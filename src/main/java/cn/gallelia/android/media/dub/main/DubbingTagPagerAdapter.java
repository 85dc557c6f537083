/*
 * Supplies one DubbingListFragment per tag item to a view pager, with the tag's name as the page
 * title. Items must be set with setItems before the pager asks for pages; until then the count is
 * 0.
 */
package cn.gallelia.android.media.dub.main;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.gallelia.android.media.dub.model.bean.DubbingTag;

import java.lang.ref.WeakReference;
import java.util.List;

public final class DubbingTagPagerAdapter extends FragmentStatePagerAdapter {
    private List<DubbingTag.ItemsBean> items;
    /**
     * Held weakly so the adapter does not keep the activity alive. get() returns null once the
     * activity is collected, and that null is passed to newInstance.
     */
    private WeakReference<DubbingListActivity> activityRef;

    DubbingTagPagerAdapter(DubbingListActivity fragmentActivity) {
        super(fragmentActivity.getSupportFragmentManager());
        activityRef = new WeakReference<>(fragmentActivity);
    }

    /**
     * Replacing the list does not notify the pager on its own; the caller has to call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(List<DubbingTag.ItemsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // Each page is built from the tag's index value, not from its position in the pager.
        return DubbingListFragment.newInstance(activityRef.get(), items.get(position).getIndex());
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(final int position) {
        return items.get(position).getName();
    }
}
