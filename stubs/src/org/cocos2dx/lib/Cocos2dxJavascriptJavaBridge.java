// Stands in for Cocos2d-x's Cocos2dxJavascriptJavaBridge (org.cocos2dx.lib): there is no JavaScript engine
// here, so a script sent to the game is written to the log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
    }
}
