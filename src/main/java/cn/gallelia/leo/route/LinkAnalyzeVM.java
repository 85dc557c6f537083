/*
 * Registered with ARouter at /link/analyze, this provider hands every deep link to UriRouter.route
 * and always reports it handled by returning true, whatever the analysis type is; init does
 * nothing.
 */
package cn.gallelia.leo.route;

import android.content.Context;

import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.provider.LinkAnalyze;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.jetbrains.annotations.NotNull;

/**
 * 路由跳转
 */
@Route(path = "/link/analyze", name = "linkAnalyze")
public class LinkAnalyzeVM implements LinkAnalyze {
    @Override
    public boolean analyze(@NotNull Context context, @NotNull String deepLink, @NotNull LinkAnalysisType linkAnalysisType) {
        UriRouter.route(context, deepLink);
        return true;
    }

    @Override
    public void init(Context context) {

    }
}
