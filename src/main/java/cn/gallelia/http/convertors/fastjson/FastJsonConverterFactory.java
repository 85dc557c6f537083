/*
 * Retrofit converter factory that uses fastjson's Retrofit support for request and response
 * bodies, except responses declared as String, which are returned as the raw body text.
 */
package cn.gallelia.http.convertors.fastjson;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * fastjson 转换：请求和响应按 JSON 转换；String 类型的响应原样返回文本
 */
public class FastJsonConverterFactory extends Retrofit2ConverterFactory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, Object> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact type String matches; any other declared type goes to fastjson.
        // ResponseBody.string reads the whole body into memory.
        if (type == String.class) {
            return ResponseBody::string;
        }
        return super.responseBodyConverter(type, annotations, retrofit);
    }
}
