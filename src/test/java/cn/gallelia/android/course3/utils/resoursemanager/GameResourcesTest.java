/*
 * Exercises the game resource code against StubServer. GameResourceLoader downloads and unzips a
 * package, DownloadTask runs twice for one bean, and GameResourceManager is tried with an offline
 * template mapping and with a failing online URL. A full lesson-to-game flow has GameMessageBridge
 * answer a resource request, and GameResourceParser handles a choice word without a picture.
 * Callbacks from loaders, tasks and managers are recorded as strings in lists that the tests wait
 * on with Await. Bridge replies are read from Robolectric's log under the
 * Cocos2dxJavascriptJavaBridge tag. Each test starts from a reset server and a fresh host
 * activity, which GameResourcePath is initialised with.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;
import cn.gallelia.android.course3.model.bean.GameResourceJSBBean;
import cn.gallelia.android.course3.model.bean.QuestionGameComponent;
import cn.gallelia.android.course3.ui.BaseGameActivity;
import cn.gallelia.android.course3.ui.ChildrenLessonGameActivity;
import cn.gallelia.android.course3.ui.ChildrenLessonMidActivity;
import cn.gallelia.android.course3.ui.Lesson3Activity;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Ui;

/**
 * A game's resources: the package downloaded and unzipped, an offline template used in place, a failed download
 * reported, and a lesson's game component getting its resources.
 */
