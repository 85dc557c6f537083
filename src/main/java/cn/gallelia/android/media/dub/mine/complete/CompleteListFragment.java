/*
 * Shows the user's completed dubbings in a pull-to-refresh list that loads further pages on
 * demand. CompleteListPresenter fetches pages and calls back into showListData,
 * updateCompleteCount and hideRefresh. The fragment starts a refresh from onResume, from
 * pull-to-refresh, and asks for the next page on load-more; onPause cancels requests still in
 * flight. Tapping a row opens the detail screen for a result, and the result code either skips the
 * next refresh or closes the host activity.
 */
package cn.gallelia.android.media.dub.mine.complete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.gallelia.android.media.BaseAppFragment;
import cn.gallelia.android.media.DrawableIds;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.databinding.RefreshListBinding;
import cn.gallelia.android.media.dub.mine.DubbingMineActivity;
import cn.gallelia.android.media.dub.mine.detail.DubbingDetailActivity;
import cn.gallelia.android.media.dub.model.bean.Complete;
import cn.gallelia.common.utils.recyclerview.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.gallelia.view.log.DisplayUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class CompleteListFragment extends BaseAppFragment<RefreshListBinding>
        implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created at the end of setUpView; onResume, onPause and the load callbacks all assume it
     * exists.
     */
    private CompleteListPresenter presenter;
    /**
     * True means the next onResume skips its refresh; onResume resets it to false.
     */
    private boolean needRefresh;

    @Override
    protected int getContentViewLayoutID() {
        return LayoutIds.dub_fg_complete;
    }

    @Override
    public void setUpView(View rootView) {
        super.setUpView(rootView);
        Context context = rootView.getContext();
        bindingView.list.setLayoutManager(new LinearLayoutManager(context));
        bindingView.list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(Color.TRANSPARENT)
                .size(DisplayUtils.dpToPx(context, 12.0F))
                .footNumber(1)
                .build());
        BaseQuickAdapter<Complete, BaseViewHolder> adapter = new CompleteListAdapter(this);
        // Scrolling to the end of the list triggers onLoadMoreRequested, which asks the presenter
        // for the next page.
        adapter.setOnLoadMoreListener(this, bindingView.list);
        bindingView.list.setAdapter(adapter);
        bindingView.refreshContainer.setOnRefreshListener(this);
        // Created after the adapter is in place, because the presenter's results go into that
        // adapter through showListData.
        presenter = new CompleteListPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    // Result 0 is Activity.RESULT_CANCELED. The flag set here is read by the
                    // onResume that follows the return, so the list keeps its current contents.
                    case 0:
                        //从详情页取消返回，下次onResume不刷新列表
                        needRefresh = true;
                        break;
                    // Result 101 closes the host, but only when it is DubbingMineActivity.
                    case 101:
                        Activity host = getActivity();
                        if (host instanceof DubbingMineActivity) {
                            host.finish();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void DestroyViewAndThing() {

    }

    private void openDetail(long id) {
        Intent intent = new Intent(getContext(), DubbingDetailActivity.class);
        intent.putExtra("dub_id", id);
        // Request code 100 is the one onActivityResult matches.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.item) {
            Object tag = v.getTag();
            // The tag is the Long id set by CompleteListAdapter.convert; any other tag is ignored.
            if (tag instanceof Long) {
                openDetail(((Long) tag));
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadPage(false);
    }

    @Override
    public void onPause() {
        // Clearing before the fragment pauses means a response arriving after the pause is not
        // delivered; onResume starts a fresh refresh unless the skip flag is set.
        presenter.dispose();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on here as well, so the refresh that onResume starts also shows
        // it.
        bindingView.refreshContainer.setRefreshing(true);
        presenter.loadPage(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        //1.首次，会进行加载 2.从详情页取消返回，不刷新
        if (needRefresh) {
            needRefresh = false;
        } else {
            onRefresh();
        }
    }

    /**
     * Called from the presenter's mapping step on an io thread, so the tab update is posted to the
     * UI thread.
     */
    public void updateCompleteCount(int count) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof DubbingMineActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((DubbingMineActivity) activity).updateTabCount(0, count);
                }
            });
        }
    }

    /**
     * A refresh replaces the list or shows the empty state. A load-more appends the page and marks
     * loading complete, or ends loading when the page is empty. The presenter always passes a
     * non-null list, so an empty list here means no rows, a response without data or a page past
     * the last one.
     */
    public void showListData(boolean isRefresh, List<Complete> completes) {
        if (isRefresh) {
            // The spinner stops before the result is shown, whether the page is empty or not.
            bindingView.refreshContainer.setRefreshing(false);
            if (!completes.isEmpty()) {
                if (bindingView != null) {
                    DisplayUtils.setVisibility(View.VISIBLE, bindingView.list);
                    View root = bindingView.getRoot();
                    DisplayUtils.setVisibility(View.INVISIBLE, root.findViewById(ViewIds.holder_img),
                            root.findViewById(ViewIds.holder_text_img));
                    RecyclerView.Adapter adapter = bindingView.list.getAdapter();
                    if (adapter instanceof CompleteListAdapter) {
                        ((CompleteListAdapter) adapter).setNewData(completes);
                    }
                }
            } else {
                // The list is hidden and its data emptied, so a later load-more appends to an
                // empty list.
                DisplayUtils.setVisibility(View.INVISIBLE, bindingView.list);
                RecyclerView.Adapter adapter = bindingView.list.getAdapter();
                if (adapter instanceof CompleteListAdapter) {
                    ((CompleteListAdapter) adapter).getData().clear();
                }
                showEmptyState();
            }
        } else {
            if (!completes.isEmpty() && bindingView != null) {
                RecyclerView.Adapter adapter = bindingView.list.getAdapter();
                if (adapter instanceof CompleteListAdapter) {
                    ((CompleteListAdapter) adapter).addData(completes);
                    ((BaseQuickAdapter) adapter).loadMoreComplete();
                }
            } else if (bindingView != null) {
                RecyclerView.Adapter adapter = bindingView.list.getAdapter();
                if (adapter instanceof CompleteListAdapter) {
                    ((CompleteListAdapter) adapter).loadMoreEnd();
                }
            }
        }
    }

    /**
     * Hides the progress holder and shows the empty image and text in its place.
     */
    private void showEmptyState() {
        View root = bindingView.getRoot();
        DisplayUtils.setVisibility(View.INVISIBLE, root.findViewById(ViewIds.holder_progress));
        ImageView view = root.findViewById(ViewIds.holder_img);
        view.setImageResource(DrawableIds.dub_view_state_holder_empty);
        TextView viewText = root.findViewById(ViewIds.holder_text_img);
        viewText.setText(StringResources.dub_mine_draft_empty);
        DisplayUtils.setVisibility(View.VISIBLE, view, viewText);
    }

    /**
     * Called on request failure; only the refresh spinner is stopped.
     */
    public void hideRefresh() {
        bindingView.refreshContainer.setRefreshing(false);
    }
}
