/*
 * Static facade over a bound AudioService. bind starts the service and binds to it through a
 * ServiceConnectionProxy, which copies the service instance from the binder into the shared static
 * field on first connect. Every other static method reads that field and, while it is null,
 * returns a neutral value (null, -1, 0 or false) or does nothing, so these calls only take effect
 * after a bind has connected. Each successful bind is recorded in a weak map keyed by a fresh
 * ContextWrapper; unbind and unbindAll release connections through that map, and unbindAll also
 * stops the service and clears the field.
 */
package cn.gallelia.framework.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import cn.gallelia.framework.model.BwSourceModel;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.player.audio.PlayPlan;
import cn.gallelia.player.audio.ResourceModel;
import cn.gallelia.utils.SPUtils;

import app.logging.VmsLog;
import app.player.listener.PlaybackListener;
import app.player.listener.ProgressListener;

import java.util.WeakHashMap;

/**
 * 音频播放管理器
 */
public class AudioServiceManager {

    /**
     * Keys are the wrappers created in bind and are held weakly, so an entry lasts only while the
     * returned ServiceBinding or another reference keeps its wrapper reachable.
     */
    private static final WeakHashMap<Context, ServiceConnectionProxy> connections = new WeakHashMap<>();

    /**
     * Set only by ServiceConnectionProxy on the first connection and reset to null by unbindAll;
     * shared by every caller.
     */
    static AudioService service;

    /**
     * The context must be an Activity or the cast throws, and an embedded child activity is
     * replaced by its parent. The service is started before binding with flags 0, so it keeps
     * running after unbind until unbindAll stops it. Returns null when bindService fails, and then
     * nothing is recorded.
     */
    public static final ServiceBinding bind(Context context, ServiceConnection callback, Bundle extras) {
        Activity contextWrapper = (Activity) context;
        Activity realActivity = contextWrapper.getParent();
        if (realActivity == null) {
            realActivity = contextWrapper;
        }
        ContextWrapper activityWrapper = new ContextWrapper(realActivity);
        Intent intent = new Intent(activityWrapper, AudioService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activityWrapper.startService(intent);
        ServiceConnectionProxy serviceConnection = new ServiceConnectionProxy(callback);
        if (activityWrapper.bindService((new Intent()).setClass(activityWrapper, AudioService.class),
                serviceConnection, 0)) {
            connections.put(activityWrapper, serviceConnection);
            return new ServiceBinding(activityWrapper);
        }
        return null;
    }

    /**
     * Removes the entry before unbinding, so a second call with the same binding finds nothing and
     * returns; the service and the static field are left as they are.
     */
    public static void unbind(ServiceBinding binding) {
        if (binding == null) {
            return;
        }
        ContextWrapper target = binding.wrapper;
        ServiceConnectionProxy connection = connections.remove(target);
        if (connection == null) {
            return;
        }
        target.unbindService(connection);
    }

    /**
     * 解除所有绑定服务并停止服务
     */
    public static void unbindAll(Context context) {
        try {
            // Only ContextWrapper keys are unbound, and bind only stores wrappers. An exception
            // from any unbindService skips the rest of the loop and the clear, but stopping the
            // service and resetting the field below still run.
            for (Context key : connections.keySet()) {
                if (!(key instanceof ContextWrapper)) {
                    continue;
                }
                ContextWrapper contextWrapper = (ContextWrapper) key;
                contextWrapper.unbindService(connections.get(key));
            }
            connections.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context != null) {
            context.stopService(new Intent(context, AudioService.class));
        }
        // With the field null, every query here falls back to its default until a later bind
        // connects again.
        service = null;
    }

    public static ResourceModel getCurrentModel() {
        if (service != null) {
            return service.getResourceAt(service.getCurrentQueueIndex());
        }
        return null;
    }

    public static int getCurrentIndex() {
        return service != null ? service.getCurrentQueueIndex() : -1;
    }

    public static long getCurrentPosition() {
        return service != null ? service.getPlayerPosition() : 0;
    }

    /**
     * id is passed as a queue index to getResourceAt and the result is cast to BwSourceModel, so a
     * resource of another type throws ClassCastException.
     */
    public static BwSourceModel getSourceModel(int id) {
        return service != null ? (BwSourceModel) service.getResourceAt(id) : null;
    }

    public static long getDuration() {
        return service != null ? service.getDuration() : 0;
    }

    public static final boolean isPlaying() {
        return service != null ? service.isPlaying() : false;
    }

    /**
     * Delegates to the service's clearListeners; no other service call is made here.
     */
    public static void resume() {
        if (service != null) {
            service.clearListeners();
        }
    }

    /**
     * @param fgId 界面移除
     */
    public static void playResource(String fgId) {
        if (service != null) {
            service.removePlayerListener(fgId);
        }
    }

    /**
     * @param fgId 界面移除
     */
    public static void playResourceNoReset(String fgId) {
        if (service != null) {
            service.removeProgressListener(fgId);
        }
    }

    /**
     * 记录旧界面的数据位置
     */
    public static void saveOldPosition(int position) {
        // Writes the index under the key "music_old_pos" through SPUtils with the application
        // context, whether or not a service is bound.
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), "music_old_pos", position);
    }

    /**
     * Passes the queue index and resumePosition to skipToIndex; returns false while unbound,
     * otherwise the service's result.
     */
    public static boolean seekTo(int position, long resumePosition) {
        if (service != null) {
            return service.skipToIndex(position, resumePosition);
        }
        return false;
    }

    public static void setPlayMode(int mode) {
        // Calls the static AudioService.savePlayModel, so unlike the other setters it runs even
        // while no service is bound.
        AudioService.savePlayModel(mode);
    }

    public static void addPlayerListener(String fgId, PlaybackListener playerListener) {
        if (service != null) {
            service.addPlayerListener(fgId, playerListener);
        }
    }

    public static void addProgressListener(String fgId, ProgressListener progressListener) {
        if (service != null) {
            service.addProgressListener(fgId, progressListener);
        }
    }

    /**
     * Returns true only when a service was bound and received the plan.
     */
    public static boolean setPlayPlan(PlayPlan plan) {
        if (service != null) {
            service.setPlayPlan(plan);
        }
        return service != null;
    }

    public static void setLooping(boolean isLooping) {
        if (service != null) {
            service.setPlaying(isLooping);
        }
    }

    public static final class ServiceBinding {
        public ContextWrapper wrapper;

        public ServiceBinding(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    /**
     * Wraps the caller's connection so the static service field is filled before the caller's own
     * callback runs.
     */
    public static final class ServiceConnectionProxy implements ServiceConnection {
        private final ServiceConnection delegate;

        public ServiceConnectionProxy(ServiceConnection callback) {
            this.delegate = callback;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VmsLog.logError("播放器绑定成功");
            try {
                // Only the first connection stores the service; later binds keep the existing
                // instance. A binder of another type fails the cast, the exception is swallowed,
                // the field stays null and the callback still runs.
                if (AudioServiceManager.service == null) {
                    AudioService.ServiceBinder binder = (AudioService.ServiceBinder) iBinder;
                    AudioServiceManager.service = binder.getService();
                }
            } catch (Exception e) {
                //do nothing
            }
            if (this.delegate != null) {
                this.delegate.onServiceConnected(componentName, iBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Logging and forwarding happen only when a callback was given; the static field is
            // not cleared here.
            if (this.delegate != null) {
                VmsLog.logError("播放器解绑成功");
                this.delegate.onServiceDisconnected(componentName);
            }
        }
    }
}
