/*
 * Hosts a game screen for one lesson question-game component and links the game side to resource
 * downloads, progress uploads and result dialogs. getExtra turns the launch intent into lesson,
 * component and question state, and onCreate must run it before setUpData and initDownLoadManager.
 * The game calls updateResource, customMessage, gameEnd and onBackPressed; download events come
 * back through the GameResourceEventListener methods and are forwarded to the game with the saved
 * callback id. In a children lesson, gameEnd adds up the score and either moves on to the next
 * game component in the same module or uploads progress and shows the result dialog. The fields
 * for callback id, current game id, score, indexes and dialog flag are shared across all these
 * paths.
 */
package cn.gallelia.android.course3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Observer;

import cn.gallelia.android.course3.anim.AnimResultDialog;
import cn.gallelia.android.course3.model.bean.ComponentProgress;
import cn.gallelia.android.course3.model.bean.CoursePosterInfo;
import cn.gallelia.android.course3.model.bean.Lesson3;
import cn.gallelia.android.course3.model.bean.Lesson3Component;
import cn.gallelia.android.course3.model.bean.MidtermUploadData;
import cn.gallelia.android.course3.model.bean.QuestionGameComponent;
import cn.gallelia.android.course3.model.bean.ScoreResult;
import cn.gallelia.android.course3.model.bean.UploadResult;
import cn.gallelia.android.course3.statistics.AppAnchors;
import cn.gallelia.android.course3.utils.resoursemanager.GameMessageBridge;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourceEventListener;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourceManager;
import cn.gallelia.android.course3.viewmodel.CrashChecker;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.framework.utils.AppUserInfoHelper;
import cn.gallelia.statistic.model.EventMessage;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/course/ChildrenLessonGameActivity")
public class ChildrenLessonGameActivity extends BaseGameActivity implements GameResourceEventListener {

    /**
     * Only the Activity overload of enter uses this action: it starts the screen by implicit
     * intent and waits for a result with request code 1001.
     */
    public static final String ACTION = "cn.gallelia.android.GameActivity";
    /**
     * The fromType values decide where getExtra gets the component from, and only
     * FROM_CHILDREN_LESSON turns on chaining to the next game through fromCourse.
     */
    static final int FROM_PARENT_LESSON = 1;
    static final int FROM_CHILDREN_LESSON = 2;
    static final int FROM_OTHER_PAGE = 3;
    /**
     * Intent extra keys, written by the enter overloads and read back in getExtra and onResume.
     */
    public static final String FROM_TYPE = "fromType";
    public static final String MODEL_INDEX = "modelIndex";
    public static final String COMPONENT_INDEX = "componentIndex";
    public static final String LESSON3 = "Lesson3";
    public static final String LESSON3_COMPONENT = "lesson3Component";
    public static final String PRELOAD_GAME = "preloadGame";
    public static final String JUMP = "jump";
    public static final String QUESTION_COMPONENT = "questionGameComponent";
    /**
     * Parsed form of the current component; gameEnd replaces it when play moves on to the next
     * game in the module.
     */
    QuestionGameComponent mQuestionGameComponent;
    private ElementsProgressWindow mElementsWindow = ElementsProgressWindow.Companion.newInstance();
    /**
     * Callback id sent with the game's latest updateResource call; the resource events reply to
     * it, and already and onComplete clear it to "" so isCallBackEnable drops later events until a
     * new request comes.
     */
    String mCallBackMessageId;
    /**
     * Set by uploadProgress; while true, the upload result opens the dialog and updateResource
     * ignores requests.
     */
    private boolean mShowResultDialog;
    // 游戏总得分，暂定算完成的游戏的累加
    double mGameScore = -1;
    // 当前模块的索引
    private int mModelIndex = -1;
    // 当前组件的索引
    private int mComponentIndex = -1;
    // 游戏入口
    private int mFromType = -1;
    /**
     * Set in onResume when a JUMP extra arrives; the next gameEnd uses it up by answering
     * last:false without scoring.
     */
    private boolean mJump;
    /**
     * Set by reStartGame and sent by componentExit as "1" or "0".
     */
    private boolean isReplay = false;
    /**
     * Holds the first hallVersion the game reports and is never overwritten after that.
     */
    private String mCurrentHallVersion = "";
    /**
     * Question id of the first exam of the current component; resource events with any other id
     * are not forwarded.
     */
    private long mCurrentGameId;
    /**
     * Keyed by question id, so a later answer for the same question replaces the earlier one.
     */
    HashMap<Long, MidtermUploadData.SpokenAnswer> mSpokenAnswers = new HashMap<>();
    private boolean mPreLoadGame;
    /**
     * Start time of the current component; it stays 0 until componentEnter first runs.
     */
    private Long mEnterTimeStamp = 0L;

