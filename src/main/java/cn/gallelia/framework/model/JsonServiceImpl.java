/*
 * Converts between JSON text and Java objects for ARouter, which finds this service through its
 * route path. All three conversion methods share one Gson instance that init creates. Each method
 * also creates it lazily when init has not run, so the methods work in any call order.
 */
package cn.gallelia.framework.model;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 实现的路由对象序列化服务
 */

@Route(path = "/gson/json")
public class JsonServiceImpl implements SerializationService {

    private Gson mGson;

    @Override
    public void init(Context context) {
        mGson = new Gson();
    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        if(mGson==null){
            mGson = new Gson();
        }
        return mGson.fromJson(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        if(mGson==null){
            mGson = new Gson();
        }
        return mGson.toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        if(mGson==null){
            mGson = new Gson();
        }
        return mGson.fromJson(input, clazz);
    }
}
