/*
 * Fetches the user's completed dubbings page by page, maps each item into a Complete row and hands
 * the list to CompleteListFragment. The page field tracks the next page to request. A refresh
 * resets it to 1 and cancels requests still in flight. Mapping runs on an io thread and also
 * reports the total count on refresh; delivery to the fragment happens on the main thread. Every
 * subscription goes into one CompositeDisposable, which dispose clears.
 */
package cn.gallelia.android.media.dub.mine.complete;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.dub.model.bean.Complete;
import cn.gallelia.android.media.dub.model.bean.CompleteDetail;
import cn.gallelia.android.media.dub.model.bean.CompleteList;
import cn.gallelia.android.media.dub.model.data.local.DateConverters;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public final class CompleteListPresenter {
    @NonNull
    private final CompleteListFragment fragment;
    @NonNull
    private final DubbingRepository repository;
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Next 1-based page to request. It is reset to 1 on refresh and advanced on the main thread only
     * when a response with data is within the page range.
     */
    private int page = 1;

    /**
     * Falls back to the application context held by AppContextHolder when the fragment is not
     * attached to an activity.
     */
    CompleteListPresenter(@NonNull CompleteListFragment fragment) {
        this.fragment = fragment;
        Activity activity = fragment.getActivity();
        repository = DubbingRepository.getInstance(activity != null ? activity.getApplication() : AppContextHolder.appContext);
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void loadPage(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            // A request still in flight is dropped, so its page cannot land on the new list.
            disposables.clear();
        }
        // Captured so both callbacks refer to the page actually requested, even if page changes
        // meanwhile.
        final int requestPage = page;
        // Single-element array so the mapping lambda can record whether the page counts as loaded;
        // onNext of the same request reads it.
        final boolean[] advanced = {false};
        //noinspection ConstantConditions
        RxSubscriber<List<Complete>> subscriber = repository.getMyCompleteList(requestPage)
                .map(bean -> {
                    final List<Complete> completes = new ArrayList<>();
                    // A null response or null data gives an empty list without advancing the page.
                    // The fragment then shows the empty state on refresh or ends load-more.
                    if (bean == null) {
                        return completes;
                    }
                    final CompleteList completeList = bean.getData();
                    if (completeList == null) {
                        return completes;
                    }
                    if (isRefresh) {
                        // The total reaches the tab title only on refresh; the fragment switches
                        // to the UI thread, since this runs on io.
                        fragment.updateCompleteCount(completeList.getTotalCount());
                    }
                    int totalPage = completeList.getTotalPage();
                    // A totalPage of 0 is treated as unknown and imposes no limit. With totalPage
                    // 3, a request for page 4 returns an empty list and does not advance.
                    if (totalPage > 0 && requestPage > totalPage) {
                        return completes;
                    }
                    // The page advances even if the items turn out empty, so an in-range empty
                    // page is not requested again.
                    advanced[0] = true;
                    List<CompleteDetail> items = completeList.getItems();
                    if (CollectionUtil.collectionIsEmpty(items)) {
                        return completes;
                    }
                    for (CompleteDetail detail : items) {
                        Complete complete = new Complete();
                        complete.setId(detail.getId());
                        complete.setCover(detail.getCover());
                        complete.setName(detail.getTitle());
                        complete.setPv(detail.getViewCount());
                        // The publish time is converted to a Date before being formatted as the
                        // row's time text.
                        complete.setTime(TimeUtil.formatDubbingTime(DateConverters.toDate(detail.getPublishTime())));
                        completes.add(complete);
                    }
                    return completes;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<List<Complete>>() {
                    @Override
                    public void onNext(List<Complete> bwBean) {
                        if (advanced[0]) {
                            // Set from requestPage rather than incremented: a refresh of page 1
                            // leaves page at 2, whatever page held meanwhile.
                            page = requestPage + 1;
                        }
                        fragment.showListData(isRefresh, bwBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure only stops the spinner; page is unchanged, so the next
                        // load-more asks for the same page again.
                        fragment.hideRefresh();
                    }
                }));
        disposables.add(subscriber);
    }

    /**
     * Cancels pending requests; the presenter remains usable, and a later loadPage subscribes
     * normally.
     */
    public void dispose() {
        disposables.clear();
    }
}