    /**
     * Reports entry to the current component and starts the timer that componentExit reads.
     */
    private void componentEnter() {
        AppAnchors.componentV3Enter(mCourseId + "", mLessonId + "", mComponent.getId() + "");
        mEnterTimeStamp = System.currentTimeMillis();
    }

    /**
     * Reports the time spent since componentEnter in milliseconds; for example, entering at 10000
     * and leaving at 25000 sends "15000". It also sends the completion ratio scaled to 2 places
     * and the replay flag. It is called before gameEnd moves to the next component and again in
     * onDestroy.
     */
    private void componentExit() {
        Long interval = System.currentTimeMillis() - mEnterTimeStamp;
        double percent = StringUtils.getScaleNum(mLesson3VM.getCompleteComponentRatio(mLesson3, true), 2);
        boolean replay = isReplay;
        AppAnchors.componentV3Exit(mCourseId + "",
                mLessonId + "",
                mComponent.getId() + "",
                interval.toString(),
                percent + "",
                (replay ? 1 : 0) + ""
        );
    }

    /**
     * Children-lesson entry with jump set to false.
     */
    public static void enter(Context context, Lesson3 lesson3, int modelIndex, int componentIndex) {
        enter(context, lesson3, modelIndex, componentIndex, false);
    }

    /**
     * The module and component indexes are resolved to a component in getExtra; jump true makes
     * onResume skip the running game.
     */
    public static void enter(Context context, Lesson3 lesson3, int modelIndex, int componentIndex, boolean jump) {
        Intent intent = new Intent();
        intent.putExtra(MODEL_INDEX, modelIndex);
        intent.putExtra(COMPONENT_INDEX, componentIndex);
        intent.putExtra(LESSON3, lesson3);
        intent.putExtra(FROM_TYPE, FROM_CHILDREN_LESSON);
        intent.putExtra(JUMP, jump);
        intent.putExtra(PRELOAD_GAME, RemoteConfig.isPreloadGame());
        intent.setClass(context, ChildrenLessonGameActivity.class);
        context.startActivity(intent);
    }

