/*
 * Loads clock-in data for lesson 10001 through TrainCampClockInVM and awaits mClockInfo. Depending
 * on the lesson's posterType, the data carries either a composed achievement (words, sentences,
 * days and a QR) or a plain poster with a QR bean. Sharing is reported back, and the stub server
 * credits points for a share the app marks 0. The last test checks DiplomaMaker on its own, with
 * and without a QR code.
 */
package cn.gallelia.android.course3.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;


import com.alibaba.fastjson.JSON;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gallelia.android.course3.model.bean.C3ShareCompose;
import cn.gallelia.android.course3.ui.CourseUiTestSupport;
import cn.gallelia.android.course3.utils.resoursemanager.DiplomaMaker;
import cn.gallelia.framework.model.ClockInQRBean;
import stubserver.StubServer;
import testsupport.Await;

/** The train camp clock-in: its data from the server, the poster made from the lesson, and the share reported. */
@RunWith(RobolectricTestRunner.class)
public class TrainCampClockInVMTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Prepares the course UI support for each test, including the stub data that the later
        // tests edit.
        CourseUiTestSupport.INSTANCE.setUp(app);
    }

    @Test
    public void theClockInPosterComposesTheLessonsAchievementAndTheShareIsReported() {
        // Three recorded dates give the compose 3 days.
        CourseUiTestSupport.recordedWork(java.util.List.of("2024-05-01", "2024-05-02", "2024-05-04"), 90, 70);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TrainCampClockInVM vm = new TrainCampClockInVM(app);
        vm.getClockInData(host, 10001, null);
        // The poster is written to a file before mClockInfo is set, so getPosterImg can be decoded
        // right away.
        ClockInInfo info = Await.value(vm.getMClockInfo());

        assertEquals("打卡", info.getTitle());
        C3ShareCompose compose = info.getCompose();
        assertEquals(3, compose.getDays());
        assertEquals(2, compose.getCount());
        assertEquals("hello", compose.getWords().get(0).getText());
        assertEquals("Hello, Leo!", compose.getSentences().get(0).getText());
        assertNotNull(compose.getQr().getQr());
        Bitmap poster = BitmapFactory.decodeFile(info.getPosterImg());
        assertTrue(poster.getWidth() > 0 && poster.getHeight() > 0);

        // A share that the app found legal (0) counts and earns its points; one it did not (1) is refused.
        vm.reportShared("101", "10001", 0);
        // The shared flag turns true, and the stub credits 5 points to account 13800000001.
        assertTrue(Await.value(vm.getShared()));
        assertEquals(5, StubServer.db().getJSONObject("course3").getJSONObject("points").getIntValue("13800000001"));
        vm.reportShared("101", "10001", 1);
        // The refused share has to flip the flag back to false, so the test waits for that change.
        Await.until(() -> !vm.getShared().getValue());
    }

    @Test
    public void aSimplePosterLessonGetsItsPosterWithTheQrCodeOverlaid() {
        // posterType 2 switches to the plain poster. No compose is built, but the QR bean is still
        // fetched for the overlay.
        StubServer.db().getJSONObject("course3").getJSONObject("lessons").getJSONObject("10001")
                .getJSONObject("posterVo").put("posterType", 2);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TrainCampClockInVM vm = new TrainCampClockInVM(app);
        vm.getClockInData(host, 10001, null);
        ClockInInfo info = Await.value(vm.getMClockInfo());
        assertNull(info.getCompose());
        assertNotNull(info.getQrBean());
        assertNotNull(BitmapFactory.decodeFile(info.getPosterImg()));
    }

    @Test
    public void aSimplePosterLessonShowsTheAwardsOfItsClockIn() {
        StubServer.db().getJSONObject("course3").getJSONObject("lessons").getJSONObject("10001")
                .getJSONObject("posterVo").put("posterType", 2);
        // The awards come from block 0, item 1 of the clock-in page. Each ext entry's value is
        // used in order, so the keys "a" and "b" do not appear in the resulting AwardDetail.
        StubServer.db().getJSONObject("data").getJSONObject("GET page/primer_clockin").getJSONArray("blocks")
                .getJSONObject(0).getJSONArray("items").getJSONObject(1).put("ext",
                        JSON.parseArray("[{\"key\":\"a\",\"value\":\"5 积分\"},{\"key\":\"b\",\"value\":\"每日打卡\"}]"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TrainCampClockInVM vm = new TrainCampClockInVM(app);
        vm.getClockInData(host, 10001, null);
        ClockInInfo info = Await.value(vm.getMClockInfo());
        assertEquals(java.util.List.of(new AwardDetail("5 积分", "每日打卡")), info.getAwardDetail());
    }

    @Test
    public void aDiplomaNeedsItsQrCodeOrFallsBackToTheServiceCode() {
        DiplomaMaker maker = new DiplomaMaker();
        // Without a QR bean the maker falls back to a 32-pixel-wide image.
        Bitmap fallback = maker.make("Leo", "Level 1", "Well done", null);
        assertEquals(32, fallback.getWidth());
        // With a QR bean the full 750×1334 diploma is drawn.
        Bitmap diploma = maker.make("Leo", "Level 1", "Well done", new ClockInQRBean("http://weixin.qq.com/r/x", ""));
        assertEquals(750, diploma.getWidth());
        assertEquals(1334, diploma.getHeight());
    }
}
