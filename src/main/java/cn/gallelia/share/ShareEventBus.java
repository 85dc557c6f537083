/*
 * Keeps one process-wide registry that maps each registered object to its declared methods
 * carrying the Share annotation, and calls those methods by reflection when dispatch is given a
 * ShareTime. Objects enter through register, or through registerClass, which first builds one with
 * the no-argument constructor; unregister drops them. For ON_SHARE, dispatch passes code and the
 * entity, and for POST_SHARE only code, so each annotated method's parameters must match its
 * declared time. The singleton also holds two icon id fields that both start at the same constant.
 */
package cn.gallelia.share;

import cn.gallelia.share.bean.ShareEntity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareEventBus {
    private volatile static ShareEventBus instance;
    /**
     * Static, so all callers share it; keys are compared with equals and hashCode, so two equal
     * objects count as one registration.
     */
    private static final Map<Object, List<Method>> registry = new ConcurrentHashMap<>();

    /**
     * Public and never reassigned in this class; iconResId starts as a copy of this default.
     */
    public int defaultIconResId;
    public int iconResId;

    private ShareEventBus() {
        defaultIconResId = MipmapIds.ic_launcher_share;
        iconResId = defaultIconResId;
    }

    public static ShareEventBus getInstance() {
        if (instance == null) {
            synchronized (ShareEventBus.class) {
                if (instance == null) {
                    instance = new ShareEventBus();
                }
            }
        }
        return instance;
    }


    /**
     * Synchronized, so it never runs at the same time as unregister. The first
     * IllegalAccessException or InvocationTargetException, which wraps anything a handler throws,
     * ends the whole loop, so the remaining handlers are skipped. A parameter mismatch throws
     * IllegalArgumentException, which is not caught here and reaches the caller.
     */
    public synchronized void dispatch(ShareTime time, int code, ShareEntity shareEntity) {
        if (registry.isEmpty()) {
            return;
        }

        try {
            for (Object obj : registry.keySet()) {
                List<Method> methods = registry.get(obj);
                if (methods == null) {
                    continue;
                }

                for (Method method : methods) {
                    if (method.isAnnotationPresent(Share.class)) {
                        Share annotation = method.getAnnotation(Share.class);
                        if (annotation.shareTime() == time) {
                            // Only these two times lead to a call; a method declared for any other
                            // time is matched but not invoked.
                            if (time == ShareTime.ON_SHARE) {
                                method.invoke(obj, code, shareEntity);
                            } else if (time == ShareTime.POST_SHARE) {
                                method.invoke(obj, code);
                            }
                        }
                    }
                }

            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取默认的Icon
     */
    public int getDefaultIconResId() {
        return defaultIconResId;
    }

    /**
     * 获取Icon
     */
    public int getIconResId() {
        return iconResId;
    }

    public void registerClass(Class<?> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("SubscribeShareClass cannot be null");
        }

        try {
            // Needs an accessible no-argument constructor; if it is missing, the error is printed
            // and nothing is registered.
            Object instance = clazz.newInstance();
            register(instance);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册分享对象
     */
    public void register(Object shareClass) {

        if (shareClass == null) {
            throw new IllegalArgumentException("Cannot register null object");
        }

        Class<?> clazz = shareClass.getClass();
        // Registering the same or an equal object again does nothing, so its method list is
        // computed only once.
        if (!registry.containsKey(shareClass)) {

            // Only methods declared on the object's own class are collected, not inherited ones.
            // An object with no annotated methods is still stored, with an empty list.
            Method[] methods = clazz.getDeclaredMethods();
            if (methods != null) {
                List<Method> methodList = new ArrayList<>();
                for (Method mtd : methods) {
                    if (mtd.isAnnotationPresent(Share.class)) {
                        methodList.add(mtd);
                    }
                }
                registry.put(shareClass, methodList);
            }

        }

    }

    public synchronized void unregister(Object shareClass) {
        if (registry.containsKey(shareClass)) {
            registry.remove(shareClass);
        }
    }
}
