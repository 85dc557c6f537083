package cn.gallelia.android.media.dubbing.repository.api;

import cn.gallelia.android.media.dub.model.bean.CompleteDetail;
import cn.gallelia.android.media.dub.model.bean.CompleteList;
import cn.gallelia.android.media.dub.model.bean.DubbingDetail;
import cn.gallelia.android.media.dub.model.bean.DubbingList;
import cn.gallelia.android.media.dub.model.bean.DubbingSentenceScore;
import cn.gallelia.android.media.dub.model.bean.DubbingTag;
import cn.gallelia.android.media.dub.model.bean.DubbingUser;
import cn.gallelia.android.course3.model.bean.OpList;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 配音房 - 服务器请求
 */

public interface DubbingApi {


    /**
     * 配音作品列表
     *
     * @param pageIndex pageIndex
     * @return BaseResultEntity
     */
    @GET("dub/opus/list/my")
    Observable<BaseResultEntity<CompleteList>> getMyOpusList(@Query("page_index") int pageIndex);

    /**
     * 配音作品页面
     *
     * @return BaseResultEntity
     */
    @GET("page/{pageName}")
    Observable<BaseResultEntity<OpList>> getOpusPage(@Path("pageName") String pageName);

    /**
     * 配音作品
     *
     * @param opid id
     * @return BaseResultEntity
     */
    @GET("dub/opus/get")
    Observable<BaseResultEntity<CompleteDetail>> getOpusDetail(@Query("id") String opid);

    /**
     * 删除作品
     *
     * @param opid id
     * @return BaseResultEntity
     */
    @POST("dub/opus/delete")
    Observable<BaseResultEntity> deleteOpus(@Query("id") String opid);

    /**
     * 配音列表
     *
     * @param type type
     * @return BaseResultEntity
     */
    @GET("dub/material/list")
    Observable<BaseResultEntity<DubbingList>> getDubbingMaterialListByType(@Query("type") int type,
                                                                    @Query("page_index") int pageIndex);

    /**
     * 配音列表
     *
     * @return BaseResultEntity
     */
    @GET("dub/material/list")
    Observable<BaseResultEntity<DubbingList>> getDubbingMaterialList(@Query("page_index") int pageIndex);

    /**
     * 配音详情
     *
     * @param dubMid id
     * @return BaseResultEntity
     */
    @GET("dub/material/get")
    Observable<BaseResultEntity<DubbingDetail>> getDubbingMaterial(@Query("dub_material_id") String dubMid);

    /**
     * 评测句子
     *
     * @return BaseResultEntity
     */
    @Multipart
    @POST("evaluation/voice/app_single")
    Observable<BaseResultEntity<DubbingSentenceScore>> evaluateVoice(@Part() List<MultipartBody.Part> partList,
                                                              @Query("text") String text,
                                                              @Query("type") int type);

    /**
     * 提交作品
     *
     * @param key           key
     * @param sentenceScore score
     * @return BaseResultEntity
     */
    @POST("dub/opus/publish")
    Observable<BaseResultEntity<CompleteDetail>> publishOpus(@Query("key") String key,
                                                      @Query("score") String
                                                              sentenceScore,
                                                      @Query("material_id") String materialId);

    /**
     * 获取上传凭证
     *
     * @return BaseResultEntity
     */
    @GET("dub/opus/get_upload_token")
    Observable<BaseResultEntity<String>> getUploadToken();

    /**
     * 参与配音用户
     *
     * @param mid materialId
     * @return BaseResultEntity
     */
    @GET("dub/opus/dub_user_list")
    Observable<BaseResultEntity<List<DubbingUser>>> getDubbingUsers(@Query("dub_material_id") String mid);

    /**
     * 配音标签
     *
     * @param tagname tagname
     * @return BaseResultEntity
     */
    @GET("conf/public/get")
    Observable<BaseResultEntity<DubbingTag>> getDubbingTag(@Query("name") String tagname);

}
