// Stands in for RetrofitCache's annotation (ren.yale.android.retrofitcachelibrx2.anno.Cache): marks a
// Retrofit method whose response may be cached for the given time.
package ren.yale.android.retrofitcachelibrx2.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
    long time();

    TimeUnit timeUnit();
}
