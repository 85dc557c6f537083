/*
 * Shows one category's dubbing items in a paged list with pull-to-refresh and load-more.
 * newInstance stores the category id in the arguments; setUpView builds the adapter and listeners,
 * and setUpData creates the view model, passes it the id and starts the first load. The view
 * model's page counter is shared by every path: refresh sets it to 1, listObserver clears old data
 * when it is 1, appends the items and then advances it, and errors leave it as it is. An error or
 * an empty first page shows an empty view, and clicking that view reloads the current page.
 */
package cn.gallelia.android.media.dub.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.BaseFragment;
import cn.gallelia.android.media.DubViewModelFactory;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.databinding.DubListBinding;
import cn.gallelia.android.media.dub.model.bean.DubbingList;
import cn.gallelia.android.media.dub.preview.DubbingPreviewActivity;
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll;
import cn.gallelia.utils.CollectionUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 配音列表Item页面
 */
public class DubbingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Data-binding handle for the refresh container and list, set in onCreateView.
     */
    private DubListBinding binding;
    private DubbingFragmentListAdapter adapter;

    private DubbingListViewModel viewModel;
    /**
     * Stops the spinner and marks load-more failed; the page is not advanced, so a retry asks for
     * the same page.
     */
    private Observer<String> errorObserver = new Observer<String>() {
        @Override
        public void onChanged(String message) {
            binding.refreshContainer.setRefreshing(false);
            adapter.loadMoreFail();
            // Only a first-page failure clears the list, so a failure on a later page keeps the
            // items already shown.
            if (viewModel.getPage() == 1) {
                showEmptyView(message);
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The empty view is inflated once and kept in the adapter; later calls only change its text.
     */
    private void showEmptyView(String message) {
        View view = adapter.getEmptyView();
        if (view == null) {
            //添加布局
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.message, binding.list, false);
            ((TextView) view.findViewById(ViewIds.message_info)).setText(message);
            view.setOnClickListener(this);
            adapter.setEmptyView(view);
        } else {
            //直接改变布局
            ((TextView) view.findViewById(ViewIds.message_info)).setText(message);
        }
    }

    /**
     * Handles each loaded page; clearing data on page 1 makes a refresh replace the list instead
     * of appending to it.
     */
    private Observer<DubbingList> listObserver = new Observer<DubbingList>() {
        @Override
        public void onChanged(DubbingList dubbingList) {
            binding.refreshContainer.setRefreshing(false);
            if (viewModel.getPage() == 1) {
                adapter.setNewData(null);
                if (CollectionUtil.collectionIsEmpty(dubbingList.getItems())) {
                    showEmptyView(AppContextHolder.appContext.getResources().getString(StringResources.common_empty_msg));
                }
            }
            if (!CollectionUtil.collectionIsEmpty(dubbingList.getItems())) {
                adapter.addData(dubbingList.getItems());
            }
            // Load-more ends once the page just loaded reaches getTotalPage; the counter is
            // incremented only after this check.
            if (viewModel.getPage() >= viewModel.getTotalPage()) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
            // With three total pages, page 3 ends load-more and leaves the counter at 4.
            viewModel.setPage(viewModel.getPage() + 1);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The category id goes into the arguments so it is still there when the system recreates the
     * fragment.
     */
    public static final Fragment newInstance(Context context, int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dub_tag_id", categoryId);
        return Fragment.instantiate(context, DubbingListFragment.class.getName(), bundle);
    }

    /**
     * The view model is scoped to this fragment, so each category page keeps its own counter and
     * data.
     */
    private DubbingListViewModel initViewModel() {
        DubbingListViewModel listViewModel = ViewModelProviders.of(this, DubViewModelFactory.getInstance(getActivity().getApplication()))
                .get(DubbingListViewModel.class);
        listViewModel.getListLiveData().observe(this, listObserver);
        listViewModel.getErrorLiveData().observe(this, errorObserver);
        return listViewModel;
    }

    /**
     * Only the empty view uses this listener, so a click reloads the current page.
     */
    @Override
    public void onClick(View v) {
        viewModel.loadList(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.dub_fg_list, container, false);
        return binding.getRoot();
    }

    /**
     * Only item views tagged with a Long open the preview; that value is passed as the id along
     * with a fixed label string.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        Object object = view.getTag();
        if (object instanceof Long) {
            DubbingPreviewActivity.start(getContext(), (Long) object, "\u5206\u7c7b");
        }
    }

    @Override
    public void onLoadMoreRequested() {
        viewModel.loadList(getActivity());
    }

    /**
     * Resets the counter first so the observer treats the result as a fresh first page.
     */
    @Override
    public void onRefresh() {
        viewModel.setPage(1);
        viewModel.loadList(getActivity());
    }

    @Override
    public void setUpData() {
        super.setUpData();
        // The view model must exist and have the category id before the first loadList.
        viewModel = initViewModel();
        viewModel.setCategoryId(getArguments().getInt("dub_tag_id"));
        binding.refreshContainer.setRefreshing(true);
        viewModel.loadList(getActivity());
    }

    @Override
    public void setUpView(View view) {
        super.setUpView(view);
        binding.refreshContainer.setOnRefreshListener(this);
        adapter = new DubbingFragmentListAdapter(this, LayoutIds.dub_item_main);
        adapter.setOnItemClickListener(this);
        // Sets the list's layout manager before the adapter is attached and load-more is tied to
        // the list.
        binding.list.setLayoutManager(new LinearLayoutManagerWithoutScroll(getContext()));
        binding.list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, binding.list);
    }
}
