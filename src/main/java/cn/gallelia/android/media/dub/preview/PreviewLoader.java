/*
 * Fetches a dubbing item's detail and its recent dubbers together and turns them into one Preview
 * for DubbingPreviewActivity. load zips the two repository requests on the io scheduler, maps them
 * to a Preview and delivers it on the main thread to showPreview. Missing detail data and any
 * stream error both deliver an empty Preview whose id 0 the activity treats as a failed load.
 * Subscriptions are kept in one CompositeDisposable that both load and dispose clear.
 */
package cn.gallelia.android.media.dub.preview;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingDetail;
import cn.gallelia.android.media.dub.model.bean.Preview;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.http.subscribers.RxSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public final class PreviewLoader {

    @NonNull
    private final DubbingPreviewActivity activity;
    @NonNull
    private final DubbingRepository repository;
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables;

    PreviewLoader(DubbingPreviewActivity activity) {
        this.activity = activity;
        repository = DubbingRepository.getInstance(activity.getApplication());
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * 加载简介和最近配音的人
     *
     * @param dubId 配音id
     */
    public void load(long dubId) {
        // Cancels any earlier request first, so only the most recent load can reach showPreview.
        disposables.clear();
        // zip emits only after both requests have produced a value, pairing the detail with the
        // user list.
        RxSubscriber<Preview> subscriber = Observable.zip(repository.getDubbingDetail(dubId), repository.getDubbingUsers(dubId), (detailEntity, usersEntity) -> {
            if (detailEntity != null) {
                DubbingDetail detail = detailEntity.getData();
                if (detail != null) {
                    // The detail is stored locally through DubbingCommon before the Preview is
                    // built from it.
                    DubbingCommon.saveLocalDubbing(repository, detail);
                    Preview preview = new Preview();
                    preview.setId(detail.getId());
                    preview.setTitle(detail.getTitle());
                    preview.setSummary(detail.getSummary());
                    preview.setHardLevel(detail.getHardLevel());
                    preview.setVideoUrl(detail.getVideoInfo().getUrl());
                    // The user list is optional: a null entity or null data leaves the Preview's
                    // own default list while the detail is still shown.
                    if (usersEntity != null) {
                        List users = usersEntity.getData();
                        if (users != null) {
                            preview.setUserList(users);
                        }
                    }
                    return preview;
                }
            }
            // id 为 0 表示加载失败
            return new Preview();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<Preview>() {
                    @Override
                    public void onNext(Preview preview) {
                        activity.showPreview(preview);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the listener's base handling, the error is turned into an id-0
                        // Preview so the page leaves its loading state.
                        super.onError(e);
                        activity.showPreview(new Preview());
                    }
                }));
        disposables.add(subscriber);
    }

    /**
     * 清理资源
     */
    public void dispose() {
        // clear rather than dispose keeps the container usable, so load can add new subscriptions
        // after a pause.
        disposables.clear();
    }
}
