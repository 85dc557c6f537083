/*
 * Loads the summary of a finished dubbing from local storage and builds its share payload, on
 * behalf of DubbingResultActivity. loadResult reads the stored dubbing on the io scheduler, turns
 * it into a Result, then on the main thread shows it and keeps it in the result field. share needs
 * that stored Result and returns early until a load has delivered one. Both pipelines add to one
 * CompositeDisposable, so loadResult and dispose also cancel a share still being prepared.
 */
package cn.gallelia.android.media.dub.result;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.ShareTextHelper;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.Result;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.framework.provider.AppUserInfoInf;
import cn.gallelia.framework.utils.AppUserInfoHelper;
import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.bean.ShareEntity;

import app.net.ApiEndpoints;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import util.timeformat.TimeFormat;

public final class ResultPresenter {

    @NonNull
    private final DubbingResultActivity activity;
    @NonNull
    private final DubbingRepository repository;
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Set only in loadResult's onNext, after the activity has shown it; share reads its ids, name
     * and cover.
     */
    private Result result;

    ResultPresenter(@NonNull DubbingResultActivity activity) {
        this.activity = activity;
        repository = DubbingRepository.getInstance(activity.getApplication());
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * shareChannel is the clicked view id, used both to choose title and description text and to
     * pick the share type.
     */
    void share(int shareChannel) {
        if (result == null) {
            return;
        }
        // The payload is built on the io scheduler and the share screen is started from onNext on
        // the main thread; errors while building reach the empty onError, so nothing opens.
        DisposableObserver<ShareEntity> disposable = Observable.create(new ObservableOnSubscribe<ShareEntity>() {
            @Override
            public void subscribe(ObservableEmitter<ShareEntity> emitter) throws Exception {
                String title = ShareTextHelper.getShareTitle(activity, shareChannel);
                final AppUserInfoInf appUserInfoInf = AppUserInfoHelper.getAppUserInfo();
                String babyName = appUserInfoInf.getBabyName();
                String description = ShareTextHelper.getShareDescription(activity, shareChannel, babyName, result.getName());
                // The share link template is filled with the completion id first and the current
                // user id second.
                String format = String.format(ApiEndpoints.dubShareUrl, result.getCompleteId(), appUserInfoInf.getUserId());
                ShareEntity.Builder builder = new ShareEntity.Builder();
                builder.setImgUrl(result.getCover());
                builder.setTitle(title);
                builder.setDescription(description);
                builder.setUrl(format);
                // A fixed unlock-type label; the from field carries the dubbing id as text.
                builder.setUnlockType("爱配音完成");
                builder.setFrom(String.valueOf(result.getId()));
                emitter.onNext(builder.build());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ShareEntity>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(ShareEntity shareEntity) {
                // 朋友圈为 2，微信好友为 1
                int shareType = shareChannel == ViewIds.share_wx_moments ? 2 : 1;
                ShareHandlerActivity.startShare(activity, shareEntity, shareType);
            }
        });
        // Not cleared first, so repeated taps each add their own subscription.
        disposables.add(disposable);
    }

    /**
     * 加载配音信息
     *
     * @param dubId      配音id
     * @param completeId 完成id
     */
    public void loadResult(long dubId, long completeId) {
        // Clearing first drops any earlier load and any share still pending.
        disposables.clear();
        DisposableObserver<Result> disposable = Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> emitter) throws Exception {
                // Reads the stored dubbing by id; the emitter never completes, and an exception
                // thrown here goes to the empty onError, leaving the page's fields unset.
                Dubbing dubbing = repository.getLocalDubbing(dubId);
                Result result = new Result();
                // The duration is formatted as Chinese text and inserted into the record-time
                // string resource before being stored on the Result.
                String duration = TimeFormat.formatDurationChinese(dubbing.getDuration());
                result.setDuration(activity.getString(StringResources.dub_result_record_time, duration));
                result.setSentenceCount(dubbing.getSentenceCount());
                result.setWordCount(dubbing.getWordCount());
                // The ids come from the caller rather than the stored dubbing, so share later uses
                // the completion id the activity passed in.
                result.setId(dubId);
                result.setCompleteId(completeId);
                result.setName(dubbing.getName());
                result.setCover(dubbing.getCover());
                emitter.onNext(result);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Result>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Result result) {
                activity.showResult(result);
                // Stored after showResult, so share only works once the values are on screen.
                ResultPresenter.this.result = result;
            }
        });
        this.disposables.add(disposable);
    }

    /**
     * 清理资源
     */
    public void dispose() {
        // clear keeps the container reusable for the loadResult that the next onResume triggers.
        disposables.clear();
    }
}
