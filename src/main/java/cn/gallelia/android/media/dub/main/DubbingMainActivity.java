/*
 * Shows the dubbing home screen: a header with an operations banner and up to four hot items, then
 * a paged list of dubbing items with pull-to-refresh and load-more. onCreate gets the view model,
 * attaches observers to its four LiveData fields, builds the views, then requests the operation
 * blocks and the first list page. The view model's page counter is shared state: refresh and retry
 * reset it to 1, listObserver advances it after each delivered page, and the observers use page ==
 * 1 to choose between replacing and appending. A floating copy of the header menu appears once the
 * header's own menu scrolls up to the list's top edge.
 */
package cn.gallelia.android.media.dub.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.BaseActivity;
import cn.gallelia.android.media.ColorIds;
import cn.gallelia.android.media.DubViewModelFactory;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.mine.DubbingMineActivity;
import cn.gallelia.android.course3.model.bean.BlocksBean;
import cn.gallelia.android.media.dub.model.bean.DubbingDetail;
import cn.gallelia.android.course3.model.bean.OpBean;
import cn.gallelia.android.media.dub.preview.DubbingPreviewActivity;
import cn.gallelia.android.media.audio.DubbingStatistics;
import cn.gallelia.common.utils.recyclerview.GridLayoutManagerWithoutScroll;
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll;
import cn.gallelia.common.widget.varyview.VaryViewHelperController;
import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.utils.LinkAnalyzer;
import cn.gallelia.image.GlideImageLoader;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.PhoneUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

