/*
 * Provides one shared repository whose getUploadToken forwards to the inherited CommonApi service
 * and returns the Retrofit Observable unchanged for callers to subscribe to.
 */
package cn.gallelia.common.api;

import cn.gallelia.common.model.UploadTokenBean;
import cn.gallelia.http.Api.BaseResultEntity;

import app.net.BaseApiService;

import io.reactivex.Observable;

import java.util.List;

/**
 * 公共仓库
 */

public class CommonRepo extends BaseApiService<CommonApi> {
    private final String TAG = "CommonRepo";

    public static CommonRepo getInstance() {
        return FrameworkRepoHolder.mRepo;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, creating the single instance
     * once.
     */
    private static class FrameworkRepoHolder {
        public static final CommonRepo mRepo = new CommonRepo();
    }

    private CommonRepo() {

    }

    public Observable<BaseResultEntity<List<UploadTokenBean>>> getUploadToken(String uploadType, int count) {
        return apiService.getUploadToken(uploadType, count);
    }
}
