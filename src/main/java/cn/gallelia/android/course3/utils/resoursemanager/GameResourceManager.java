/*
 * Downloads the resources a game needs before it runs. updateComponentResource drops repeat calls
 * made within one second and resets per-game state. A GameResourceParser then parses the question
 * exams on an IO thread and filters out what is already present. On the main thread, one
 * GameResourceLoader per missing resource is queued and run on a four-thread pool. Loaders report
 * back through the GameResourceProcessCallback methods: onComplete turns finished loaders into a
 * progress fraction and tells the listener when the queue is empty, while onError cancels the
 * loaders still queued.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import android.annotation.SuppressLint;
import android.content.Context;

import app.logging.Logger;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;
import cn.gallelia.android.course3.model.bean.GameResourceJSBBean;
import cn.gallelia.android.course3.model.bean.QuestionGameComponent;
import cn.gallelia.android.course3.ui.BaseGameActivity;
import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class GameResourceManager extends GameResourceProcessCallback {

    public static final String TAG = "Game";
    private Context context;
    private long currentGameId;
    private LinkedBlockingQueue<List<QuestionGameComponent.GameQuestionExam>> gameComponents = new LinkedBlockingQueue<>();
    /**
     * Loaders still pending for the current game; a successful remove counts as progress, and an
     * empty queue means the game is ready.
     */
    private LinkedBlockingQueue<GameResourceLoader> downloadQueue = new LinkedBlockingQueue<>();

    private GameResourceEventListener mEventListener;

    //更新资源的总数
    private long totalSizeForDownLoad;
    //更新总进度
    private long totalProgressForDownLoad;
    /**
     * Time of the last accepted update in milliseconds, 0 until the first call, used for the
     * one-second throttle.
     */
    private long lastUpdateTime = 0;
    private GameResourceParser gameResourceParser;


    private static final String GAME_CACHE_TIME = "gameCacheTime";
    private static final String GAME_ERROR_COUNT = "gameErrorCount";
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, which is twelve hours.
     */
    private static final long GAME_CACHE_TIME_DU = 12 * 60 * 60 * 1000;
    private static final long GAME_ERROR_COUNT_DU = 3;
    private static int MAX_THREAD = 4;

    /**
     * At most MAX_THREAD (4) loaders run at once; the rest wait in the executor's queue.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD);

    /**
     * The game template version is compared with this through BaseGameActivity.versionCheck to
     * turn GIF handling in the parser on or off.
     */
    private static final String SUPPORT_GIF_VERSION = "3.9";
    private boolean isDisplayChinese;

    public GameResourceManager(Context context) {
        this.context = context;
        GameResourceParser.ConfigBuilder builder = new GameResourceParser.ConfigBuilder();
        // The parser is built with a width of 100 dp converted to pixels for this device.
        builder.withWidth(PhoneUtils.dip2px(context, 100));
        gameResourceParser = builder.build();
        // Read once here, so a later change to the preference only reaches managers built after
        // it.
        isDisplayChinese = AppPreferences.isFollowupChinese();
    }

    public void setOffLine(boolean isOffLineParse) {
        // Writes into the parser's config object; parsing happens inside updateResources, so set
        // this before calling updateComponentResource.
        gameResourceParser.getConfig().setOffline(isOffLineParse);
    }

    public void setOffLineMapping(Map<String, String> offlineMapping) {
        this.gameResourceParser.setOfflineMapping(offlineMapping);
    }

    public void setEventListener(GameResourceEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * update resource
     *
     * @param gameComponent List<QuestionGameComponent.GameQuestionExam>
     */
    public void updateComponentResource(List<QuestionGameComponent.GameQuestionExam> gameComponent) {
        //1s内重复调用这个方法时，屏蔽掉
        long currentTime = System.currentTimeMillis();
        // The window is measured from the last accepted call: after an accepted call at t=5000, a
        // call at 5600 (600 < 1000) is dropped and one at 6200 (1200) goes through.
        if (lastUpdateTime != 0 && (currentTime - lastUpdateTime) < 1000)
            return;


        lastUpdateTime = System.currentTimeMillis();
        // The first exam's question id is used as the game id, so the list must not be empty or
        // get(0) throws.
        updateResources(gameComponent.get(0).getGameQuestionId(), gameComponent);
    }

    public static void addErrorCount(Context context) {
        // Reads the stored count, which is 0 if absent, and stores it plus one, so 2 becomes 3.
        int acCount = SPUtils.getInt(context, GAME_ERROR_COUNT, 0);
        SPUtils.putInt(context, GAME_ERROR_COUNT, ++acCount);
    }

    /**
     * 重新初始化参数
     *
     * @param gameId 当前的游戏id
     */
    private void reInitConfig(long gameId) {
        currentGameId = gameId;
        totalProgressForDownLoad = 0;
        totalSizeForDownLoad = 0;
        // Loaders of a previous game are dropped from the queue without being cancelled; if they
        // finish later, their remove in onComplete fails and they are ignored.
        downloadQueue.clear();
        gameResourceParser.clear();
    }

    /**
     * 检查游戏版本是否支持gif
     */
    private void checkSupportGIF(List<QuestionGameComponent.GameQuestionExam> gameQuestionExams) {
        // Only the first exam's template version decides GIF support for the whole list.
        boolean isSupportGif = BaseGameActivity.versionCheck(SUPPORT_GIF_VERSION, gameQuestionExams.get(0).getGameTemplate().getGameVersion());
        gameResourceParser.getConfig().setGif(isSupportGif);
    }

    /**
     * 检查组件，并更新资源
     *
     * @param gameQuestionExams About Game As Resource And Configuration Information
     */
    @SuppressLint("CheckResult")
    private void updateResources(final long gameId, final List<QuestionGameComponent.GameQuestionExam> gameQuestionExams) {
        // The reset and the GIF check run on the calling thread before the IO work is scheduled,
        // so the parser is cleared and configured before parse runs.
        reInitConfig(gameId);
        checkSupportGIF(gameQuestionExams);
        Observable.create(new ObservableOnSubscribe<HashMap<String, GameLocalResourceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, GameLocalResourceBean>> e) {
                try {
                    gameResourceParser.parse(gameQuestionExams);
                    // The returned map is taken as the set of resources still to download; this
                    // emitter sends that single item and does not call onComplete.
                    HashMap<String, GameLocalResourceBean> downMap = gameResourceParser.filterDownloaded();
                    e.onNext(downMap);
                } catch (Exception error) {
                    e.onError(error);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<HashMap<String, GameLocalResourceBean>>() {
                    @Override
                    public void onNext(HashMap<String, GameLocalResourceBean> downMap) {
                        try {
                            // With nothing to download, the listener gets already, and no loader
                            // or thread pool is used.
                            if (downMap.size() == 0) {

                                if (mEventListener != null) {
                                    mEventListener.already(currentGameId);
                                }

                                return;
                            }

                            GameLocalResourceBean[] downList = downMap.values().toArray(new GameLocalResourceBean[downMap.size()]);
                            // The number of loaders is the denominator of the progress fraction.
                            totalSizeForDownLoad = downList.length;

                            // release shuts the pool down, so it is recreated here to let the same
                            // manager start another game.
                            if (fixedThreadPool.isShutdown()) {
                                fixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD);
                            }

                            for (GameLocalResourceBean downInfo : downList) {
                                GameResourceLoader gameResourceLoader = new GameResourceLoader(context, downInfo, GameResourceManager.this);
                                // Each loader is added to the queue before it is executed, so a
                                // loader that finishes at once still finds itself there when
                                // onComplete removes it.
                                downloadQueue.add(gameResourceLoader);
                                fixedThreadPool.execute(gameResourceLoader);
                            }

                            if (mEventListener != null) {
                                mEventListener.onStartUpdate(currentGameId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mEventListener.onError(currentGameId, e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mEventListener != null) {
                            mEventListener.onError(currentGameId, e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 组件构建扩展信息
     */
    public GameResourceJSBBean buildGameJSBBean(long gameId, int status, float progress, String message, Boolean last) {
        // When the parser has a bean, it is changed in place and returned, so the caller shares
        // the parser's object.
        GameResourceJSBBean gameResourceJSBBean = gameResourceParser.getGameResourceJSBBean();
        if (gameResourceJSBBean == null) {
            gameResourceJSBBean = new GameResourceJSBBean();
        }

        gameResourceJSBBean.setExtend("isDisplayChinese", isDisplayChinese);
        gameResourceJSBBean.setStatus(status);
        gameResourceJSBBean.setProgress(progress);
        gameResourceJSBBean.setMessage(message);
        gameResourceJSBBean.setLast(last);
        return gameResourceJSBBean;
    }

    /**
     * 获取当前游戏资源的本地路径列表
     *
     * @return 当前游戏资源的本地路径列表
     */
    public String[] getCurrentGameResourcesLocalPathList() {
        // A set drops duplicates, so an audio path used by both a word and a class appears once;
        // the order of the resulting array is not defined.
        Set<String> result = new HashSet<>();
        GameResourceJSBBean gameResourceJSBBean = gameResourceParser.getGameResourceJSBBean();
        if (gameResourceJSBBean != null) {

            // The result is the game folder plus every non-null audio and image path of the words
            // and classes of each resource.
            String folderName = gameResourceJSBBean.getGamePath();
            if (folderName != null) {
                result.add(folderName);
            }
            //遍历。得到本地地址
            List<GameResourceJSBBean.GameResource> data = gameResourceJSBBean.getData();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    GameResourceJSBBean.GameResource gameResource = data.get(i);
                    List<GameResourceJSBBean.GameResource.JSBWord> words = gameResource.getWords();
                    if (words != null) {
                        for (int j = 0; j < words.size(); j++) {
                            GameResourceJSBBean.GameResource.JSBWord word = words.get(j);
                            if (word.getAudio() != null) {
                                result.add(word.getAudio());
                            }
                            if (word.getImg() != null) {
                                result.add(word.getImg());
                            }
                        }
                    }
                    List<GameResourceJSBBean.GameResource.JSBWord> jsbWordClass = gameResource.getClasses();
                    if (jsbWordClass != null) {
                        for (int j = 0; j < jsbWordClass.size(); j++) {
                            GameResourceJSBBean.GameResource.JSBWord word = jsbWordClass.get(j);
                            if (word.getAudio() != null) {
                                result.add(word.getAudio());
                            }
                            if (word.getImg() != null) {
                                result.add(word.getImg());
                            }
                        }
                    }
                }
            }
        }

        // With no bean from the parser, the result is an empty array.
        return result.toArray(new String[result.size()]);
    }

    public LinkedBlockingQueue<List<QuestionGameComponent.GameQuestionExam>> getGameComponents() {
        return gameComponents;
    }

    public void setGameComponents(LinkedBlockingQueue<List<QuestionGameComponent.GameQuestionExam>> gameComponents) {
        this.gameComponents = gameComponents;
    }

    @Override
    public void onComplete(GameResourceLoader loader) {
        Logger.debug(TAG, "[下载 onComplete]" + loader.getResourceInfo().getUrl());
        // A loader that is not in the queue, such as one from a previous game or one reporting
        // twice, does not add to the progress.
        if (!downloadQueue.remove(loader)) {
            return;
        }
        totalProgressForDownLoad++;
        // With 4 loaders and the third finishing, the fraction is 3 / 4 = 0.75;
        // totalSizeForDownLoad is at least 1 here because a queued loader was just removed.
        float percent = totalProgressForDownLoad * 1.0f / totalSizeForDownLoad;
        // Read once into a local so the null check and both calls use the same reference even if
        // release clears the field in between.
        GameResourceEventListener listener = mEventListener;
        if (listener != null) {
            listener.updateProgress(currentGameId, percent);
        }

        //仅最后一个下载完才触发onComplete
        if (downloadQueue.isEmpty()) {
            // The parser's idToPath runs before the listener learns the game is complete.
            gameResourceParser.idToPath();
            if (listener != null) {
                listener.onComplete(currentGameId);
            }
        }
    }

    @Override
    public void onError(Throwable e, GameResourceLoader loader) {
        //关闭下载任务代码
        Logger.info(TAG, "[下载 onError]" + e.getMessage());
        // Every loader still queued is cancelled, but the queue is not emptied; each failing
        // loader reaches this method, so the listener can get onError more than once for a game.
        for (GameResourceLoader temp : downloadQueue) {
            temp.cancel();
        }
        if (mEventListener != null) {
            mEventListener.onError(currentGameId, e);
        }
    }

    @Override
    public void onStart(GameResourceLoader loader) {
        Logger.debug(TAG, "[下载 onStart]" + loader.getResourceInfo().getUrl());
    }

    public void release() {
        // The listener is detached first, so callbacks that arrive after this point have nobody to
        // notify.
        mEventListener = null;

        if (gameResourceParser != null) {
            gameResourceParser.clear();
        }

        for (GameResourceLoader temp : downloadQueue) {
            temp.cancel();
        }
        // shutdown rejects new tasks but lets running ones finish; a later updateResources builds
        // a new pool.
        fixedThreadPool.shutdown();
    }
}
