/*
 * Loads the dubbing material tags for the fixed key _sys.dub_material_type from DubbingRepository.
 * The tags are published through tagsLiveData, and failures go to errorLiveData as the exception
 * message. Each loadTags call starts a new request with a listener created for the given activity,
 * so calling it again acts as a retry. Observers get null when the response carries no data, and
 * nothing at all when the tag list is empty.
 */
package cn.gallelia.android.media.dub.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cn.gallelia.android.media.dub.model.bean.DubbingTag;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.utils.CollectionUtil;

import java.util.List;

public final class DubbingTagViewModel extends AndroidViewModel {

    /**
     * Holds null after a response with no data.
     */
    private MutableLiveData<List<DubbingTag.ItemsBean>> tagsLiveData = new MutableLiveData<>();
    private MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private final DubbingRepository repository;

    public DubbingTagViewModel(@NonNull final Application application) {
        super(application);
        this.repository = DubbingRepository.getInstance(application);
    }

    public MutableLiveData<List<DubbingTag.ItemsBean>> getTagsLiveData() {
        return tagsLiveData;
    }

    /**
     * Package-private, so only classes in this package can observe tag errors.
     */
    MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    @SuppressLint("CheckResult")
    void loadTags(final Activity activity) {
        repository.getDubbingTag("_sys.dub_material_type")
            .compose(RxHelper.io_main())
            .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<DubbingTag>>(activity) {
                @Override
                public void onNext(final BaseResultEntity<DubbingTag> baseResultEntity) {
                    DubbingTag dubbingTag = baseResultEntity.getData();
                    // No data posts null, which observers show as the empty state. An empty tag
                    // list posts nothing, neither tags nor an error, so observers keep their last
                    // value.
                    if (dubbingTag == null) {
                        tagsLiveData.postValue(null);
                    } else if (!CollectionUtil.collectionIsEmpty(dubbingTag.getItems())) {
                        tagsLiveData.postValue(dubbingTag.getItems());
                    }
                }

                @Override
                public void onError(final Throwable e) {
                    super.onError(e);
                    // super.onError runs first and then the message is posted; the message can be
                    // null for exceptions created without one.
                    errorLiveData.postValue(e.getMessage());
                }
            }));
    }
}
