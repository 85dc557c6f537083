/*
 * Runs the draft list's storage work off the main thread with RxJava. loadDrafts reads every local
 * dubbing from DubbingRepository on the io scheduler and counts how many of its sentences have a
 * recorded file that DubbingResManager finds. It then delivers the resulting Draft list to
 * DraftListFragment.showDrafts on the main thread. Load subscriptions are kept in a
 * CompositeDisposable, which is cleared before each load and by dispose, which the fragment calls
 * on pause; deleteDraft runs outside it.
 */
package cn.gallelia.android.media.dub.mine.draft;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.dub.model.bean.Draft;
import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public final class DraftPresenter {
    private @NonNull
    final DubbingRepository repository;
    private final @NonNull
    DraftListFragment fragment;
    private @NonNull
    final io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Built from setUpView; the repository uses the application context when the fragment has an
     * activity, and AppContextHolder.appContext otherwise.
     */
    DraftPresenter(@NonNull DraftListFragment fragment) {
        this.fragment = fragment;
        Activity activity = fragment.getActivity();
        repository = DubbingRepository.getInstance(activity != null ? activity.getApplication() : AppContextHolder.appContext);
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    void deleteDraft(final long id) {
        // No observeOn and empty callbacks: the outcome is never reported, since the fragment has
        // already updated the list. It is kept out of disposables, so neither a reload nor a pause
        // cancels the delete.
        Observable.create(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // An exception thrown here is routed by Observable.create to the empty
                        // onError, so a failed delete goes unnoticed by the list.
                        repository.deleteLocalData(id);
                        // Emits a single true and never calls onComplete.
                        emitter.onNext(true);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadDrafts() {
        // Clearing disposes any earlier load, so only the latest result reaches showDrafts; the
        // container stays usable after clear, unlike after dispose.
        disposables.clear();
        DisposableObserver<List<Draft>> d =
                Observable.create(
                        new ObservableOnSubscribe<List<Draft>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<Draft>> emitter) throws Exception {
                                List<Draft> drafts = new ArrayList<>();
                                List<Dubbing> localDubbings = repository.getLocalDubbings();
                                for (Dubbing dubbing : localDubbings) {
                                    long id = dubbing.getId();
                                    List<Sentence> localSentences = repository.getLocalSentences(id);
                                    // total counts every stored sentence, and current counts only
                                    // those whose record file passes checkFile. Ten sentences with
                                    // three files found give 3 and 10, shown as 3/10 at 0.3; a
                                    // dubbing with no sentences gives total 0, which the adapter
                                    // handles.
                                    int total = localSentences.size();
                                    int current = 0;
                                    for (Sentence localSentence : localSentences) {
                                        if (DubbingResManager.get().checkFile(localSentence.getRecordUrl())) {
                                            current++;
                                        }
                                    }
                                    Draft draft = new Draft();
                                    draft.setId(id);
                                    draft.setCover(dubbing.getCover());
                                    draft.setName(dubbing.getName());
                                    // The time is formatted here on the io thread, so binding only
                                    // has to set the text.
                                    draft.setTime(TimeUtil.formatDubbingTime(dubbing.getTime()));
                                    draft.setCurrent(current);
                                    draft.setTotal(total);
                                    drafts.add(draft);
                                }
                                // Emits one list, which is empty when there are no local dubbings.
                                // On failure nothing reaches the fragment, and its loading view
                                // stays visible.
                                emitter.onNext(drafts);
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<Draft>>() {
                            @Override
                            public void onNext(List<Draft> drafts) {
                                // observeOn(mainThread) makes this run on the main thread, where
                                // the fragment can touch its views.
                                fragment.showDrafts(drafts);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
        disposables.add(d);
    }

    public void dispose() {
        // Uses clear rather than dispose, so loadDrafts can add new subscriptions after the next
        // resume.
        disposables.clear();
    }
}
