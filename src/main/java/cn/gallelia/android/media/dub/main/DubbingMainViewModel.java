/*
 * Loads one page of the dubbing list and the operation blocks through the shared DubbingRepository
 * and publishes each result or error message through its own LiveData. Both loads post with
 * postValue, so observers receive values on the main thread whichever thread the callbacks run on.
 * The list request reads the page field as it stands, and nothing here advances it, so callers
 * move through pages with setPage before each loadDubbingList. totalPage is only refreshed by list
 * responses that carry data.
 */
package cn.gallelia.android.media.dub.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cn.gallelia.android.course3.model.bean.BlocksBean;
import cn.gallelia.android.media.dub.model.bean.DubbingDetail;
import cn.gallelia.android.media.dub.model.bean.DubbingList;
import cn.gallelia.android.course3.model.bean.OpList;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.subscribers.RxSubscriber;

import java.util.List;

public class DubbingMainViewModel extends AndroidViewModel {
    private final DubbingRepository repository;
    private MutableLiveData<List<DubbingDetail>> detailsLiveData = new MutableLiveData<>();
    private MutableLiveData<Pair<BlocksBean, BlocksBean>> blocksLiveData = new MutableLiveData<>();
    private MutableLiveData<String> listErrorLiveData = new MutableLiveData<>();
    private MutableLiveData<String> blockErrorLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getBlockErrorLiveData() {
        return blockErrorLiveData;
    }

    MutableLiveData<List<DubbingDetail>> getDetailsLiveData() {
        return detailsLiveData;
    }

    public MutableLiveData<Pair<BlocksBean, BlocksBean>> getBlocksLiveData() {
        return blocksLiveData;
    }

    MutableLiveData<String> getListErrorLiveData() {
        return listErrorLiveData;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Page number sent by loadDubbingList; it starts at 1 and changes only through setPage.
     */
    private int page = 1;

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Stays 0 until the first list response with data, then holds the total from the latest such
     * response.
     */
    private int totalPage;

    public DubbingMainViewModel(@NonNull Application application) {
        super(application);
        repository = DubbingRepository.getInstance(application);
    }

    @SuppressLint("CheckResult")
    void loadDubbingList(Activity activity){
        // Requests the current page; on success the items go to detailsLiveData, and a response
        // without data or a failure goes to listErrorLiveData instead.
        repository.getDubbingList(page)
                .compose(RxHelper.io_main())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<DubbingList>>(activity) {
                    @Override
                    public void onNext(BaseResultEntity<DubbingList> bwBean) {
                        // A response whose data is null leaves totalPage and detailsLiveData
                        // unchanged and reports a fixed parse-failure message.
                        if (bwBean.getData() != null){
                            totalPage = bwBean.getData().getTotalPage();
                            // totalPage is set before the items are posted, so an observer
                            // reacting to the new list already sees the matching total.
                            detailsLiveData.postValue(bwBean.getData().getItems());
                        }else {
                            listErrorLiveData.postValue("数据解析失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The listener's own error handling runs first; the message posted
                        // afterwards may be null if the throwable has none.
                        super.onError(e);
                        listErrorLiveData.postValue(e.getMessage());
                    }
                }));
    }

    @SuppressLint("CheckResult")
    void loadOpBlocks(Activity activity) {
        // Picks the block of type 1 as the banner and the block of type 13 as the hot block from
        // the index response.
        repository.getHotDubbingIndex()
                .compose(RxHelper.io_main())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<OpList>>(activity) {
                    @Override
                    public void onNext(BaseResultEntity<OpList> opListBwBean) {
                        BlocksBean bannerBlock = null,hotBlock = null;
                        if (opListBwBean.getData() == null){
                            blockErrorLiveData.postValue("数据解析失败");
                            return;
                        }
                        List<BlocksBean> blocks = opListBwBean.getData().getBlocks();
                        if (blocks != null){
                            // Null entries and other types are skipped, and a later block of the
                            // same type replaces an earlier one: for types [1, 13, 1] the banner
                            // is the third block.
                            for (BlocksBean block:blocks) {
                                if (block != null){
                                    switch (block.getType()){
                                        case 1:
                                            bannerBlock = block;
                                            break;
                                        case 13:
                                            hotBlock = block;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        // Posted even when both sides are null, so every response that carries
                        // data yields a value for observers.
                        blocksLiveData.postValue(new Pair<>(bannerBlock,hotBlock));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Block failures use their own error LiveData, so a list observer is not
                        // told about them.
                        blockErrorLiveData.postValue(e.getMessage());
                    }
                }));
    }
}
