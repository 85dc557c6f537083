/*
 * Kept at runtime so reflection can read it from methods. A method that leaves out shareTime gets
 * ON_SHARE.
 */
package cn.gallelia.share;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 关于分享节点,用在方法的注解上
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Share {
  ShareTime shareTime() default ShareTime.ON_SHARE;
}
