/*
 * Drives Lesson3ViewModel for lesson 10001 against a stub server. Each test first awaits the
 * lesson detail that setUp starts loading, and only then enters components, makes progress or asks
 * for the reward, because those steps read the loaded lesson. Every step is checked through the
 * view model's LiveData, the stub server's stored data and its request log. The server data, the
 * LessonUtils list of failed uploads and the SPUtils flags all outlive a single test. setUp clears
 * the first two, and the VIP test sets a flag itself.
 */
package cn.gallelia.android.course3.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.gallelia.android.course3.model.bean.ComponentProgress;
import cn.gallelia.android.course3.model.bean.FakeLessonComponent;
import cn.gallelia.android.course3.model.bean.Lesson3;
import cn.gallelia.android.course3.ui.ChildrenLessonFollowUpActivity;
import cn.gallelia.android.course3.ui.ChildrenLessonVideoActivity;
import cn.gallelia.utils.SPUtils;
import stubserver.StubServer;
import testsupport.Await;

/** A lesson: its detail, opening its components, progress made on the server, the reward, VIP/class checks. */
@RunWith(RobolectricTestRunner.class)
public class Lesson3ViewModelTest {
    /**
     * A new view model for each test, created in setUp after the shared state is cleared.
     */
    private Lesson3ViewModel vm;

    @Before
    public void setUp() {
        // The server data and the failed-upload ids persist between tests. A leftover failed id
        // would be sent with the next upload and change the "ids" that the second test checks.
        StubServer.reset();
        LessonUtils.clearUploadFailedIds();
        vm = new Lesson3ViewModel();
        // This only starts the load, so every test must await getMData before it uses the lesson.
        vm.lessonDetails(10001, "Level 1", "Unit 1");
    }

    @Test
    public void progressMadeOnTheServerUnlocksTheNextComponentAndThenTheRewardIsPaid() {
        Lesson3 lesson = Await.value(vm.getMData());
        assertEquals("Hello", Await.value(vm.getMTitle()));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opening the component at module 0, index 1 starts an activity from the host, and the
        // shadow records that intent for the next assertion.
        vm.enterModuleComponent(host, lesson, 0, 1, false, false);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ChildrenLessonFollowUpActivity.class.getName(), opened.getComponent().getClassName());

        // Completing component 301 on the server must also refresh mProgress, which the following
        // assertions read without waiting.
        vm.makeComponentProgress(10001, 301, false);
        Await.value(vm.getMUploadResult());
        ComponentProgress progress = vm.getMProgress().getValue();
        assertTrue(progress.getComponentMap().get(301L).isComplete());
        assertFalse(vm.isComponentLock(301, 302));
        // With 301 the only component done, the ratio is 1 of 9.
        assertEquals(1 / 9f, vm.getCompleteComponentRatio(true), 0.001f);

        // These eight ids plus 301 make nine components, which completes the lesson. The result is
        // cleared to null before each upload so that the await waits for this upload's answer and
        // not the one before it.
        for (long id : new long[]{302, 304, 307, 308, 309, 310, 305, 306}) {
            vm.getMUploadResult().setValue(null);
            vm.makeComponentProgress(10001, id, false);
            Await.value(vm.getMUploadResult());
        }
        vm.receiveReward(true);
        assertEquals(10, Await.value(vm.getMReceiveReward()).getPoint());
        // The sizes of the stub's "done" list stored under the key "null" and its "received" list
        // must add up to 10.
        assertEquals(10, StubServer.db().getJSONObject("course3").getJSONObject("done").getJSONArray("null").size()
                + StubServer.db().getJSONObject("course3").getJSONArray("received").size());
    }

    @Test
    public void aFailedUploadIsSentAgainWithTheNextOne() {
        Await.value(vm.getMData());
        // Marking 301 as failed makes the next upload carry it. The request is therefore sent with
        // ids [301, 302], and once it succeeds the failed list is empty, so preparing 303 alone
        // gives [303].
        LessonUtils.saveUploadFailedId(301);
        vm.makeComponentProgress(10001, 302, false);
        Await.value(vm.getMUploadResult());
        JSONObject sent = StubServer.db().getJSONArray("requests").stream().map(JSONObject.class::cast)
                .filter(r -> r.getString("key").equals("POST v3/progress/make")).findFirst().get();
        assertEquals("[301, 302]", sent.getJSONObject("params").getString("ids"));
        assertTrue(vm.getMProgress().getValue().getComponentMap().get(301L).isComplete());
        assertEquals("[303]", LessonUtils.prepareUploadIds(303));
    }

    @Test
    public void noRewardBeforeTheLessonIsDoneAndUnknownComponentsAskForAnUpgrade() {
        Lesson3 lesson = Await.value(vm.getMData());
        vm.getComponentProgress(10001, false);
        Await.value(vm.getMProgress());
        // Nothing is completed yet, so no reward value ever arrives. The test waits instead until
        // the receive request reaches the server, and then checks that the result stayed null.
        vm.receiveReward(true);
        Await.until(() -> StubServer.db().getJSONArray("requests").stream()
                .anyMatch(r -> ((JSONObject) r).getString("key").equals("POST v3/progress/receive")));
        assertNull(vm.getMReceiveReward().getValue());

        // Type 3 turns this component into one the app cannot open, so entering it shows the toast
        // asking the user to upgrade the app.
        lesson.getPrimaryModules().get(0).getLessonComponents().get(1).setComponentType(3);
        // An application context is enough here, since only a toast results.
        vm.enterModuleComponent(RuntimeEnvironment.getApplication(), lesson, 0, 1, false, false);
        assertEquals("不支持的类型，请升级App版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theParentPracticeOpensForVipOrClassUsersOnly() {
        Lesson3 lesson = Await.value(vm.getMData());
        vm.getComponentProgress(10001, false);
        Await.value(vm.getMProgress());
        // For a user with neither VIP nor a class, the parent practice after 303 stays locked. The
        // lock is read again on each call, so setting the "user_vip" flag unlocks it without
        // reloading anything.
        assertTrue(vm.isComponentLock(303, FakeLessonComponent.FAKE_ID));

        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "user_vip", true);
        assertFalse(vm.isComponentLock(303, FakeLessonComponent.FAKE_ID));
    }
}
