/*
 * Loads one page of dubbing items for a category from DubbingRepository and publishes the result
 * and any failure through two LiveData fields. The caller sets categoryId and page before calling
 * loadList. Nothing in this class advances page, so the caller must raise it between calls for
 * paging to move on. totalPage is refreshed from each successful response, so the caller can
 * compare it with page to decide whether more pages remain.
 */
package cn.gallelia.android.media.dub.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cn.gallelia.android.media.dub.model.bean.DubbingList;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.subscribers.RxSubscriber;

public final class DubbingListViewModel extends AndroidViewModel {
    private MutableLiveData<DubbingList> listLiveData = new MutableLiveData<>();
    private MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private int categoryId;
    /**
     * Pages start at 1, so the first request asks for page 1.
     */
    private int page = 1;
    /**
     * Stays 0 until the first successful response arrives.
     */
    private int totalPage;
    private final DubbingRepository repository;

    public DubbingListViewModel(@NonNull final Application application) {
        super(application);
        this.repository = DubbingRepository.getInstance(application);
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    MutableLiveData<DubbingList> getListLiveData() {
        return listLiveData;
    }

    @SuppressLint("CheckResult")
    void loadList(final Activity activity) {
        // categoryId and page are read when this line runs, so setCategoryId and setPage must be
        // called before loadList.
        repository.getDubbingListByType(categoryId, page)
            .compose(RxHelper.io_main())
            .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<DubbingList>>(activity) {
                @Override
                public void onNext(final BaseResultEntity<DubbingList> baseResultEntity) {
                    // totalPage is written before the list is posted, so observers that compare
                    // page with getTotalPage see this response's count.
                    totalPage = baseResultEntity.getData().getTotalPage();
                    listLiveData.postValue(baseResultEntity.getData());
                }

                @Override
                public void onError(final Throwable e) {
                    super.onError(e);
                    // Only the message is forwarded, and it can be null for exceptions created
                    // without one.
                    errorLiveData.postValue(e.getMessage());
                }
            }));
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPage() {
        return page;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