@Route(path = "/media/dubbing/main")
public class DubbingMainActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private DubbingMainListAdapter listAdapter;
    private HotDubAdapter hotAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View hotMenuAnchor;
    private View floatingMenu;
    private ImageView bannerImage;
    /**
     * Screen Y of the list's top edge, measured once after the first layout pass; the floating
     * menu shows when the header menu reaches it.
     */
    private int anchorTop;
    private VaryViewHelperController varyController;
    private DubbingMainViewModel viewModel;
    /**
     * Reused buffer for the anchor's screen position, so scroll callbacks do not allocate.
     */
    private int[] anchorLocation = new int[2];

    /**
     * Handles list load failures. A failure on page 1 swaps in the empty view and clears old rows.
     * A failure on a later page only marks load-more as failed, so rows already loaded stay and
     * the same page is asked for again.
     */
    private Observer<String> listErrorObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable final String s) {
            refreshLayout.setRefreshing(false);
            listAdapter.loadMoreFail();
            if (viewModel.getPage() == 1) {
                showEmptyView(s);
                listAdapter.getData().clear();
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Block load failures always show the empty view, whatever page the list is on, and they also
     * stop the spinner and the load-more footer.
     */
    private Observer<String> errorObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable final String s) {
            refreshLayout.setRefreshing(false);
            listAdapter.loadMoreFail();
            showEmptyView(s);
        }
    };

    /**
     * Applies one delivered page. Example: with totalPage 3, pages 1 and 2 end with
     * loadMoreComplete and page 3 ends with loadMoreEnd(true). After each delivery page goes up by
     * one, so the next load-more asks for the following page.
     */
    private Observer<List<DubbingDetail>> listObserver = new Observer<List<DubbingDetail>>() {
        @Override
        public void onChanged(@Nullable final List<DubbingDetail> detailList) {
            refreshLayout.setRefreshing(false);
            varyController.restore();
            if (viewModel.getPage() == 1) {
                // On the first page old rows are dropped before adding, so a refresh replaces the
                // list instead of appending to it.
                listAdapter.setNewData(null);
                if (CollectionUtil.collectionIsEmpty(detailList)) {
                    showEmptyView(AppContextHolder.appContext.getResources().getString(StringResources.common_empty_msg));
                }
            }
            if (!CollectionUtil.collectionIsEmpty(detailList)) {
                listAdapter.addData(detailList);
            }
            // page still holds the number just delivered, because it is only incremented at the
            // end of this method.
            if (viewModel.getPage() >= viewModel.getTotalPage()) {
                listAdapter.loadMoreEnd(true);
            } else {
                listAdapter.loadMoreComplete();
            }
            listAdapter.notifyDataSetChanged();
            // Incrementing last keeps the page == 1 checks above pointing at the page that was
            // just received.
            viewModel.setPage(viewModel.getPage() + 1);
        }
    };

    /**
     * 运营推荐区块
     */
    private Observer<Pair<BlocksBean, BlocksBean>> hotObserver = new Observer<Pair<BlocksBean, BlocksBean>>() {
        @Override
        public void onChanged(@Nullable final Pair<BlocksBean, BlocksBean> beanPair) {
            // The pair's first block feeds the banner and its second block feeds the hot grid. The
            // grid is cleared first so that a response without hot items leaves no old ones
            // behind.
            hotAdapter.getData().clear();
            hotAdapter.notifyDataSetChanged();
            varyController.restore();
            // The banner changes only when the first block has a first item with a non-empty image
            // URL; otherwise it keeps its previous image and link.
            if (beanPair.first != null && !CollectionUtil.collectionIsEmpty(beanPair.first.getItems()) && !TextUtils.isEmpty(beanPair.first.getItems().get(0).getImgURL())) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
                // Height is the window width times 0.49333334, so a 750 px wide window gives a 370
                // px tall banner.
                layoutParams.height = (int) (PhoneUtils.getWindowWidth(DubbingMainActivity.this) * 0.49333334F);
                bannerImage.setLayoutParams(layoutParams);
                GlideImageLoader.loadImage(DubbingMainActivity.this, bannerImage, beanPair.first.getItems().get(0).getImgURL(), PhoneUtils.getWindowWidth(DubbingMainActivity.this));
                // The link stored under dub_main_banner_tag is read back by onClick.
                bannerImage.setTag(ViewIds.dub_main_banner_tag, beanPair.first.getItems().get(0).getLink());
            }
            if (beanPair.second != null && !CollectionUtil.collectionIsEmpty(beanPair.second.getItems())) {
                // The hot section is shown here and hidden again when a response has no hot items.
                listAdapter.getHeaderLayout().findViewById(ViewIds.ll_top_hot_menu).setVisibility(View.VISIBLE);
                hotAdapter.getData().addAll(beanPair.second.getItems());
                hotAdapter.notifyDataSetChanged();
            } else {
                listAdapter.getHeaderLayout().findViewById(ViewIds.ll_top_hot_menu).setVisibility(View.GONE);
            }
        }
    };

    /**
     * The retry action repeats onRefresh: reset page to 1, then reload both the blocks and the
     * list.
     */
    private void showEmptyView(String s) {
        varyController.showEmpty(s, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                viewModel.setPage(1);
                viewModel.loadOpBlocks(DubbingMainActivity.this);
                viewModel.loadDubbingList(DubbingMainActivity.this);
            }
        });
    }

    /**
     * Must run after recyclerView is assigned, because the header is inflated against it and
     * load-more is bound to it. Also assigns bannerImage, hotMenuAnchor and hotAdapter, which the
     * observers and the scroll listener use.
     */
    private DubbingMainListAdapter createListAdapter() {
        View header = LayoutInflater.from(this).inflate(LayoutIds.dub_header_main, recyclerView, false);

        bannerImage = header.findViewById(ViewIds.iv_banner);
        bannerImage.setOnClickListener(this);
        hotMenuAnchor = header.findViewById(ViewIds.rv_header_menu);
        // The header menu and the floating menu share the id rv_header_menu, so clicks on either
        // reach the same onClick branch.
        hotMenuAnchor.setOnClickListener(this);
        RecyclerView hotRecyclerView = header.findViewById(ViewIds.rv_hot_dub);
        // The hot grid uses two columns.
        hotRecyclerView.setLayoutManager(new GridLayoutManagerWithoutScroll(this, 2));
        hotAdapter = new HotDubAdapter(this);
        hotRecyclerView.setAdapter(hotAdapter);

        DubbingMainListAdapter listAdapter = new DubbingMainListAdapter(this, LayoutIds.dub_item_main);
        listAdapter.addHeaderView(header);
        listAdapter.setOnLoadMoreListener(this, recyclerView);
        listAdapter.setOnItemClickListener(this);
        return listAdapter;
    }

    /**
     * The observers use this activity as lifecycle owner, so they receive values only while it is
     * started and are removed when it is destroyed.
     */
    private DubbingMainViewModel initViewModel() {
        DubbingMainViewModel viewModel = ViewModelProviders.of(this, DubViewModelFactory.getInstance(this.getApplication())).get(DubbingMainViewModel.class);
        viewModel.getDetailsLiveData().observe(this, listObserver);
        viewModel.getBlocksLiveData().observe(this, hotObserver);
        viewModel.getListErrorLiveData().observe(this, listErrorObserver);
        viewModel.getBlockErrorLiveData().observe(this, errorObserver);
        return viewModel;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, DubbingMainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Order matters: recyclerView must be found before createListAdapter runs, and varyController
     * wraps refreshLayout to show the empty view.
     */
    private void initView() {
        findViewById(ViewIds.iv_back).setOnClickListener(this);
        ((TextView) findViewById(ViewIds.tv_title)).getPaint().setFakeBoldText(true);
        findViewById(ViewIds.tv_my_dub).setOnClickListener(this);
        // Looked up before the header exists, so this finds the floating copy in the activity
        // layout, not the menu inside the header.
        floatingMenu = findViewById(ViewIds.rv_header_menu);
        refreshLayout = findViewById(ViewIds.srl_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(ViewIds.rl_dub_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithoutScroll(this));
        listAdapter = createListAdapter();
        recyclerView.setAdapter(listAdapter);
        // The spinner shows at once because the first load starts in onCreate; the observers turn
        // it off.
        refreshLayout.setRefreshing(true);
        varyController = new VaryViewHelperController(refreshLayout);
        floatingMenu.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hotMenuAnchor != null) {
                    hotMenuAnchor.getLocationOnScreen(anchorLocation);
                    // Example: with anchorTop at 200, the floating menu appears once the header
                    // menu's top is at y 200 or higher, and hides again when it scrolls back
                    // below.
                    floatingMenu.setVisibility(anchorLocation[1] <= anchorTop ? View.VISIBLE : View.GONE);
                }
            }
        });
        // The listener removes itself after the first layout pass, so anchorTop is measured once.
        // Until then anchorTop is 0.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                DubbingMainActivity.this.anchorTop = location[1];
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    @Override
    public int getStatusBarColor() {
        return getResources().getColor(ColorIds.dub_theme_color);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == ViewIds.iv_back) {
            finish();
        } else if (id == ViewIds.tv_my_dub) {
            DubbingMineActivity.start(this);
        } else if (id == ViewIds.rv_header_menu) {
            DubbingListActivity.start(this);
        } else if (id == ViewIds.iv_banner) {
            // The tag is a String only after a block with an image URL has arrived; until then a
            // banner tap does nothing.
            if (v.getTag(ViewIds.dub_main_banner_tag) instanceof String) {
                LinkAnalyzer.getInstance().analyze(DubbingMainActivity.this, (String) v.getTag(ViewIds.dub_main_banner_tag), LinkAnalysisType.WEB);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dub_ac_main);
        viewModel = initViewModel();
        initView();
        // Both requests start together. Each observer calls varyController.restore on its own,
        // whichever response arrives first.
        viewModel.loadOpBlocks(this);
        viewModel.loadDubbingList(this);
        DubbingStatistics.trackDubbingOpen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the scroll listener, which is an anonymous class that holds this activity.
        recyclerView.clearOnScrollListeners();
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // Opens the preview only when the clicked view carries a Long tag, the item id that
        // DubbingMainListAdapter.convert stores.
        if (view.getTag() instanceof Long) {
            DubbingPreviewActivity.start(this, (Long) view.getTag(), "配音首页");
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Page is not reset here, so this loads whatever page listObserver advanced to.
        viewModel.loadDubbingList(this);
    }

    @Override
    public void onRefresh() {
        viewModel.setPage(1);
        viewModel.loadOpBlocks(this);
        viewModel.loadDubbingList(this);
    }

    @Override
    public boolean isStatusBarLightMode() {
        return false;
    }
}
