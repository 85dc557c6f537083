/*
 * Serves as the single access point for dubbing data. It combines a local store reached through
 * DubbingDatabase DAOs with the remote DubbingApi calls exposed as apiService by BaseApiService.
 * Local methods run synchronously and return rows or counts directly. Remote methods only build
 * and return an RxJava Observable, so nothing is sent until the caller subscribes. Numeric ids are
 * turned into decimal strings before they become query parameters. Callers get the shared instance
 * through getInstance rather than a constructor.
 */
package cn.gallelia.android.media.dubbing.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import app.net.BaseApiService;

import cn.gallelia.android.media.dub.model.bean.CompleteDetail;
import cn.gallelia.android.media.dub.model.bean.CompleteList;
import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.DubbingDetail;
import cn.gallelia.android.media.dub.model.bean.DubbingList;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.DubbingSentenceScore;
import cn.gallelia.android.media.dub.model.bean.DubbingTag;
import cn.gallelia.android.media.dub.model.bean.DubbingUser;
import cn.gallelia.android.course3.model.bean.OpList;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.android.media.dub.model.data.local.DubbingDatabase;
import cn.gallelia.android.media.dubbing.repository.api.DubbingApi;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 配音数据仓库
 */
public final class DubbingRepository extends BaseApiService<DubbingApi> {

    /**
     * Set once in the constructor; every local read and write goes through its dubbing and
     * sentence DAOs.
     */
    private final DubbingDatabase database;

    /**
     * Marked volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a half-constructed repository.
     */
    private static volatile DubbingRepository instance = null;

    private DubbingRepository(@NonNull Context context) {
        database = DubbingDatabase.getInstance(context);
    }

    /**
     * The first null check skips the lock once the instance exists, and the second check inside
     * the lock stops two racing threads from each creating one. The context is used only on the
     * very first call; later calls return the existing instance whatever context they pass.
     */
    public static DubbingRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (DubbingRepository.class) {
                if (instance == null) {
                    instance = new DubbingRepository(context);
                }
            }
        }

        return instance;
    }


    /**
     * Resets the dubbing's status, clears the scores of its sentences and drops its draft through
     * DubbingResManager, but keeps the sentence rows themselves; deleteLocalSentences is the call
     * that removes those.
     */
    public void deleteLocalData(long id) {
        database.dubbingDao().resetStatus(id);
        database.sentenceDao().resetScoresByParentId(id);
        DubbingResManager.get().clearDraft(id);
    }

    public void deleteLocalSentences(long dubbingId) {
        database.sentenceDao().deleteByParentId(dubbingId);
    }

    /**
     * The id becomes the "id" query value of dub/opus/delete, for example 42 becomes "42"; the
     * response carries no typed payload.
     */
    public Observable<BaseResultEntity> deleteRemoteDubbing(long dubbingId) {
        return apiService.deleteOpus(String.valueOf(dubbingId));
    }


    public Observable<BaseResultEntity<CompleteDetail>> getCompleteDetail(long id) {
        return apiService.getOpusDetail(String.valueOf(id));
    }

    public Observable<BaseResultEntity<CompleteList>> getMyCompleteList(int pageIndex) {
        return apiService.getMyOpusList(pageIndex);
    }

    /**
     * Returns only the dubbings whose stored status equals 1, as selected by the DAO query.
     */
    public List<Dubbing> getLocalDubbings() {
        return database.dubbingDao().getByStatus(1);
    }

    public Observable<BaseResultEntity<DubbingTag>> getDubbingTag(String name) {
        return apiService.getDubbingTag(name);
    }

    public Observable<BaseResultEntity<DubbingDetail>> getDubbingDetail(long dubbingId) {
        return apiService.getDubbingMaterial(String.valueOf(dubbingId));
    }

    public Observable<BaseResultEntity<DubbingList>> getDubbingList(int pageIndex) {
        return apiService.getDubbingMaterialList(pageIndex);
    }

    public Observable<BaseResultEntity<DubbingList>> getDubbingListByType(int type, int pageIndex) {
        return apiService.getDubbingMaterialListByType(type, pageIndex);
    }

    public Observable<BaseResultEntity<OpList>> getHotDubbingIndex() {
        // Fills the {pageName} path segment, so the request goes to page/hotdubbingindex.
        return apiService.getOpusPage("hotdubbingindex");
    }

    public Observable<BaseResultEntity<List<DubbingUser>>> getDubbingUsers(long dubbingId) {
        return apiService.getDubbingUsers(String.valueOf(dubbingId));
    }

    public Dubbing getLocalDubbing(long dubbingId) {
        return database.dubbingDao().getById(dubbingId);
    }

    /**
     * The count comes straight from the DAO for rows whose parent id matches, so no sentence
     * objects are loaded.
     */
    public int getSentenceCount(long dubbingId) {
        return database.sentenceDao().countByParentId(dubbingId);
    }

    public List<Sentence> getLocalSentences(long dubbingId) {
        return database.sentenceDao().findByParentId(dubbingId);
    }

    /**
     * Wraps the whole file as one form part named "bin", using the file's own name as the
     * filename. The builder is used only to obtain its parts list, because evaluateVoice takes a
     * List of parts; text and the fixed type 2 travel as query parameters.
     */
    public Observable<BaseResultEntity<DubbingSentenceScore>> uploadVoiceScore(@NonNull File file, String text) {
        RequestBody reqBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("bin", file.getName(), reqBody);
        MultipartBody body = builder.build();

        return apiService.evaluateVoice(body.parts(), text, 2);
    }

    public Observable<BaseResultEntity<String>> getUploadToken() {
        return apiService.getUploadToken();
    }

    public void saveLocalDubbing(Dubbing dubbing) {
        database.dubbingDao().saveDubbing(dubbing);
    }

    public void saveLocalSentences(List<Sentence> sentences) {
        database.sentenceDao().saveSentences(sentences);
    }

    /**
     * Only calls the DAO's markReady for this id; no row is removed here.
     */
    public void deleteLocalDubbing(long id) {
        database.dubbingDao().markReady(id);
    }

    public void saveLocalSentence(Sentence sentence) {
        database.sentenceDao().insert(sentence);
    }

    /**
     * Only the material id is converted to a string; key and score are passed through unchanged as
     * query parameters of dub/opus/publish.
     */
    public Observable<BaseResultEntity<CompleteDetail>> publishDubbing(String key, String score, long materialId) {
        return apiService.publishOpus(key, score, String.valueOf(materialId));
    }

}
