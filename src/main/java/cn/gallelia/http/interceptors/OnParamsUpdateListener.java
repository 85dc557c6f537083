package cn.gallelia.http.interceptors;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 通用参数更新监听器
 */
interface OnParamsUpdateListener {

    /**
     * 更新通用参数
     */
    void update(@Nullable Map<String, String> headerParams, @Nullable Map<String, String> bodyParams);
}
