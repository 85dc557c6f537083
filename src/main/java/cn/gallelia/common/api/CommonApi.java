package cn.gallelia.common.api;

import cn.gallelia.common.model.UploadTokenBean;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 公共api
 */

public interface CommonApi {

    /**
     * 上传token获取
     * @param uploadType 上传类型
     * @param count 请求的token个数
     * @return 上传token列表
     */
    @GET("upload/get_user_upload_token")
    Observable<BaseResultEntity<List<UploadTokenBean>>> getUploadToken(@Query("file_type") String uploadType,
                                                                @Query("count") int count);
}
