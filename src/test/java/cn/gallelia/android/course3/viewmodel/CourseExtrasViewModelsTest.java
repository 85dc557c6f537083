/*
 * Tests several course view models against StubServer data; each loads through its own LiveData,
 * which is read back with Await.value. The cases are teacher comments and marking them read,
 * exceed-course tasks with their reward and history, video collection types and HLS video URLs,
 * offline products, an article's nodes with one-key play, and ElementsProgressVM's component
 * locking. Side effects on the server are checked in StubServer's db, which is reset before each
 * test.
 */
package cn.gallelia.android.course3.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.ApiEndpoints;
import cn.gallelia.android.course3.model.bean.ArticleComponent;
import cn.gallelia.android.course3.model.bean.ChildrenLessonProgress;
import cn.gallelia.android.course3.model.bean.ComponentProgress;
import cn.gallelia.android.course3.model.bean.Lesson3;
import cn.gallelia.android.course3.model.bean.TeacherComment;
import cn.gallelia.android.course3.model.bean.VideoCollectionList;
import cn.gallelia.framework.model.VideoResourceBean;
import stubserver.StubServer;
import testsupport.Await;

/** Teacher comments, the exceed-course tasks, video collections, offline products, articles and the elements progress. */
@RunWith(RobolectricTestRunner.class)
public class CourseExtrasViewModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void teacherCommentsListTheUnreadOnesAndReadingThemClearsTheCount() {
        TeacherCommentVM vm = new TeacherCommentVM();
        vm.teacherComments(app, 1, false);
        // The unread comments are the second part of the pair.
        List<TeacherComment> unread = Await.value(vm.getTeacherComments()).getSecond();
        assertEquals("Great job!", unread.get(0).getCommentText());

        // The static unread count is set to the list size so that reading all the comments can
        // bring it to zero.
        TeacherComment.setUnReadCount(unread.size());
        // Each comment's lesson id is appended to the view model before audioCommentRead reports
        // them.
        unread.forEach(c -> vm.appendCommentID(c.getLessonId(), false));
        vm.audioCommentRead();
        // First every comment on the server becomes read, then the static count drops to 0.
        Await.until(() -> StubServer.db().getJSONObject("course3").getJSONArray("comments").stream()
                .allMatch(c -> ((JSONObject) c).getBooleanValue("commentRead")));
        Await.until(() -> TeacherComment.getUnReadCount() == 0);
    }

    @Test
    public void aFinishedTaskPaysItsRewardOnceAndItsHistoryLists() {
        ExceedCourseVM vm = new ExceedCourseVM();
        vm.userTask(app, 1);
        // Task 501 is the first entry of page 1.
        assertEquals(501, Await.value(vm.getCourseList()).getSecond().get(0).getTaskId());
        vm.receiveReward(501);
        assertEquals("10 积分", Await.value(vm.getMReceiveReward()).getSecond());
        vm.record(501, 1);
        assertEquals("Goodbye", Await.value(vm.getMHistory()).getSecond().get(1).getLessonName());

        // Clearing the LiveData lets the test see whether a second claim posts anything.
        vm.getMReceiveReward().setValue(null);
        vm.receiveReward(501);
        // The second claim still reaches the server, counted as a second logged request, yet the
        // value stays null, so the reward is paid only once.
        Await.until(() -> StubServer.db().getJSONArray("requests").stream()
                .filter(r -> JSON.toJSONString(r).contains("receiveReward")).count() == 2);
        assertEquals(null, vm.getMReceiveReward().getValue());
    }

    @Test
    public void videoCollectionsOfferTheirCategoriesAndPlayEachVideoOverHls() {
        VideoCollectionViewModel vm = new VideoCollectionViewModel();
        vm.loadTypes(101);
        assertEquals("动画", Await.value(vm.getTypes()).get(1).getValue());
        vm.loadVideos(101, 1);
        VideoCollectionList videos = Await.value(vm.getVideos());
        VideoResourceBean first = VideoCollectionList.getVideos(videos.getItems()).get(0);
        // The resource URI is ApiEndpoints.hlsUrl followed by the video's resource name.
        assertEquals(ApiEndpoints.hlsUrl + "tone", first.getResourcesBean().getResourceUri());

        // Offline products for course 101 load through their own view model, which is built with
        // the application.
        OfflineProductViewModel products = new OfflineProductViewModel(app);
        products.loadData(101);
        assertEquals("Hello 手工", Await.value(products.getOfflineProducts()).getItems().get(0).getProductSimples().get(0).getName());
    }

    @Test
    public void anArticleWithTwoAudiosGetsOneKeyPlayForBoth() {
        ArticleLessonViewModel vm = new ArticleLessonViewModel();
        vm.getCourseWareDetail(303);
        ArticleComponent article = Await.value(vm.getComponentLivedata());
        // parseArticleNodes puts a header first, then a OneKeyPlayAudio holding both audios with a
        // duration of 4.0, and a footer last.
        List<?> nodes = vm.parseArticleNodes(article.getNodeList());
        assertTrue(nodes.get(0) instanceof ArticleComponent.ShadowHeader);
        ArticleComponent.OneKeyPlayAudio all = (ArticleComponent.OneKeyPlayAudio) nodes.get(1);
        assertEquals(4.0, all.getDuration(), 0.001);
        assertEquals(2, all.getAudios().size());
        assertTrue(nodes.get(nodes.size() - 1) instanceof ArticleComponent.LessonFooter);
    }

    @Test
    public void elementsProgressLocksWhatFollowsAnUnfinishedComponent() {
        // Lesson 10001 is stored as a JSON string inside the server's lessons object.
        Lesson3 lesson = JSON.parseObject(StubServer.db().getJSONObject("course3").getJSONObject("lessons")
                .getString("10001"), Lesson3.class);
        // Only component 301 is in the progress map: it is unlocked but not complete.
        ComponentProgress progress = JSON.parseObject("{\"componentMap\":{\"301\":{\"id\":301,\"complete\":false,\"unLock\":true}}}",
                ComponentProgress.class);
        // 301 is also passed as the current component.
        List<Object> rows = new ElementsProgressVM().getData(progress, 301L, lesson);
        // The rows start with the module's title, followed by one element per component.
        assertEquals("热身", ((ChildrenLessonProgress.ClTitle) rows.get(0)).getTitle());
        ChildrenLessonProgress.ClProgressElement video = (ChildrenLessonProgress.ClProgressElement) rows.get(1);
        ChildrenLessonProgress.ClProgressElement followUp = (ChildrenLessonProgress.ClProgressElement) rows.get(2);
        assertFalse(video.isLock());
        assertTrue(video.isCurrent());
        assertTrue(video.getThumbnail().endsWith("/files/splash.png"));
        // The follow-up that comes after the unfinished 301 is locked, though it still has a
        // thumbnail.
        assertTrue(followUp.isLock());
        assertTrue(followUp.getThumbnail().endsWith("/files/splash.png"));
    }
}
