/*
 * Runs the audio service under Robolectric with a pass-through AAC decoder and the stub server.
 * The play helper registers the service's binder for bindService and passes the tracks in a Bundle
 * to the manager's bind. It then starts the service with the intent the manager sent, so the
 * manager and the test drive the same service. waitUntil advances the main looper and real time
 * together until playback starts. The tests check the notification title and the key request
 * logged by the stub. They also check that a VIP track moves to the next track at 5000ms and that
 * skipping with no track loaded returns false.
 */
package cn.gallelia.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import app.net.ApiEndpoints;
import cn.gallelia.framework.model.BwSourceModel;
import stubserver.StubServer;

/**
 * AudioServiceManager binds and starts AudioService, which plays an AES-128 HLS track whose key the stub serves;
 * VipAccessChecker cuts a VIP track after its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    @Test
    public void boundServicePlaysTheEncryptedTrackWithItsNotification() throws Exception {
        // Reset clears the stub's request log, which the key-request check reads.
        StubServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceController<AudioService> controller = play(activity, track("tone", "Tone", false));

        assertTrue(waitUntil(AudioServiceManager::isPlaying));
        assertEquals("Tone", AudioServiceManager.getCurrentModel().getResourceName());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Tone", shadowOf(notification).getContentTitle());
        // Finds the first logged request to the key endpoint; its key_id param must be the track's
        // key id, tone.
        JSONObject keyRequest = StubServer.db().getJSONArray("requests").stream().map(JSONObject.class::cast)
                .filter(r -> r.getString("key").equals("GET v3/av_key")).findFirst().get();
        assertEquals("tone", keyRequest.getJSONObject("params").getString("key_id"));
        // Unbind so that the service connection does not outlive the test.
        AudioServiceManager.unbindAll(activity);
    }

    @Test
    public void aVipTrackIsOnlyAFiveSecondPreviewForAUserWithoutVip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceController<AudioService> controller = play(activity, track("vip", "Tone", true), track("vip", "Tone 2", false));

        assertTrue(waitUntil(AudioServiceManager::isPlaying));
        // Starting a VIP track for this user shows the VIP offer toast.
        assertEquals("开通VIP 免费收听全部儿歌", ShadowToast.getTextOfLatestToast());
        // Worked example: at 4999ms of 60000 the first track still plays. At 5000ms the preview
        // limit is reached and the current model moves to the next track, Tone 2.
        controller.get().updatePlayingProgress(4_999, 60_000, "0");
        assertEquals("Tone", AudioServiceManager.getCurrentModel().getResourceName());
        controller.get().updatePlayingProgress(5_000, 60_000, "0");
        assertEquals("Tone 2", AudioServiceManager.getCurrentModel().getResourceName());
        AudioServiceManager.unbindAll(activity);
    }

    @Test
    public void skippingBeforeAnyTrackIsLoadedDoesNotCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceController<AudioService> controller = play(activity);

        // With no tracks, skipToIndex returns false instead of throwing.
        assertFalse(controller.get().skipToIndex(0, 0));
        AudioServiceManager.unbindAll(activity);
    }

    /**
     * Builds a track whose url is the HLS base followed by the key id, which the key request later
     * carries as key_id. The other fields are fixed.
     */
    private static BwSourceModel track(String keyId, String name, boolean vip) {
        BwSourceModel track = new BwSourceModel(ApiEndpoints.hlsUrl + keyId);
        track.setCourseId("1");
        track.setLessonId("2");
        track.setEncryptVersion("v3");
        track.setResourceName(name);
        track.setResourceType(2);
        track.setSourceType(1);
        track.setVip(vip);
        return track;
    }

    /** Binds AudioServiceManager to the service and starts it with the tracks, as a screen does. */
    private static ServiceController<AudioService> play(Activity activity, BwSourceModel... tracks) {
        Application app = RuntimeEnvironment.getApplication();
        addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC);
        // Create the service first so its binder can be given to the shadow application before
        // bind is called.
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                controller.get().onBind(null));
        Bundle extras = new Bundle();
        extras.putSerializable("resources", new ArrayList<>(List.of(tracks)));
        // The Bundle carries the tracks as a serializable list under resources, and bind must
        // return non-null.
        assertNotNull(AudioServiceManager.bind(activity, null, extras));
        // Start the service with the intent that the bind call queued, using startId 1.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        return controller;
    }

    /** Lets the main looper and the clock run (ExoPlayer's loop waits on the clock) until the condition holds. */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds of 20ms, about 6 seconds. Each round moves the looper's clock
        // and also sleeps in real time for work running off the main looper.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Reads the condition once more, so the result reflects the state after the last round.
        return condition.getAsBoolean();
    }

    /** The device's decoder: Robolectric's pass-through codec. */
    public static void addDecoder(String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(false).build();
        // Registers a codec named after the mime, then gives it a config with 100000-byte buffers
        // that copies input straight to output.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime).setCapabilities(caps).build());
        ShadowMediaCodec.addDecoder("test." + mime, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }
}