@RunWith(RobolectricTestRunner.class)
public class GameResourcesTest {
    private Activity host;
    /**
     * Filled by both the manager listener and the loader callback; JUnit builds a new instance for
     * each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialised from the host activity before any test reads DOWNLOAD_PATH or UNZIP_PATH.
        GameResourcePath.init(host);
    }

    @Test
    public void theGamePackageIsDownloadedAndUnzippedIntoItsFolder() {
        GameLocalResourceBean bean = new GameLocalResourceBean();
        bean.setId("game-7");
        bean.setUrl(StubServer.BASE + "/files/c3/gameRes.zip");
        bean.setType(GameResourceType.ZIP);
        bean.setSavePath(GameResourcePath.DOWNLOAD_PATH);
        // The unzip target is one folder per game id under UNZIP_PATH, ending in a slash.
        bean.setCompressedPath(GameResourcePath.UNZIP_PATH + "/game-7/");
        GameResourceLoader loader = new GameResourceLoader(host, bean, new GameResourceProcessCallback() {
            @Override
            public void onComplete(GameResourceLoader loader) {
                events.add("complete");
            }

            @Override
            public void onError(Throwable e, GameResourceLoader parser) {
                events.add("error " + e);
            }

            @Override
            public void onStart(GameResourceLoader parser) {
            }
        });
        // The loader is a Runnable; running it on its own thread leaves the test thread free to
        // poll the events list.
        new Thread(loader).start();
        Await.until(() -> !events.isEmpty());

        // Exactly one event, so onError was not called as well as onComplete.
        assertEquals(Collections.singletonList("complete"), events);
        assertEquals(UpdateState.FINISH, bean.getState());
        // The loader sets getFileExt to FileType.ZIP; this is separate from the GameResourceType
        // set on the bean.
        assertEquals(FileType.ZIP, bean.getFileExt());
        // The package's index.html and res/bg.png land directly under the compressed path.
        assertTrue(new File(bean.getCompressedPath(), "index.html").isFile());
        assertTrue(new File(bean.getCompressedPath(), "res/bg.png").isFile());
    }

    @Test
    public void aDownloadStartedAgainWithTheSameResourceReportsItsOwnProgress() {
        GameLocalResourceBean bean = new GameLocalResourceBean();
        bean.setId("game-5");
        bean.setUrl(StubServer.BASE + "/files/c3/gameRes.zip");
        bean.setSavePath(GameResourcePath.DOWNLOAD_PATH);
        List<String> first = new ArrayList<>();
        GameResourceOnNextListener<GameLocalResourceBean> firstListener = recording(first);
        // DownloadTask's setters chain, and start runs the download, reporting through the
        // listener the test waits on.
        new DownloadTask().setSubscriberOnNextListener(firstListener).setInfo(bean).start();
        Await.until(() -> first.contains("complete"));

        List<String> again = new ArrayList<>();
        GameResourceOnNextListener<GameLocalResourceBean> againListener = recording(again);
        // The same bean, already downloaded by the first task, goes to a new task with its own
        // listener. The check is that this listener still receives progress calls and not only the
        // completion.
        new DownloadTask().setSubscriberOnNextListener(againListener).setInfo(bean).start();
        Await.until(() -> again.contains("complete"));
        assertTrue(again.contains("progress"));
    }

    @Test
    public void anOfflineTemplateNeedsNoDownloadAndAnOnlineOneThatFailsIsReported() {
        GameResourceManager manager = new GameResourceManager(host);
        manager.setEventListener(listener());
        // Offline mode maps template id 7 to a local folder, so game question 88, whose template
        // id is 7, needs no download.
        manager.setOffLine(true);
        manager.setOffLineMapping(Collections.singletonMap("7", "/offline/game/tpl_7"));
        manager.updateComponentResource(exams(StubServer.BASE + "/files/c3"));
        Await.until(() -> !events.isEmpty());
        // already is reported with the game question id 88, not the template id.
        assertEquals("already 88", events.get(0));
        // The game path is the mapped folder with a trailing slash added.
        assertEquals("/offline/game/tpl_7/", manager.buildGameJSBBean(88, 1, 1f, "", false).getGamePath());

        // Online, the game package is fetched over https, and the server has none at this url: it answers 404.
        GameResourceManager online = new GameResourceManager(host);
        online.setEventListener(listener());
        online.updateComponentResource(exams(StubServer.HTTPS_BASE + "/files/gone"));
        // The error event carries game id 88, and a start event was recorded for it as well.
        Await.until(() -> events.stream().anyMatch(e -> e.startsWith("error 88")));
        assertTrue(events.contains("start 88"));
    }

    @Test
    public void aLessonsGameComponentGetsItsResourcesOverHttpsWhenTheGameAsks() {
        // Lesson 10004 of course 101 is loaded from the server, and its game component is found by
        // the text shown for it.
        Intent intent = new Intent(host, Lesson3Activity.class).putExtra("lessonId", 10004L).putExtra("courseId", 101L);
        View lesson = Robolectric.buildActivity(Lesson3Activity.class, intent).setup().get().getWindow().getDecorView();
        Await.until(() -> Ui.findText(lesson, "Choose hello") != null);
        View component = Ui.findText(lesson, "Choose hello");
        // The text view has no click listener of its own, so the walk goes up through its parents
        // to the first one that has one.
        while (!component.hasOnClickListeners()) {
            component = (View) component.getParent();
        }
        component.performClick();
        // The click starts ChildrenLessonMidActivity, which in turn starts the game activity; each
        // activity is built from the intent the previous one started.
        Intent next = shadowOf(host.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ChildrenLessonMidActivity.class, next).setup();
        Await.until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
        Robolectric.buildActivity(ChildrenLessonGameActivity.class, shadowOf(host.getApplication()).getNextStartedActivity()).setup();

        ShadowLog.clear();
        // Asks for resources of type 0 with callback id m1; the reply is logged as a JavaScript
        // call that carries m1 and the resources JSON.
        GameMessageBridge.requestGameResource("{\"type\":0}", "m1");
        Await.until(() -> ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().anyMatch(l -> l.msg.contains("complete...")));
        String reply = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().filter(l -> l.msg.contains("complete...")).findFirst().get().msg;
        // The JSON sits between 'm1',' and the closing '); with its quotes escaped. The 6 skips
        // the six characters of the opening marker.
        JSONObject resources = JSON.parseObject(reply.substring(reply.indexOf("'m1','") + 6, reply.lastIndexOf("');")).replace("\\\"", "\""));
        assertEquals(1, resources.getIntValue("status"));
        // status 1 comes with a gamePath that holds the unzipped index.html.
        assertTrue(new File(resources.getString("gamePath"), "index.html").isFile());
        JSONObject word = resources.getJSONArray("data").getJSONObject(0).getJSONArray("words").getJSONObject(0);
        // The word's picture and audio are local files of the same size as the server's splash.png
        // and tone.mp3, so both were downloaded whole.
        assertEquals(new File("stubs/server/stubserver/files/splash.png").length(), new File(word.getString("img")).length());
        assertEquals(new File("stubs/server/stubserver/files/tone.mp3").length(), new File(word.getString("audio")).length());
    }

    @Test
    public void aChoiceWordWithoutAPictureIsReadyWithoutOne() {
        GameResourceParser parser = new GameResourceParser.ConfigBuilder().withWidth(100).build();
        String voice = StubServer.HTTPS_BASE + "/files/tone.mp3";
        // One choice question whose only answer knowledge has an empty imgUrl and a voiceUrl.
        parser.parse(JSON.parseArray("[{\"gameQuestionId\":89,\"gameTemplate\":{\"id\":7,\"gameTitle\":\"Choose\",\"gameVersion\":\"4.0\","
                + "\"gameUrl\":\"" + StubServer.HTTPS_BASE + "/files/c3\"},\"question\":{\"id\":2,\"questionType\":1,"
                + "\"questionContent\":{\"choiceQuestionContent\":{}},\"answerContent\":{\"choiceQuestionAnswerContents\":"
                + "[{\"isTrue\":true,\"knowledge\":{\"id\":5,\"english\":\"cat\",\"imgUrl\":\"\",\"voiceUrl\":\"" + voice + "\"}}]}}}]",
                QuestionGameComponent.GameQuestionExam.class));

        GameResourceJSBBean.GameResource.JSBWord cat = parser.getGameResourceJSBBean().getData().get(0).getWords().get(0);
        assertEquals("cat", cat.getWord());
        // The word keeps its English text, but with no image URL its img stays null instead of
        // becoming a local path.
        assertNull(cat.getImg());
        List<String> queued = new ArrayList<>();
        // The queued downloads are gameRes.zip under the template's gameUrl and the voice file,
        // with no picture; sorting makes the check independent of the map's order.
        parser.getDownloadGameResources().values().forEach(bean -> queued.add(bean.getUrl()));
        Collections.sort(queued);
        assertEquals(Arrays.asList(StubServer.HTTPS_BASE + "/files/c3/gameRes.zip", voice), queued);
    }

    @Test
    public void theGameTellsTheEngineToSkip() {
        ShadowLog.clear();
        // A bridge is built over an unstarted BaseGameActivity before the static skipGame call.
        new GameMessageBridge(Robolectric.buildActivity(BaseGameActivity.class).get());
        GameMessageBridge.skipGame();
        Await.until(() -> !ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty());
        // skipGame's JavaScript is logged at debug level under the bridge tag and names
        // gameBridge.skipGame.
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg.contains("gameBridge.skipGame"));
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).type);
    }

    /**
     * Records progress, download errors and download completion into the given list; the start,
     * unzip and onNext callbacks record nothing.
     */
    private static GameResourceOnNextListener<GameLocalResourceBean> recording(List<String> calls) {
        return new GameResourceOnNextListener<GameLocalResourceBean>() {
            @Override
            public void onNext(GameLocalResourceBean bean) {
            }

            @Override
            public void updateDownLoadProgress(long readLength, long countLength) {
                calls.add("progress");
            }

            @Override
            public void onDownLoadError(Throwable e) {
                calls.add("error " + e);
            }

            @Override
            public void onStartDownLoad() {
            }

            @Override
            public void onStartUnZip() {
            }

            @Override
            public void onDownLoadComplete() {
                calls.add("complete");
            }

            @Override
            public void onUnZipComplete() {
            }
        };
    }

    /**
     * Turns each manager event except progress into text with its game id and adds it to the
     * shared events list.
     */
    private GameResourceEventListener listener() {
        return new GameResourceEventListener() {
            @Override
            public void onStartUpdate(long gameId) {
                events.add("start " + gameId);
            }

            @Override
            public void onError(long gameId, Throwable throwable) {
                events.add("error " + gameId);
            }

            @Override
            public void updateProgress(long gameId, float percent) {
            }

            @Override
            public void onComplete(long gameId) {
                events.add("complete " + gameId);
            }

            @Override
            public void already(long gameId) {
                events.add("already " + gameId);
            }
        };
    }

    private static List<QuestionGameComponent.GameQuestionExam> exams(String gameUrl) {
        // A single exam for game question 88 on template 7, the template id that the offline
        // mapping uses; the package is fetched from under gameUrl.
        return JSON.parseArray("[{\"gameQuestionId\":88,\"gameTemplate\":{\"id\":7,\"gameTitle\":\"Choose\",\"gameVersion\":\"4.0\","
                + "\"gameUrl\":\"" + gameUrl + "\"},\"question\":{\"id\":1,\"questionType\":0}}]",
                QuestionGameComponent.GameQuestionExam.class);
    }
}