    /**
     * Parent-lesson entry passes the component itself and no indexes, so fromCourse is false and
     * no chaining happens.
     */
    public static void enter(Context context, Lesson3 lesson3, Lesson3Component component) {
        Intent intent = new Intent();
        intent.putExtra(LESSON3_COMPONENT, component);
        intent.putExtra(LESSON3, lesson3);
        intent.putExtra(FROM_TYPE, FROM_PARENT_LESSON);
        intent.putExtra(PRELOAD_GAME, RemoteConfig.isPreloadGame());
        intent.setClass(context, ChildrenLessonGameActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts without a lesson; doFinish returns RESULT_OK to the caller waiting on request code
     * 1001.
     */
    public static void enter(Activity activity, Lesson3Component component) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(FROM_TYPE, FROM_OTHER_PAGE);
        intent.putExtra(PRELOAD_GAME, RemoteConfig.isPreloadGame());
        intent.putExtra(LESSON3_COMPONENT, component);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Rebuilds the component state from the intent. It runs from onCreate, from onResume on a jump
     * and from reStartGame, so each call resets the indexes and current game to the intent values
     * and undoes any advance gameEnd made.
     */
    private void getExtra() {
        Intent intent = getIntent();
        mModelIndex = intent.getIntExtra(MODEL_INDEX, -1);
        mComponentIndex = intent.getIntExtra(COMPONENT_INDEX, -1);
        mFromType = intent.getIntExtra(FROM_TYPE, -1);
        mPreLoadGame = intent.getBooleanExtra(PRELOAD_GAME, false);

        // FROM_OTHER_PAGE carries no Lesson3, so course id, lesson id and offline flag keep their
        // earlier values.
        if (mFromType == FROM_OTHER_PAGE) {
            mComponent = (Lesson3Component) intent.getSerializableExtra(LESSON3_COMPONENT);
        } else {
            mLesson3 = (Lesson3) intent.getSerializableExtra(LESSON3);
            mCourseId = mLesson3.getCourseId();
            mLessonId = mLesson3.getId();
            mIsOffline = mLesson3.isOffline();
            if (mFromType == FROM_PARENT_LESSON) {
                mComponent = (Lesson3Component) intent.getSerializableExtra(LESSON3_COMPONENT);
            } else if (mFromType == FROM_CHILDREN_LESSON) {
                // Children lessons find the component by module index and then component index.
                mComponent = mLesson3.getPrimaryModules().get(mModelIndex).getLessonComponents().get(mComponentIndex);
            }
        }
        // On either failure the toast is shown and the screen finishes; on the first call
        // mQuestionGameComponent is still null, so onCreate stops before setup.
        if (mComponent == null || mComponent.getComponent() == null) {
            ToastUtil.showLongToast(FrameworkApplication.Companion.getAppContext(), "课程数据错误");
            finish();
            return;
        }
        mQuestionGameComponent = mLesson3VM.parseComponent(mComponent.getComponent(), QuestionGameComponent.class);
        if (mQuestionGameComponent == null || mQuestionGameComponent.getGameQuestionExam() == null) {
            ToastUtil.showLongToast(FrameworkApplication.Companion.getAppContext(), "课程数据错误");
            finish();
            return;
        }
        // The first exam's question id names the whole component in resource callbacks.
        mCurrentGameId = mQuestionGameComponent.getGameQuestionExam().get(0).getGameQuestionId();
    }

    /**
     * Returns -1 when the entry is null, and customMessage uses -1 to skip recording.
     */
    private long getQuestionId(int index) {
        return mQuestionGameComponent.getGameQuestionExam().get(index) != null ? mQuestionGameComponent.getGameQuestionExam().get(index).getGameQuestionId() : -1;
    }

    /**
     * Searches only type-1 questions that have a non-empty choice list and returns the first
     * choice whose knowledge id equals id, or null.
     */
    private QuestionGameComponent.ChoiceQuestionAnswerContentsBean getWordById(int index, long id) {
        QuestionGameComponent.ChoiceQuestionAnswerContentsBean choiceQuestionAnswerContentsBean = null;
        if (mQuestionGameComponent.getGameQuestionExam().get(index) != null
                && mQuestionGameComponent.getGameQuestionExam().get(index).getQuestion().getQuestionType() == 1
                && mQuestionGameComponent.getGameQuestionExam().get(index).getQuestion().getAnswerContent().getChoiceQuestionAnswerContents() != null
                && !mQuestionGameComponent.getGameQuestionExam().get(index).getQuestion().getAnswerContent().getChoiceQuestionAnswerContents().isEmpty()) {
            List<QuestionGameComponent.ChoiceQuestionAnswerContentsBean> contentsBeans = mQuestionGameComponent.getGameQuestionExam().
                    get(index).getQuestion().getAnswerContent().getChoiceQuestionAnswerContents();
            for (QuestionGameComponent.ChoiceQuestionAnswerContentsBean answerContentsBean : contentsBeans) {
                if (answerContentsBean.getKnowledge().getId() == id) {
                    choiceQuestionAnswerContentsBean = answerContentsBean;
                    break;
                }
            }
        }
        return choiceQuestionAnswerContentsBean;
    }

    /**
     * Creates the resource manager and sets offline settings when a lesson exists. For children
     * lessons it queues the exams of the current component and of each later type-4 component in
     * the same module, in order. For example, with types [4,2,4,4] and start index 0, it queues
     * components 0, 2 and 3.
     */
    private void initDownLoadManager() {
        mGameResourceManager = new GameResourceManager(this);
        mGameResourceManager.setEventListener(this);
        if (mLesson3 != null) {
            mGameResourceManager.setOffLine(mLesson3.isOffline());
            mGameResourceManager.setOffLineMapping(mLesson3.getOfflineMapping());
        }
        if (fromCourse()) {
            LinkedBlockingQueue<List<QuestionGameComponent.GameQuestionExam>> game = new LinkedBlockingQueue<>();
            int size = mLesson3.getPrimaryModules().get(mModelIndex).getLessonComponents().size();
            for (int index = mComponentIndex; index < size; index++) {
                Lesson3Component component = mLesson3.getPrimaryModules().get(mModelIndex).getLessonComponents().get(index);
                // Type 4 is the type gameEnd treats as a game component.
                if (component.getComponentType() == 4) {
                    game.add(mLesson3VM.parseComponent(component.getComponent(), QuestionGameComponent.class).getGameQuestionExam());
                }
            }
            mGameResourceManager.setGameComponents(game);
        }
    }

    /**
     * An event is forwarded only when it belongs to the current game, a callback id is waiting,
     * and cocosEnd is not set.
     */
    private boolean isCallBackEnable(long callBackGameId) {
        return mCurrentGameId == callBackGameId && !TextUtils.isEmpty(mCallBackMessageId) && !cocosEnd;
    }

    /**
     * Adds the course position to the log line only for children lessons, where the indexes are
     * meaningful.
     */
    private void logI(String msg) {
        StringBuilder builder = new StringBuilder("[update " + msg + "]");
        if (fromCourse()) {
            builder.append("-->mCourseId:").append(mCourseId)
                    .append("--mLessonId:").append(mLessonId)
                    .append("--mModelIndex:").append(mModelIndex).append("--mComponentIndex:").append(mComponentIndex);
        }
        Logger.info("Game", builder.toString());
    }

    /**
     * The observers are bound to this activity's lifecycle. The progress observers and study
     * tracking are set only for the two lesson entries, because FROM_OTHER_PAGE has no lesson id.
     */
    private void setUpData() {
        mLesson3VM.getMError().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                addNetErrorView();
                ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), "网络出错了:" + throwable.getMessage());
            }
        });

        mLesson3VM.getMUploadResult().observe(this, new Observer<UploadResult>() {
            @Override
            public void onChanged(UploadResult it) {
                showResultDialog(it);
            }
        });

        if (fromCourse() || fromParentCourse()) {
            mLesson3VM.getMProgress().observe(this, new Observer<ComponentProgress>() {
                @Override
                public void onChanged(ComponentProgress componentProgress) {
                    mElementsWindow.inject(ChildrenLessonGameActivity.this, componentProgress, mComponent.getId(), true);
                }
            });

            mLesson3VM.getMFakeProgress().observe(this, new Observer<ComponentProgress>() {
                @Override
                public void onChanged(ComponentProgress componentProgress) {
                    mElementsWindow.inject(ChildrenLessonGameActivity.this, componentProgress, mComponent.getId(), true);
                }
            });

            // Asks for component progress; the answer reaches the getMProgress observer above.
            mLesson3VM.getComponentProgress(mLessonId, mIsOffline);
            CrashChecker.INSTANCE.recordComponentStudy(mComponent.getId());

            componentEnter();
        }
    }

    /**
     * Adds up all star values and caps the sum at 3, so {2, 2} gives 4 and then 3. The dialog
     * opens only when uploadProgress asked for it; an upload after a non-final game opens nothing.
     */
    private void showResultDialog(UploadResult it) {
        int stars = 0;
        if (it.getStars() != null) {
            for (Integer x : it.getStars().values()) {
                stars += x;
            }
        }
        if (stars > 3) stars = 3;

        if (mShowResultDialog) {
            mElementsWindow.collapse();
            boolean isLastComponent = mLesson3VM.isLastComponent(mLesson3, mModelIndex, mComponentIndex);
            boolean isGetReward = mLesson3VM.isGetReward(true);
            int type = mLesson3VM.getComponentType(mLesson3, mModelIndex, mComponentIndex);
            boolean isPlayRabbitAnim = mLesson3VM.isPlayRabbitAnim(mLesson3, mModelIndex, mComponentIndex);
            // The cast drops the fractional part of the total score; it is -1 if no game has
            // finished.
            mDialog = AnimResultDialog.Companion.scoreResult((int) mGameScore, it.getTotalStar(), stars, isLastComponent, isGetReward, type, isPlayRabbitAnim);

            mDialog.setMComponentId(mComponent.getId());
            mDialog.setMCourseId(mCourseId);
            mDialog.setMLessonId(mLessonId);

            mDialog.setOnClickListener(new AnimResultDialog.OnClickListener() {
                @Override
                public void onKeyBack(@NotNull AnimResultDialog dialog) {
                    finish();
                }

                @Override
                public void onRefreshClick(@NotNull AnimResultDialog dialog) {
                    // Fetches progress again before replaying so the window shows the latest
                    // state.
                    mLesson3VM.getComponentProgress(mLessonId, mIsOffline);
                    reStartGame();
                }

                @Override
                public void onNextClick(@NotNull AnimResultDialog dialog) {
                    // Only children lessons move on. In a type-2 lesson the last component
                    // restarts at module 0, component 0; otherwise the view model opens the next
                    // component. The screen finishes in every case.
                    if (fromCourse()) {
                        if (mLesson3.getLessonType() == 2 && mLesson3VM.isLastIndexComponent(mLesson3, mModelIndex, mComponentIndex)) {
                            mLesson3VM.enterModuleComponent(ChildrenLessonGameActivity.this, mLesson3, 0, 0, true, false);
                        } else {
                            mLesson3VM.nextModuleComponent(ChildrenLessonGameActivity.this, mLesson3, mModelIndex, mComponentIndex);
                        }
                    }
                    finish();
                }

                @Override
                public void onTestReportClick(@NotNull AnimResultDialog dialog) {

                }

                @Override
                public void onGiftClick(@NotNull AnimResultDialog dialog) {
                    if (fromCourse()) {
                        // Status 3 tells the achievement screen to show the module reward dialog.
                        boolean showModuleRewardDialog = mLesson3VM.getModuleRewardStatus(true) == 3;
                        CoursePosterInfo posterInfo = new CoursePosterInfo(mLesson3.getPosterImg(), mLesson3.getPosterType(), mLesson3.getCourseName(), mLesson3.getUnitName(), mLesson3.getName(), mLesson3.getKnowledgeList());
                        C3LessonAchievementActivity.Companion.enter(ChildrenLessonGameActivity.this, mLesson3, showModuleRewardDialog, posterInfo);
                    }
                    finish();
                }

                @Override
                public void onEarMusicClick(@NotNull AnimResultDialog dialog) {
                    mLesson3VM.startGridingEar(mCourseId, mLessonId, ChildrenLessonGameActivity.this);
                    // The screen finishes 100 ms after the listening flow starts.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 100);
                }
            });
            mDialog.show(getSupportFragmentManager(), "Game");
        }
    }

    /**
     * Saves the first hallVersion the game reports. When both versions are known and versionCheck
     * is true or the question type fails gameTypeCheck, it replies with code -2 and downloads
     * nothing. Otherwise it hides the progress window and starts the download.
     */
    private void updateRes(JSONObject json) throws JSONException {
        QuestionGameComponent.GameQuestionExam request = mQuestionGameComponent.getGameQuestionExam().get(0);
        if (json.has("hallVersion") && TextUtils.isEmpty(mCurrentHallVersion)) {
            mCurrentHallVersion = json.getString("hallVersion");
        }
        String serverVersion = request.getGameTemplate().getHallVersion();
        int gameType = request.getQuestion().getQuestionType();
        if (!TextUtils.isEmpty(mCurrentHallVersion) && !TextUtils.isEmpty(serverVersion)) {
            Logger.info("Game", "[updateRes]-->CurrentHallVersion:" + mCurrentHallVersion + "--ServerHallVersion:" + serverVersion + "--gameType:" + gameType);
            if (versionCheck(mCurrentHallVersion, serverVersion) || !gameTypeCheck(gameType)) {
                // Code -2 with progress 1.0 carries the message asking the user to update the app.
                String resultJson = mGameResourceManager.buildGameJSBBean(mCurrentGameId, -2, 1.0f, "当前版本不支持此游戏，请更新应用到最新版本", true).beanToJSONString();
                Logger.info("Game", resultJson);
                mCocosBridge.getGameResourceCallBack(mCallBackMessageId, resultJson);
                return;
            }
        }
        // Stays hidden during the download; already and onComplete make it visible again.
        mElementsWindow.setVisibility(View.INVISIBLE);
        mGameResourceManager.updateComponentResource(mQuestionGameComponent.getGameQuestionExam());
    }

    /**
     * The flag must be set before the upload starts, because the upload-result observer reads it
     * in showResultDialog.
     */
    private void uploadProgress(boolean showResultDialog) {
        mShowResultDialog = showResultDialog;
        mLesson3VM.makeComponentProgress(mLessonId, mComponent.getId(), mIsOffline);
    }


    /**
     * Tells the game its resources are ready with code 1, then clears the callback id so the same
     * request gets no further replies.
     */
    @Override
    public void already(long gameId) {
        logI("already");
        if (isCallBackEnable(gameId)) {
            String resultJson = mGameResourceManager.buildGameJSBBean(gameId, 1, 1.0f, "already... ", false).beanToJSONString();
            Logger.info("Game", resultJson);
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, resultJson);
            mCallBackMessageId = "";
        }

        // Shown again whether or not a reply was sent.
        mElementsWindow.setVisibility(View.VISIBLE);
        addSkipView();
    }

    /**
     * Saves the scored answer for the question at the index in mGameRecordResponse, keyed by its
     * question id.
     */
    @Override
    void cacheRecordAnswer(ScoreResult result) {
        int index = mGameRecordResponse.getIndex();
        List<QuestionGameComponent.GameQuestionExam> gameQuestionExam = mQuestionGameComponent.getGameQuestionExam();
        if (gameQuestionExam != null && gameQuestionExam.get(index) != null) {
            QuestionGameComponent.GameQuestionExam question = gameQuestionExam.get(index);
            MidtermUploadData.SpokenAnswer spokenAnswer = new MidtermUploadData.SpokenAnswer();
            spokenAnswer.setGameQuestionId(question.getGameQuestionId());
            spokenAnswer.setKey(result.getKey());
            spokenAnswer.setScore(result.getScore());
            spokenAnswer.setTimestamp(result.getTimestamp());
            mSpokenAnswers.put(question.getGameQuestionId(), spokenAnswer);
        }
    }

    /**
     * Handles three message types. Type 1 is a choice pick: the choice is looked up by knowledge
     * id and its stored correctness and English word are recorded. Type 2 goes back. Type 3
     * records a word and correctness that the game supplies. Any exception is logged and
     * swallowed.
     */
    @Override
    public void customMessage(String data, String callBackId) {
        try {
            JSONObject json = new JSONObject(data);
            int type = json.getInt("type");
            if (type == 1) {
                JSONObject jsonObject = json.getJSONObject("data");
                long id = jsonObject.getLong("id");
                int index = jsonObject.getInt("index");
                QuestionGameComponent.ChoiceQuestionAnswerContentsBean bean = getWordById(index, id);
                long questionId = getQuestionId(index);
                if (bean != null && questionId != -1) {
                    String gameQuestionId = String.valueOf(questionId);
                    String isRight = bean.getIsTrue() ? "true" : "false";
                    String componentId = String.valueOf(mComponent.getId());
                    // The current user id is sent as the record's extend field.
                    String extend = String.valueOf(AppUserInfoHelper.getAppUserInfo().getUserId());
                    String result = bean.getKnowledge().getEnglish();
                    List<String> results = new ArrayList<>();
                    results.add(result);
                    // The list form wraps the word in brackets, so "apple" is sent as "[apple]".
                    String transform = results.toString();
                    mLesson3VM.addGameQuestionRecord(gameQuestionId, isRight, componentId, extend, transform, mIsOffline);
                }
            } else if (type == 2) {
                onBackPressed(callBackId);
            } else if (type == 3){
                JSONObject jsonObject = json.getJSONObject("data");

                int index = jsonObject.getInt("index");
                long questionId = getQuestionId(index);
                if (questionId != -1) {
                    String gameQuestionId = String.valueOf(questionId);
                    String componentId = String.valueOf(mComponent.getId());
                    String extend = String.valueOf(AppUserInfoHelper.getAppUserInfo().getUserId());
                    String result = jsonObject.getString("word");
                    String isRight = jsonObject.getBoolean("isTrue")? "true" : "false";
                    List<String> results = new ArrayList<>();
                    results.add(result);
                    String transform = results.toString();
                    mLesson3VM.addGameQuestionRecord(gameQuestionId, isRight, componentId, extend, transform, mIsOffline);
                }
            }
        } catch (Exception e) {
            Logger.info("Game", "[customMessage]-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The guards run in order: an ended game is ignored, non-children entries finish at once,
     * missing indexes stop, and a pending jump is used up. Only after these does scoring start.
     */
    @Override
    public void gameEnd(String data, String callBackId) {
        if (cocosEnd) return;
        if (!fromCourse()) {
            doFinish();
            return;
        }
        if (mModelIndex == -1) return;
        if (mComponentIndex == -1) return;
        if (mJump) {
            mJump = false;
            // After a skip the game is told more games follow, and nothing is scored.
            mCocosBridge.getGameResourceCallBack(callBackId, "{\"last\":" + false + "}");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // The game reports a fraction; 0.8 becomes 80, and -1 counts as 0, so a first result
            // of 0.8 gives 80 and a second of 0.5 gives 130.
            double score = jsonObject.getDouble("score") * 100;
            mGameScore = (mGameScore == -1 ? 0 : mGameScore) + score;
            int nextComponentIndex = mComponentIndex + 1;
            // 如果模块中还有组件，取下一个组件的索引判断
            if (nextComponentIndex < mLesson3.getPrimaryModules().get(mModelIndex).getLessonComponents().size()) {
                Lesson3Component nextComponent = mLesson3.getPrimaryModules().get(mModelIndex).getLessonComponents().get(nextComponentIndex);
                if (nextComponent.getComponentType() != 4) {
                    // 非游戏组件，说明是模块中的最后一个游戏，需要回调
                    uploadProgress(true);
                    // The next component is not a game, so this was the last game: progress is
                    // uploaded with the dialog and the game hears last:true.
                    mCocosBridge.getGameResourceCallBack(callBackId, "{\"last\":" + true + "}");
                } else {
                    // The exit is recorded for the finished component before the current-component
                    // fields are swapped.
                    componentExit();
                    // 当前模块并非结束，准备下载下一个，回调
                    uploadProgress(false);
                    // The index, component, parsed questions and game id all move to the next
                    // component together, so later callbacks match the new game id.
                    mComponentIndex = nextComponentIndex;
                    mComponent = mLesson3.getPrimaryModules().get(mModelIndex).getLessonComponents().get(nextComponentIndex);
                    mQuestionGameComponent = mLesson3VM.parseComponent(mComponent.getComponent(), QuestionGameComponent.class);
                    mCurrentGameId = mQuestionGameComponent.getGameQuestionExam().get(0).getGameQuestionId();
                    mCocosBridge.getGameResourceCallBack(callBackId, "{\"last\":" + false + "}");
                    // Resets the progress window to the last known progress with the new component
                    // highlighted.
                    mElementsWindow.reset(mLesson3VM.getMProgress().getValue(), mComponent.getId());

                    componentEnter();
                }
            } else {
                // 模块中没有下一个组件
                uploadProgress(true);
                // This was the module's final component, so progress is uploaded with the result
                // dialog.
                mCocosBridge.getGameResourceCallBack(callBackId, "{\"last\":" + true + "}");
            }
        } catch (JSONException e) {
            Logger.info("Game", "[gameEnd]-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    String getAudioKey(int index) {
        String key = "";
        List<QuestionGameComponent.GameQuestionExam> gameQuestionExam = mQuestionGameComponent.getGameQuestionExam();
        if (gameQuestionExam != null && gameQuestionExam.size() > index) {
            key = gameQuestionExam.get(index).getQuestion().getQuestionContent().getSpokenQuestionContent().getKey();
        }
        return key;
    }

    /**
     * Sends RESULT_OK back to a caller started for result, then finishes.
     */
    public void doFinish() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void upgradeApp(String level, String info) {
        // The level and info arguments are not read; the view model runs its own update check.
        mLesson3VM.checkUpDate(this);
    }

    boolean fromCourse() {
        return mFromType == FROM_CHILDREN_LESSON;
    }

    boolean fromParentCourse() {
        return mFromType == FROM_PARENT_LESSON;
    }

    /**
     * Entries other than children lessons finish right away with RESULT_OK; children lessons use
     * the base handling.
     */
    @Override
    public void onBackPressed(String callBackId) {
        if (!fromCourse()) {
            doFinish();
            return;
        }
        super.onBackPressed(callBackId);
    }

    @Override
    public void onComplete(long gameId) {
        logI("onComplete");
        if (isCallBackEnable(gameId)) {
            String resultJson = mGameResourceManager.buildGameJSBBean(gameId, 1, 1.0f, "complete...", false).beanToJSONString();
            Logger.info("Game", resultJson);
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, resultJson);
            mCallBackMessageId = "";
        }

        mElementsWindow.setVisibility(View.VISIBLE);
        addSkipView();
    }

    @Override
    public void onError(long gameId, Throwable e) {
        if (e == null) {
            return;
        }
        logI("onError");
        GameResourceManager.addErrorCount(this);
        if (isCallBackEnable(gameId)) {
            String resultJson = mGameResourceManager.buildGameJSBBean(gameId, -1, 0.0f, e.getMessage(), false).beanToJSONString();
            Logger.info("Game", resultJson);
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, resultJson);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getExtra();
        if (mQuestionGameComponent == null) return;
        setUpData();
        initDownLoadManager();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Logs debug statistic payloads on a background thread and skips empty ones.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDebugStatisticsReceived(EventMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getPayload())) {
            Logger.info("Game", message.getPayload());
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("Game", "onDestroy");
        EventBus.getDefault().unregister(this);
        if ((fromCourse() || fromParentCourse()) && mComponent != null) {
            componentExit();
        }
        mLesson3VM = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("Game", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("Game", "onResume");
        if (getIntent().getBooleanExtra(JUMP, false)) {
            mJump = true;
            getIntent().removeExtra(JUMP);
            GameMessageBridge.skipGame();
            // 如果是跳转，需要重新刷一下现在的数据
            getExtra();

            //如果当前是跳转的游戏，且结果结构还没消除，需要清除结果弹出框；
            if (mShowResultDialog && mDialog != null) {
                mShowResultDialog = false;
                mDialog.dismiss();
            }

            mGameScore = -1;
            mElementsWindow.reset(mLesson3VM.getMProgress().getValue(), mComponent.getId());
        }
    }

    @Override
    public void onStartUpdate(long gameId) {
        logI("onStartUpdate");
    }

    /**
     * The dialog flag must be cleared before updateResource, which returns early while it is true.
     * The type-0 request reuses the stored callback id after the game returns to its hall.
     */
    public void reStartGame() {
        getExtra();
        mShowResultDialog = false;
        mGameScore = -1;
        isReplay = true;
        GameMessageBridge.backHall();
        updateResource("{\"type\":0}", mCallBackMessageId);
    }

    @Override
    public void updateProgress(long gameId, float progress) {
        if (isCallBackEnable(gameId)) {
            String resultJson = mGameResourceManager.buildGameJSBBean(gameId, 0, progress, "loading...", false).beanToJSONString();
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, resultJson);
        }
    }

    @Override
    public void updateResource(String data, String callBackId) {
        mCallBackMessageId = callBackId;
        if (mShowResultDialog || cocosEnd) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            int type = json.getInt("type");
            if (type == 2) {
                gameEnd("{\"score\": 0}", callBackId);
                if (mShowResultDialog) return;
                updateRes(json);
            } else if (type == 1 || type == 0) {
                updateRes(json);
            }
        } catch (Exception e) {
            Logger.info("Game", "[updateResource]-->" + e.getMessage());
            e.printStackTrace();
        }
    }
}
