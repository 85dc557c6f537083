/*
 * Runs a midterm test played as a chain of game levels, where each level is a list of questions
 * taken from the lesson component carried in the launch intent. The game side calls updateResource
 * to load the current level through GameResourceManager, which reports back through already,
 * onComplete, updateProgress and onError; each report goes to the stored callback id with finished
 * and total question counts. customMessage and cacheRecordAnswer collect choice and spoken answers
 * into maps keyed by question id, and gameEnd advances mGameIndex until the last level, when
 * uploadProgress sends everything. The view model's LiveData then feeds the progress window and
 * two result dialogs in turn, and getExtra must have filled the lesson, component and question
 * data before any other step runs.
 */
package cn.gallelia.android.course3.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.lifecycle.Observer;

import app.logging.Logger;
import cn.gallelia.android.course3.anim.AnimMidtermResultDialog;
import cn.gallelia.android.course3.anim.AnimResultDialog;
import cn.gallelia.android.course3.model.bean.ComponentProgress;
import cn.gallelia.android.course3.model.bean.CoursePosterInfo;
import cn.gallelia.android.course3.model.bean.GameResourceJSBBean;
import cn.gallelia.android.course3.model.bean.Lesson3;
import cn.gallelia.android.course3.model.bean.Lesson3Component;
import cn.gallelia.android.course3.model.bean.MidtermComponent;
import cn.gallelia.android.course3.model.bean.MidtermReport;
import cn.gallelia.android.course3.model.bean.MidtermUploadData;
import cn.gallelia.android.course3.model.bean.QuestionGameComponent;
import cn.gallelia.android.course3.model.bean.ScoreResult;
import cn.gallelia.android.course3.model.bean.UploadResult;
import cn.gallelia.android.course3.statistics.AppAnchors;
import cn.gallelia.android.course3.utils.resoursemanager.GameMessageBridge;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourceEventListener;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourceManager;
import cn.gallelia.android.course3.viewmodel.LessonUtils;
import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.framework.utils.AppUserInfoHelper;
import cn.gallelia.framework.utils.LinkAnalyzer;
import cn.gallelia.statistic.model.EventMessage;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/course/ChildrenLessonTestActivity")
public class ChildrenLessonTestActivity extends BaseGameActivity
    implements GameResourceEventListener {

    /**
     * Intent extra keys. FROM_TYPE selects where mComponent comes from: FROM_PARENT_LESSON reads
     * it whole from LESSON3_COMPONENT, FROM_CHILDREN_LESSON looks it up in the lesson by module
     * and component index.
     */
    private static final String FROM_TYPE = "fromType";
    private static final String MODEL_INDEX = "modelIndex";
    private static final String COMPONENT_INDEX = "componentIndex";
    private static final String LESSON3_COMPONENT = "lesson3Component";
    private static final String LESSON3 = "Lesson3";
    public static final String ACTION = "cn.gallelia.android.GameTestActivity";
    private static final int FROM_PARENT_LESSON = 1;
    private static final int FROM_CHILDREN_LESSON = 2;
    private static final String PRELOAD_GAME = "preloadGame";

    /**
     * Id of the game-side request still waiting for a resource reply; it is set on each
     * updateResource call and set to "" after a complete or already reply, which makes
     * isCallBackEnable refuse further replies until the next request.
     */
    String mCallBackMessageId;
    MidtermComponent mMidtermComponent;
    /**
     * Score percent from the view model's result scaled by 100 (for example "0.85" gives about
     * 85); -1 means no result has arrived yet, and it is shown as the previous score in the
     * dialogs.
     */
    double mGameScore = -1.0;
    /**
     * Set by uploadProgress(true) after the last level and cleared by reStartGame; while set,
     * updateResource ignores requests and the upload result opens the midterm dialog.
     */
    private boolean mShowResultDialog;
    /**
     * Keeps the second result dialog from being opened more than once by repeated Next clicks on
     * the midterm dialog.
     */
    private boolean mShowFinalResultDialog;
    private int mModelIndex = -1;
    private int mComponentIndex = -1;
    /**
     * Question id of the first question in the current level; resource replies are only sent for
     * this id.
     */
    private long mCurrentGameId;
    private int mFromType = -1;
    /**
     * Index of the level currently being played within the component's list of question lists.
     */
    private int mGameIndex = 0;

    private boolean isReplay = false;
    private String mCurrentHallVersion = "";
    /**
     * Total number of questions over all levels, sent with every resource reply next to
     * mFinishedLevels.
     */
    private int mTotalLevel;
    /**
     * Number of questions in the levels already ended, raised by gameEnd by the full size of each
     * finished level.
     */
    private int mFinishedLevels = 0;
    private MidtermUploadData mMidtermUploadData;
    /**
     * Answers keyed by game question id, so a second answer to the same question replaces the
     * first; both maps are turned into lists in uploadProgress.
     */
    HashMap<Long, MidtermUploadData.ChoiceAnswer> mChoiceAnswers = new HashMap<>();
    HashMap<Long, MidtermUploadData.SpokenAnswer> mSpokenAnswers = new HashMap<>();
    private ElementsProgressWindow mElementsWindow = ElementsProgressWindow.Companion.newInstance();

    private Long mEnterTimeStamp = 0L;

    private boolean mPreLoadGame;


    /**
     * Records the chosen knowledge id as the only chosen id for this question, replacing any
     * earlier choice stored under the same question id.
     */
    private void cacheAnswer(long id, QuestionGameComponent.GameQuestionExam gameQuestionsBean) {
        MidtermUploadData.ChoiceAnswer answer = new MidtermUploadData.ChoiceAnswer();
        answer.setGameQuestionId(gameQuestionsBean.getGameQuestionId());
        ArrayList<Long> list = new ArrayList<>();
        list.add(id);
        answer.setChosenIds(list);
        mChoiceAnswers.put(gameQuestionsBean.getGameQuestionId(), answer);
    }

    /**
     * Reports entry to this component and stores the entry time, which componentExit and
     * uploadProgress both subtract from the current time.
     */
    private void componentEnter() {
        AppAnchors.componentV3Enter("" + mCourseId, "" + mLessonId, "" + mComponent.getId());
        mEnterTimeStamp = System.currentTimeMillis();
    }

    /**
     * Sends the exit event with the time spent in milliseconds, the lesson's component completion
     * ratio passed through StringUtils.getScaleNum with 2, and 1 or 0 for replay.
     */
    private void componentExit() {
        Long costTime = System.currentTimeMillis() - mEnterTimeStamp;
        double progress = mLesson3VM.getCompleteComponentRatio(mLesson3, true);
        double progressReal = StringUtils.getScaleNum(progress, 2);
        int replay = isReplay ? 1 : 0;
        AppAnchors.componentV3Exit("" + mCourseId, "" + mLessonId, "" + mComponent.getId(),
            costTime.toString(), "" + progressReal, "" + replay);

    }

    /**
     * Starts the test for the component at moduleIndex and componentIndex of the lesson, marking
     * it as coming from the children lesson and passing the remote preload setting.
     */
    public static void enter(Context context, Lesson3 lesson, int moduleIndex,
                             int componentIndex) {
        Intent intent = new Intent();
        intent.putExtra(MODEL_INDEX, moduleIndex);
        intent.putExtra(COMPONENT_INDEX, componentIndex);
        intent.putExtra(LESSON3, lesson);
        intent.putExtra(FROM_TYPE, FROM_CHILDREN_LESSON);
        intent.putExtra(PRELOAD_GAME, RemoteConfig.isPreloadGame());
        intent.setClass(context, ChildrenLessonTestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads the intent into fields and finishes the activity when the lesson is absent, when the
     * component has no body, or when its parsed form has no question lists. reStartGame calls it
     * again, so each run reads the intent afresh and reshuffles.
     */
    private void getExtra() {
        mModelIndex = getIntent().getIntExtra(MODEL_INDEX, -1);
        mComponentIndex = getIntent().getIntExtra(COMPONENT_INDEX, -1);
        mFromType = getIntent().getIntExtra(FROM_TYPE, -1);
        mLesson3 = (Lesson3) getIntent().getSerializableExtra(LESSON3);
        if (null == mLesson3) {
            finish();
            return;
        }
        mPreLoadGame = getIntent().getBooleanExtra(PRELOAD_GAME, false);
        mCourseId = mLesson3.getCourseId();
        mLessonId = mLesson3.getId();
        mIsOffline = mLesson3.isOffline();
        // For FROM_PARENT_LESSON the component is read whole from the intent; for
        // FROM_CHILDREN_LESSON the module and component indexes pick it out of the lesson.
        if (mFromType == FROM_PARENT_LESSON) {
            mComponent = (Lesson3Component) getIntent().getSerializableExtra(LESSON3_COMPONENT);
        } else if (mFromType == FROM_CHILDREN_LESSON) {
            mComponent = mLesson3.getPrimaryModules().get(mModelIndex).getLessonComponents()
                .get(mComponentIndex);
        }

        if (null == mComponent.getComponent()) {
            ToastUtil.showLongToast(FrameworkApplication.Companion.getAppContext(), "课程" + mLesson3.getId() + "配置有误");
            finish();
            return;
        }
        mMidtermComponent = mLesson3VM.parseComponent(mComponent.getComponent(), MidtermComponent.class);
        if (null == mMidtermComponent.getGameQuestions()) {
            ToastUtil.showLongToast(FrameworkApplication.Companion.getAppContext(), "课程" + mLesson3.getId() + "配置有误");
            finish();
            return;
        }
        // Shuffles the questions inside each level in place; the order of the levels themselves is
        // kept.
        for (List<QuestionGameComponent.GameQuestionExam> questionsBeans : mMidtermComponent
            .getGameQuestions()) {
            Collections.shuffle(questionsBeans);
        }
        // After the shuffle, the first question of the current level sets the id that resource
        // replies are matched against.
        mCurrentGameId = mMidtermComponent.getGameQuestions().get(mGameIndex).get(0).getGameQuestionId();
        mTotalLevel = getTotalLevels();
    }

    /**
     * Returns the game question id at index in the current level, or -1 when that entry is null.
     */
    private long getQuestionId(int index) {
        List<QuestionGameComponent.GameQuestionExam> gameQuestionsBeans = mMidtermComponent
            .getGameQuestions().get(mGameIndex);
        if (gameQuestionsBeans.get(index) != null) {
            return gameQuestionsBeans.get(index).getGameQuestionId();
        }
        return -1;
    }

    /**
     * Adds up the question counts of all levels; for levels of 3 and 2 questions it returns 5.
     */
    private int getTotalLevels() {
        int totalLevels = 0;
        for (List<QuestionGameComponent.GameQuestionExam> list : mMidtermComponent
            .getGameQuestions()) {
            totalLevels += list.size();
        }
        return totalLevels;
    }

    /**
     * Looks up the answer option whose knowledge id matches id in the question at index of the
     * current level. The choice is cached before the type check, so a question whose type is not 1
     * still has its answer stored but makes this return null.
     */
    private QuestionGameComponent.ChoiceQuestionAnswerContentsBean getWordById(int index, long id) {
        List<QuestionGameComponent.GameQuestionExam> gameQuestionsBeans = mMidtermComponent
            .getGameQuestions().get(mGameIndex);
        if (gameQuestionsBeans == null
            || gameQuestionsBeans.get(index) == null) {
            return null;
        }
        QuestionGameComponent.GameQuestionExam.QuestionBean question = gameQuestionsBeans.get(index)
            .getQuestion();
        cacheAnswer(id, gameQuestionsBeans.get(index));
        // only choice questions carry selectable answers
        if (question.getQuestionType() != 1) {
            return null;
        }

        List<QuestionGameComponent.ChoiceQuestionAnswerContentsBean> choiceQuestionAnswerContents = question
            .getAnswerContent().getChoiceQuestionAnswerContents();
        if (choiceQuestionAnswerContents == null || choiceQuestionAnswerContents.isEmpty()) {
            return null;
        }
        for (QuestionGameComponent.ChoiceQuestionAnswerContentsBean answerContentsBean : choiceQuestionAnswerContents) {
            if (answerContentsBean.getKnowledge().getId() == id) {
                return answerContentsBean;
            }
        }
        return null;
    }

    /**
     * Creates the resource manager with this activity as its listener, copies the lesson's offline
     * flag and mapping, and hands it every level's question list in order as a queue.
     */
    private void initDownLoadManager() {
        mGameResourceManager = new GameResourceManager(this);
        mGameResourceManager.setEventListener(this);
        if (mLesson3 != null) {
            mGameResourceManager.setOffLine(mLesson3.isOffline());
            mGameResourceManager.setOffLineMapping(mLesson3.getOfflineMapping());
        }
        LinkedBlockingQueue<List<QuestionGameComponent.GameQuestionExam>> linkedBlockingQueue = new LinkedBlockingQueue<>();
        for (int i = 0; i < mMidtermComponent.getGameQuestions().size(); i++) {
            linkedBlockingQueue.add(mMidtermComponent.getGameQuestions().get(i));
        }
        mGameResourceManager.setGameComponents(linkedBlockingQueue);
    }

    /**
     * A reply is sent only when the report is for the current level's game, a request is waiting,
     * and the game side has not ended; this drops late reports for older levels or after
     * onDestroy.
     */
    private boolean isCallBackEnable(long gameId) {
        return mCurrentGameId == gameId && !TextUtils.isEmpty(mCallBackMessageId) && !cocosEnd;
    }

    /**
     * Logs the event name with the course, lesson, module and component indexes for tracing
     * resource updates.
     */
    private void logI(String text) {
        Logger.info("Game", "[update " + text + "]-->mCourseId:" + mCourseId + "--mLessonId:"
            + mLessonId + "--mModelIndex:" + mModelIndex + "--mComponentIndex:" + mComponentIndex);
    }

    /**
     * Registers the LiveData observers before asking for component progress, so the progress reply
     * reaches the elements window, then records the component entry time.
     */
    private void setUpData() {
        mLesson3VM.getMResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String scorePercent) {
                // The result string is parsed as a float fraction and scaled; a reply of "0.5"
                // makes mGameScore 50. Once the score arrives the saved midterm upload history for
                // this component is deleted.
                mGameScore = (Float.valueOf(scorePercent)) * 100;
                mLesson3VM.makeComponentProgress(mLessonId, mComponent.getId(), mIsOffline);
                LessonUtils.deleteMidtermDataHistory("" + mComponent.getId());
            }
        });
        mLesson3VM.getMError().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                addNetErrorView();
                ToastUtil.showShortToast(FrameworkApplication.Companion.getAppContext(), "网络出错了" + ":" + throwable.getMessage());
            }
        });

        // The upload reply drives the midterm result dialog; that method itself checks
        // mShowResultDialog.
        mLesson3VM.getMUploadResult().observe(this, new Observer<UploadResult>() {
            @Override
            public void onChanged(UploadResult uploadResult) {
                showMidtermResultDialog(uploadResult);
            }
        });
        // Real and fake progress updates both feed the same elements window for this component.
        mLesson3VM.getMProgress().observe(this, new Observer<ComponentProgress>() {
            @Override
            public void onChanged(ComponentProgress componentProgress) {
                mElementsWindow.inject(ChildrenLessonTestActivity.this, componentProgress, mComponent.getId(), true);
            }
        });
        mLesson3VM.getMFakeProgress().observe(this, new Observer<ComponentProgress>() {
            @Override
            public void onChanged(ComponentProgress componentProgress) {
                mElementsWindow.inject(ChildrenLessonTestActivity.this, componentProgress, mComponent.getId(), true);
            }
        });

        mLesson3VM.getComponentProgress(mLessonId, mIsOffline);
        componentEnter();
    }

    /**
     * Adds up the star counts in the upload result and caps the total at 3, so per-part stars of 2
     * and 2 give 3; a null star map gives 0. The dialog opens only when uploadProgress asked for
     * it.
     */
    private void showMidtermResultDialog(UploadResult uploadResult) {
        int starTemp = 0;
        if (uploadResult.getStars() != null) {
            for (Integer star : uploadResult.getStars().values()) {
                starTemp += star;
            }
        }
        final int stars = starTemp > 3 ? 3 : starTemp;
        if (mShowResultDialog) {
            mElementsWindow.collapse();
            final boolean isLast = mLesson3VM.isLastComponent(mLesson3, mModelIndex, mComponentIndex);
            final boolean isReward = mLesson3VM.isGetReward(true);
            final int componentType = mLesson3VM
                .getComponentType(mLesson3, mModelIndex, mComponentIndex);
            final int totalStar = uploadResult.getTotalStar();
            final int score = uploadResult.getTotalPoint();
            // The earlier score is cut to an int, so 85.7 becomes 85, and -1 when no score has
            // arrived.
            final int score_history = (int) mGameScore;
            AnimMidtermResultDialog dialog
                = AnimMidtermResultDialog.Companion.scoreResult(score_history, score, stars, isLast, isReward, componentType);
            dialog.setMComponentId(mComponent.getId());
            dialog.setMCourseId(mCourseId);
            dialog.setMLessonId(mLessonId);
            dialog.setOnClickListener(new AnimMidtermResultDialog.OnClickListener() {
                @Override
                public void onKeyBack(@NotNull AnimMidtermResultDialog dialog) {
                    finish();
                }

                @Override
                public void onNextClick(@NotNull AnimMidtermResultDialog dialog) {
                    // Next opens the second result dialog once, passing the capped stars and the
                    // upload's total star count.
                    if (!mShowFinalResultDialog) {
                        mShowFinalResultDialog = true;
                        showResultDialog(isLast, isReward, score_history, stars, totalStar);
                    }
                }

                @Override
                public void onTestReportClick(@NotNull AnimMidtermResultDialog dialog) {
                    // Opens the test report either through the Leo lesson list or by analysing the
                    // report link as a web link.
                    if (LeoLessonListActivity.Companion.isLeo()) {
                        LeoLessonListActivity.Companion.gotoTestReport(ChildrenLessonTestActivity.this, mComponent.getId());
                    } else {
                        MidtermReport midtermReport = new MidtermReport(mComponent.getId());
                        LinkAnalyzer.getInstance()
                            .analyze(ChildrenLessonTestActivity.this, midtermReport.getLink(), LinkAnalysisType.WEB);
                    }
                }

                // Refresh reloads component progress and restarts the test from its first level.
                @Override
                public void onRefreshClick(@NotNull AnimMidtermResultDialog dialog) {
                    mLesson3VM.getComponentProgress(mLessonId, mIsOffline);
                    reStartGame();
                }
            });
            dialog.show(getSupportFragmentManager(), "Game");
        }

    }

    /**
     * Shows the final result dialog, whose buttons either leave this activity for another screen
     * or restart the test.
     */
    private void showResultDialog(final boolean isLast, final boolean isReward, final int score_history, final int stars, final int score_total) {
        final int componentType = mLesson3VM
                .getComponentType(mLesson3, mModelIndex, mComponentIndex);
        final boolean star_status = mLesson3VM.isPlayRabbitAnim(mLesson3, mModelIndex, mComponentIndex);

        final AnimResultDialog dialog = AnimResultDialog.Companion
                .scoreResult(score_history, score_total, stars, isLast, isReward, componentType, star_status);
        dialog.setMComponentId(mComponent.getId());
        dialog.setMCourseId(mCourseId);
        dialog.setMLessonId(mLessonId);
        dialog.setOnClickListener(new AnimResultDialog.OnClickListener() {


            @Override
            public void onKeyBack(@NotNull AnimResultDialog dialog) {
                finish();
            }

            // Starts the ear-grinding activity through the view model, then finishes this one 100
            // ms later on the main looper.
            @Override
            public void onEarMusicClick(@NotNull AnimResultDialog dialog) {
                mLesson3VM.startGridingEar(mCourseId, mLessonId, ChildrenLessonTestActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }

            @Override
            public void onGiftClick(@NotNull AnimResultDialog dialog) {
                // For children lessons opens the achievement screen with a poster built from the
                // lesson, marking it complete when the module reward status equals 3; both
                // branches then finish this activity.
                if (mFromType == FROM_CHILDREN_LESSON) {
                    boolean complete = (mLesson3VM.getModuleRewardStatus(true)
                            == 3);
                    CoursePosterInfo posterInfo = new CoursePosterInfo(mLesson3.getPosterImg(), mLesson3.getPosterType(),
                            mLesson3.getCourseName(), mLesson3.getUnitName(),
                            mLesson3.getName(), mLesson3.getKnowledgeList());
                    C3LessonAchievementActivity.Companion.enter(ChildrenLessonTestActivity.this, mLesson3, complete, posterInfo);
                } else if (mFromType == FROM_PARENT_LESSON) {
                }
                finish();
            }

            @Override
            public void onNextClick(@NotNull AnimResultDialog dialog) {
                // For children lessons of type 2, the last component wraps round to module 0,
                // component 0; every other case moves to the next component. The activity finishes
                // after either branch.
                if (mFromType == FROM_CHILDREN_LESSON) {
                    if (mLesson3.getLessonType() == 2) {
                        if (mLesson3VM.isLastIndexComponent(mLesson3, mModelIndex, mComponentIndex)) {
                            mLesson3VM.enterModuleComponent(ChildrenLessonTestActivity.this, mLesson3, 0, 0,
                                    true, false);
                        } else {
                            mLesson3VM.nextModuleComponent(ChildrenLessonTestActivity.this, mLesson3, mModelIndex, mComponentIndex);
                        }
                    } else {
                        mLesson3VM
                                .nextModuleComponent(ChildrenLessonTestActivity.this, mLesson3, mModelIndex, mComponentIndex);
                    }
                } else if (mFromType == FROM_PARENT_LESSON) {
                }
                finish();
            }

            // Same as the midterm dialog's refresh: reload progress and restart from the first
            // level.
            @Override
            public void onRefreshClick(@NotNull AnimResultDialog dialog) {
                mLesson3VM.getComponentProgress(mLessonId, mIsOffline);
                reStartGame();
            }

            @Override
            public void onTestReportClick(@NotNull AnimResultDialog dialog) {
            }

        });
        dialog.show(getSupportFragmentManager(),"Gameq");
    }

    /**
     * Stores a spoken answer for the question the game record response points at, keyed by its
     * question id, with the score result's key, score and timestamp.
     */
    @Override
    void cacheRecordAnswer(ScoreResult result) {
        int index = mGameRecordResponse.getIndex();
        List<QuestionGameComponent.GameQuestionExam> gameQuestionsBeans = mMidtermComponent
            .getGameQuestions().get(mGameIndex);
        if (gameQuestionsBeans == null
            || gameQuestionsBeans.get(index) == null) {
            return;
        }
        QuestionGameComponent.GameQuestionExam gameQuestionsBean = gameQuestionsBeans.get(index);
        MidtermUploadData.SpokenAnswer answersBean = new MidtermUploadData.SpokenAnswer();
        answersBean.setGameQuestionId(gameQuestionsBean.getGameQuestionId());
        answersBean.setKey(result.getKey());
        answersBean.setScore(result.getScore());
        answersBean.setTimestamp(result.getTimestamp());
        mSpokenAnswers.put(gameQuestionsBean.getGameQuestionId(), answersBean);
    }

    /**
     * Handles messages from the game: type 1 carries a chosen option id and question index, type 2
     * asks to go back, and other types are ignored. JSON errors are logged and dropped.
     */
    @Override
    public void customMessage(String params, String callbackMessageID) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
            switch (jsonObject.getInt("type")) {
                case 1:
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        Long id = data.getLong("id");
                        int index = data.getInt("index");

                        // getWordById also caches the choice for upload, so the answer is stored
                        // even when no record is added below.
                        QuestionGameComponent.ChoiceQuestionAnswerContentsBean bean = getWordById(index,
                            id);
                        long questionId = getQuestionId(index);
                        if (bean != null && questionId != -1) {
                            String gameQuestionId = String.valueOf(questionId);
                            String isCorrect = bean.getIsTrue() ? "true" : "false";
                            String componentId = String.valueOf(mComponent.getId());
                            // The wrong answer book value is the current user's id, and the
                            // knowledge list is a one-item List.toString, so the word "apple" is
                            // sent as "[apple]".
                            String wrongAnswerBookValue = String
                                .valueOf(AppUserInfoHelper.getAppUserInfo().getUserId());
                            String english = bean.getKnowledge().getEnglish();
                            List<String> wordkeys = new ArrayList<>();
                            wordkeys.add(english);
                            String knowledgeList = wordkeys.toString();
                            mLesson3VM
                                .addGameQuestionRecord(gameQuestionId, isCorrect, componentId,
                                    wrongAnswerBookValue, knowledgeList, mIsOffline);
                        }
                    }
                    break;
                case 2:
                    onBackPressed(callbackMessageID);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            Logger.info("Game", "[customMessage]-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Ends the current level: its question count is added to mFinishedLevels, and the game is told
     * whether that was the last level. With levels of 3 and 2 questions, the first call moves to
     * level 1 with 3 finished and replies last false; the second makes it 5, uploads, and replies
     * last true. It does nothing once the game has ended or when either index is -1.
     */
    @Override
    public void gameEnd(final String params, String callbackMessageID) {
        if (cocosEnd) {
            return;
        }
        if (mModelIndex == -1) {
            return;
        }
        if (mComponentIndex == -1) {
            return;
        }
        try {
            mFinishedLevels += mMidtermComponent.getGameQuestions().get(mGameIndex).size();
            int nextIndex = mGameIndex + 1;
            if (nextIndex < mMidtermComponent.getGameQuestions().size()) {
                mGameIndex = nextIndex;
                // The next level's first question becomes the id that resource replies must match,
                // before any reply is sent.
                mCurrentGameId = mMidtermComponent
                    .getGameQuestions().get(mGameIndex).get(0).getGameQuestionId();
                int questionType = mMidtermComponent
                    .getGameQuestions()
                    .get(mGameIndex)
                    .get(0).getQuestion().getQuestionType();
                // userRecord(false) is called for the next level unless its first question is of
                // type 4.
                if (questionType != 4) {
                    userRecord(false);
                }
                mCocosBridge.getGameResourceCallBack(callbackMessageID, "{\"last\":false}");
            } else {
                // Passing true sets mShowResultDialog, so the upload reply opens the result dialog
                // and updateResource stops loading resources.
                uploadProgress(true);
                mCocosBridge.getGameResourceCallBack(callbackMessageID, "{\"last\":true}");
            }

        } catch (Exception e) {
            Logger.info("Game", "[gameEnd]-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the spoken question key for the question at index in the current level, or "" when
     * the levels, the level, the question or its spoken content is missing or the index is out of
     * range.
     */
    @Override
    String getAudioKey(int index) {
        List<List<QuestionGameComponent.GameQuestionExam>> gameQuestionsBeans = mMidtermComponent
            .getGameQuestions();
        if (gameQuestionsBeans == null
            || gameQuestionsBeans.size() <= mGameIndex) {
            return "";
        }
        gameQuestionsBeans = mMidtermComponent
            .getGameQuestions();
        List<QuestionGameComponent.GameQuestionExam> levelQuestions = gameQuestionsBeans
            .get(mGameIndex);
        if (levelQuestions == null
            || levelQuestions.size() <= index) {
            return "";
        }
        QuestionGameComponent.GameQuestionExam componentModule = levelQuestions.get(index);
        if (componentModule == null) {
            return "";
        }
        QuestionGameComponent.GameQuestionExam.QuestionBean question = componentModule
            .getQuestion();
        if (question == null || question.getQuestionContent() == null
            || question.getQuestionContent().getSpokenQuestionContent() == null) {
            return "";
        }
        return question.getQuestionContent().getSpokenQuestionContent().getKey();
    }

    @Override
    public long getLessonId() {
        return mLessonId;
    }

    /**
     * Sends a completed state with the exam counts, then clears the callback id so no other reply
     * goes to the same request; the skip view is added even when no reply was sent.
     */
    @Override
    public void onComplete(long gameId) {
        logI("onComplete");
        if (isCallBackEnable(gameId)) {
            String state = mGameResourceManager.buildGameJSBBean(gameId, 1, 1, "complete...", false)
                .setExamInfo(new GameResourceJSBBean.ExamInfo()
                    .setFinishedLevels(mFinishedLevels)
                    .setTotalLevels(mTotalLevel)).beanToJSONString();
            Logger.info("Game", state);
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, state);
            mCallBackMessageId = "";
        }
        addSkipView();
    }

    /**
     * getExtra runs before the null check because it sets mMidtermComponent; when it finished the
     * activity, the component is still null and setup stops. Observers are set up before the
     * download manager so early replies are observed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mMidtermUploadData = new MidtermUploadData();
        getExtra();
        if (null == mMidtermComponent) {
            return;
        }
        setUpData();
        initDownLoadManager();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Logs statistics payloads on a background thread, skipping null events and empty payloads.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDebugStatisticsReceived(EventMessage eventMessage) {
        if (null == eventMessage || TextUtils.isEmpty(eventMessage.getPayload())) {
            return;
        }
        Logger.info("Game", eventMessage.getPayload());
    }

    /**
     * cocosEnd is set first so late resource reports fail isCallBackEnable; componentExit must run
     * before mLesson3VM is set to null because it reads progress from the view model.
     */
    @Override
    public void onDestroy() {
        cocosEnd = true;
        Logger.info("Game", "onDestroy");
        EventBus.getDefault().unregister(this);
        componentExit();
        mLesson3VM = null;
        super.onDestroy();
    }

    /**
     * Null throwables are ignored. The error count is raised for every other error, and an error
     * state goes to the waiting request; unlike complete, the callback id is not cleared.
     */
    @Override
    public void onError(long gameId, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        logI("onError");
        GameResourceManager.addErrorCount(this);
        if (isCallBackEnable(gameId)) {
            String state = mGameResourceManager.buildGameJSBBean(gameId, -1, 0,
                throwable.getMessage(), false)
                .setExamInfo(new GameResourceJSBBean.ExamInfo()
                    .setFinishedLevels(mFinishedLevels)
                    .setTotalLevels(mTotalLevel)).beanToJSONString();
            Logger.info("Game", state);
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, state);
        }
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
    }

    @Override
    public void onStartUpdate(long gameId) {
        logI("onStartUpdate");
    }

    /**
     * Clears the dialog flags, score, level index and finished count, then calls getExtra again,
     * which reshuffles each level and resets mCurrentGameId to level 0. The answer maps keep their
     * entries, and a repeated question overwrites its earlier answer.
     */
    public void reStartGame() {
        mShowResultDialog = false;
        mShowFinalResultDialog = false;
        mGameScore = -1D;
        mGameIndex = 0;
        mFinishedLevels = 0;
        getExtra();
        GameMessageBridge.backHall();
        // After a 100 ms delay asks for level 0 resources as a type 0 request, reusing the last
        // stored callback id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateResource("{\"type\":0}", mCallBackMessageId);
            }
        }, 100);
    }

    /**
     * Forwards download progress as a loading state with the exam counts, without clearing the
     * callback id, so later progress and the final state can follow.
     */
    @Override
    public void updateProgress(long gameId, float progress) {
        if (isCallBackEnable(gameId)) {
            String state = mGameResourceManager.buildGameJSBBean(gameId, 0, progress, "loading...",
                false)
                .setExamInfo(new GameResourceJSBBean.ExamInfo().setFinishedLevels(mFinishedLevels)
                    .setTotalLevels(mTotalLevel)).beanToJSONString();
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, state);
        }
    }

    /**
     * Loads resources for the current level. The hall version is taken from the first request that
     * carries one and then kept; when both versions are known, a failed version or game type check
     * sends an error state with code -2 instead of loading.
     */
    private void updateRes(JSONObject params) throws JSONException {
        List<QuestionGameComponent.GameQuestionExam> currentGameList = mMidtermComponent
            .getGameQuestions().get(mGameIndex);

        QuestionGameComponent.GameQuestionExam bean = currentGameList.get(0);
        if (params.has("hallVersion") && TextUtils.isEmpty(mCurrentHallVersion)) {
            mCurrentHallVersion = params.getString("hallVersion");
        }
        String bridgeVersion = bean.getGameTemplate().getHallVersion();
        int questionType = bean.getQuestion().getQuestionType();
        if (!TextUtils.isEmpty(mCurrentHallVersion)
            && !TextUtils.isEmpty(bridgeVersion)) {
            Logger.info("Game", "[updateRes]-->CurrentHallVersion:" + mCurrentHallVersion
                + "--ServerHallVersion:"
                + bridgeVersion + "--gameType:" + questionType);
            // the installed hall cannot run this game: report an error instead of updating
            if (versionCheck(mCurrentHallVersion, bridgeVersion)
                || !gameTypeCheck(questionType)) {
                String state = mGameResourceManager.buildGameJSBBean(mCurrentGameId,
                    -2, 1,
                    "当前版本不支持此游戏，请更新应用到最新版本", false)
                    .setExamInfo(new GameResourceJSBBean.ExamInfo()
                        .setFinishedLevels(mFinishedLevels)
                        .setTotalLevels(mTotalLevel)).beanToJSONString();
                Logger.info("Game", state);
                mCocosBridge.getGameResourceCallBack(mCallBackMessageId, state);
                return;
            }
        }
        mGameResourceManager.updateComponentResource(currentGameList);
    }

    /**
     * The callback id is stored before the guard, so even an ignored request replaces the pending
     * one. Type 2 first ends the current level, and types 0 and 1 load the current level directly.
     */
    @Override
    public void updateResource(String params, final String callbackMessageID) {
        mCallBackMessageId = callbackMessageID;
        if (mShowResultDialog || cocosEnd) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            int type = jsonObject.getInt("type");
            switch (type) {
                case 2:
                    gameEnd("{\"score\": 0}", callbackMessageID);
                    // After the last level gameEnd has started the upload and set
                    // mShowResultDialog, so no further level is loaded.
                    if (mShowResultDialog) {
                        return;
                    }
                    updateRes(jsonObject);
                    break;
                case 1:
                    updateRes(jsonObject);
                    break;
                case 0:
                    updateRes(jsonObject);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.info("Game", "[updateResource]-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Leaves the upgrade check to the view model; the params and callback id are not used.
     */
    @Override
    public void upgradeApp(String params, String callbackMessageID) {
        mLesson3VM.checkUpDate(this);
    }

    /**
     * Builds the upload data from the component id, the current time, and the seconds since entry
     * (90500 ms gives 90), plus both answer maps turned into lists. It is saved as local history
     * before the upload, and that history is deleted when the score result arrives.
     */
    private void uploadProgress(boolean showDialog) {
        mShowResultDialog = showDialog;
        long now = System.currentTimeMillis();
        long cost = (now - mEnterTimeStamp) / 1000;
        mMidtermUploadData.setLessonComponentId(mComponent.getId());
        mMidtermUploadData.setTimestamp(now);
        mMidtermUploadData.setCost(cost);
        ArrayList<MidtermUploadData.ChoiceAnswer> list = new ArrayList<>();
        MidtermUploadData.ChoiceAnswer[] choiceAnswers = new MidtermUploadData.ChoiceAnswer[mChoiceAnswers
            .size()];
        Collections.addAll(list, mChoiceAnswers.values().toArray(choiceAnswers));
        mMidtermUploadData.setChoiceAnswers(list);
        ArrayList<MidtermUploadData.SpokenAnswer> spokenAnswerList = new ArrayList<>();
        MidtermUploadData.SpokenAnswer[] spokenAnswers = new MidtermUploadData.SpokenAnswer[mSpokenAnswers
            .size()];
        Collections.addAll(spokenAnswerList, mSpokenAnswers.values().toArray(spokenAnswers));
        mMidtermUploadData.setSpokenAnswers(spokenAnswerList);

        LessonUtils.saveMidtermDataHistory("" + mComponent.getId(), mMidtermUploadData);
        mLesson3VM.uploadMidtermAndGetScore(mMidtermUploadData, mLesson3.isOffline());
    }

    /**
     * Replies that the resources are already present, with the exam counts, and clears the
     * callback id like onComplete; the skip view is added either way.
     */
    @Override
    public void already(long gameId) {
        logI("already");
        if (isCallBackEnable(gameId)) {
            String state = mGameResourceManager.buildGameJSBBean(gameId,
                1, 1, "already... ", false)
                .setExamInfo(new GameResourceJSBBean.ExamInfo().setTotalLevels(mTotalLevel)
                    .setFinishedLevels(mFinishedLevels)).beanToJSONString();
            Logger.info("Game", state);
            mCocosBridge.getGameResourceCallBack(mCallBackMessageId, state);
            mCallBackMessageId = "";
        }
        addSkipView();
    }
}
