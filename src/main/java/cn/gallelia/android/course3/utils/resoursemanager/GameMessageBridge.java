/*
 * Connects the Cocos2d-x JavaScript side of a game with the hosting BaseGameActivity. Calls that
 * go to native code are posted to the activity's UI thread. Calls that go back into the game build
 * a JavaScript snippet and evaluate it on the GL thread through
 * Cocos2dxJavascriptJavaBridge.evalString. Every static method uses the one static activity
 * reference, which the constructor sets and onDestroy clears. A bridge must therefore be
 * constructed before any static method is called, and none should be called after onDestroy.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import app.logging.Logger;

import cn.gallelia.android.course3.ui.BaseGameActivity;

import app.logging.LogManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GameMessageBridge {

    public static final int MESSAGE_UPLOAD_CHOICE = 1;
    public static final int MESSAGE_QUIT_DIALOG = 2;
    public static final int MESSAGE_UPLOAD_PHONICS = 3;

    /**
     * Static so the static entry points can reach the activity without an instance; the most
     * recently constructed bridge decides which activity they use.
     */
    private static BaseGameActivity mActivity;

    public GameMessageBridge(BaseGameActivity activity) {
        mActivity = activity;
    }

    public static void requestGameResource(final String resourceId, final String message) {
        // Work is moved off the calling thread onto the activity's UI thread; the parameters are
        // final so the anonymous Runnable can capture them.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.updateResource(resourceId, message);
            }
        });
    }

    public static void stopRecordAudio(final String questionGroupId, final String questionId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.stopRecord(questionGroupId, questionId);
            }
        });
    }

    public static void beginRecordAudio(final String questionGroupId, final String questionId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.startRecord(questionGroupId, questionId);
            }
        });
    }

    public static void customMessage(final String name, final String code) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.customMessage(name, code);
            }
        });
    }

    public static void gameEnd(final String code, final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.gameEnd(code, message);
            }
        });
    }

    public static void gameAnchor(final String index, final String total) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.gameAnchor(index, total);
            }
        });
    }

    /**
     * 跳过游戏
     */
    public static void skipGame() {
        // Runs on the GL thread, which owns the Cocos2d-x script engine; the script looks up the
        // Global node's Global component, takes its message bridge and calls skipGame with two
        // empty strings.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("var gameBridge =  cc.find('Global').getComponent('Global').getMessageBridge();gameBridge.skipGame('','');");
            }
        });
    }

    public static void backHall() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("var gameBridge =  cc.find('Global').getComponent('Global').getMessageBridge();gameBridge.backHall('','');");
            }
        });
    }

    public static void closeGameEngine() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Unlike skipGame and backHall, this calls closeGameEngine directly on the Global
                // component instead of on its message bridge.
                Cocos2dxJavascriptJavaBridge.evalString("var gameBridge =  cc.find('Global').getComponent('Global').closeGameEngine();");
            }
        });
    }


    /**
     * 更新应用
     */
    public static void upgradeApp(final String code, final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.upgradeApp(code, message);
            }
        });
    }

    /**
     * 日志
     */
    public static void gameLog(final String message, final String level) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is logged locally and passed to the activity, and then the log
                // manager is flushed so the entry is written out at once.
                Logger.info("jsb", message);
                mActivity.gameLog(message, level);
                LogManager.getInstance().flush();
            }
        });
    }

    /**
     * The instance entry point only delegates to the static receiveCallBack, which switches to the
     * GL thread.
     */
    public void getGameResourceCallBack(final String tag, final String data) {
        //调用JS
        receiveCallBack(tag, data);
    }

    private static void receiveCallBack(final String tag, final String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The tag and data are placed between single quotes as JavaScript string literals,
                // so tag "a" and data "b" produce gameBridge.receiveCallback('a','b').
                Cocos2dxJavascriptJavaBridge.evalString("var gameBridge =  cc.find('Global').getComponent('Global').getMessageBridge();gameBridge.receiveCallback('" + tag + "','" + data + "');");
            }
        });
    }


    public void onDestroy() {
        // Clears the static reference shared by all bridges, not only this instance's.
        mActivity = null;
    }
}
