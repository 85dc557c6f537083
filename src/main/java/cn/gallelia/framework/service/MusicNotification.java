/*
 * Builds the single media notification of the audio service and shows it either through
 * startForeground or by reposting with NotificationManagerCompat. Both paths use notification id 3
 * and channel id "3", so each update replaces the foreground notification. Each build creates the
 * channel on Android O and later, then fills the title and text from the current model and picks
 * an activity intent by source type. For sources that are not mock it also adds a MediaStyle with
 * previous, play/pause, next and exit actions, whose intents are sent back to AudioService.
 */
package cn.gallelia.framework.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.gallelia.framework.model.BwSourceModel;
import cn.gallelia.player.audio.ResourceModel;

import app.resources.DrawableIds;

/**
 * 音乐播放通知栏
 */

class MusicNotification {
    private NotificationCompat.Action previousAction(Context context) {
        return new NotificationCompat.Action(DrawableIds.ic_skip_previous_black_24dp, "previous", servicePendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
    }

    private NotificationCompat.Action nextAction(Context context) {
        return new NotificationCompat.Action(DrawableIds.ic_skip_next_black_24dp, "next", servicePendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
    }

    private NotificationCompat.Action pauseAction(Context context) {
        // The icon reflects the playing state at build time, so the notification has to be rebuilt
        // through updateNotification after play or pause to show the other icon.
        int drawable = AudioServiceManager.isPlaying() ? DrawableIds.ic_pause_black_24dp : DrawableIds.ic_play_arrow_black_24dp;
        return new NotificationCompat.Action(drawable, "pause", servicePendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE));
    }

    private NotificationCompat.Action exitAction(Context context) {
        return new NotificationCompat.Action(DrawableIds.ic_close_black_24dp, "exit", servicePendingIntent(context, 1));
    }

    private PendingIntent servicePendingIntent(Context context, long action) {
        Intent intent = new Intent();
        intent.setClass(context, AudioService.class);
        intent.setAction("cn.gallelia.android.audio.notify");
        // The action code goes into the fragment of the data URI because all four PendingIntents
        // share request code 0; Intent matching compares data, so each action keeps its own
        // PendingIntent instead of replacing the others.
        intent.setData(Uri.fromParts("gallelia", "music", String.valueOf(action)));
        return PendingIntent.getService(context, 0, intent, 0);
    }

    private PendingIntent activityPendingIntent(Context context, @Nullable ResourceModel model) {
        Intent intent = new Intent();
        // A model that is not a BwSourceModel, including null, leaves the intent with no action
        // and only the default category.
        if (model instanceof BwSourceModel) {
            if (isMockSource(model)) {
                intent.setAction("player.view.MockActivity");
            } else {
                intent.setAction("opPage.view.MusicPlayActivity");
            }
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    private Notification createChannelAndNotification(Service context, @Nullable ResourceModel model) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; creating a channel whose id already exists has no further
            // effect, and the low importance with a null sound keeps updates silent.
            NotificationChannel channel = new NotificationChannel(String.valueOf(3)
                    , "channel_music", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        return buildNotification(context, model);
    }

    void showForeground(Service context, ResourceModel model) {
        // Id 3 matches updateNotification, so later updates replace this foreground notification
        // in place.
        context.startForeground(3, createChannelAndNotification(context, model));
    }

    void updateNotification(Service context, ResourceModel model) {
        NotificationManagerCompat.from(context)
                .notify(3, createChannelAndNotification(context, model));
    }

    private Notification buildNotification(Context context, @Nullable ResourceModel model) {
        String enName = "";
        if (model instanceof BwSourceModel) {
            enName = ((BwSourceModel) model).getEnName();
        }
        // A null model gives the fixed fallback title, and enName stays empty for any model that
        // is not a BwSourceModel.
        String cnName = model != null ? model.getResourceName() : "成长兔-音频";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(3))
                .setContentTitle(cnName)
                .setContentText(enName)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(DrawableIds.ic_stat_music_notify_icon)
                .setColor(Color.parseColor("#28cfd4"))
                .setOnlyAlertOnce(true)
                .setContentIntent(activityPendingIntent(context, model))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_launcher));
        // Mock sources, with source type 4 or 5, get a plain notification without media style,
        // lock-screen visibility or actions.
        if (!isMockSource(model)) {
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .addAction(previousAction(context))
                    .addAction(pauseAction(context))
                    .addAction(nextAction(context))
                    .addAction(exitAction(context));
        }
        return builder.build();
    }

    private boolean isMockSource(@Nullable ResourceModel model) {
        // Null or a model of another type is never mock.
        if (!(model instanceof BwSourceModel)) {
            return false;
        }
        BwSourceModel sourceModel = (BwSourceModel) model;
        return 5 == sourceModel.getSourceType()
                || 4 == sourceModel.getSourceType();
    }
}
