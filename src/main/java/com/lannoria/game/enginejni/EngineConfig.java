/*
 * Holds static state shared by the SDK and the game engine: the GameSDKJava object that supplies
 * the active GameEngine, the CanNotify flag that JNIEvent checks, and a JSON map of engine
 * versions. When the class loads, the static block creates each of two engine classes by
 * reflection if it is present and stores its version string. getGameEngine goes through the stored
 * GameSDKJava, so setGameSDKJava must run first or callers get null.
 */
package com.lannoria.game.enginejni;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.game.GameEngine;
import com.lannoria.game.GameSDKJava;

import org.json.JSONObject;

public class EngineConfig {

    /**
     * sdk\u63D0\u4F9B\u7ED9\u5F15\u64CE\u7684\u4E00\u4E9B\u652F\u6301
     */
    // \u7EDF\u4E00\u7684\u6E38\u620F\u5F15\u64CE\u63A5\u53E3
    private static GameSDKJava mGameSDKJava = null;
    public static int mEngineType;
    public final static String TAG = "EngineConfig";
    // \u4F9Bsdk\u5224\u65AD\u6E38\u620F\u53EF\u5426\u63A5\u6536\u4E8B\u4EF6,true\u4E3A\u63A5\u6536
    public static boolean CanNotify = false;

    // \u4FDD\u5B58sdk\u652F\u6301\u7684\u5F15\u64CE\u7248\u672C
    static public JSONObject engineVersion = new JSONObject();

    static {
        // Catching Exception and Error together covers a class that is missing or cannot be
        // loaded. In that case the engine is only logged as absent and gets no entry in
        // engineVersion.
        try {
            String gameInfo = ((GameEngine) Class.forName("com.lannoria.basic.Unity3dEngine").newInstance()).engineVersion();
            // The version string must split at "_" into exactly two parts. For example "u3d_5" is
            // stored as key "u3d" with value "5", while "a_b_c" or an empty string is skipped.
            if(!TextUtils.isEmpty(gameInfo) && gameInfo.split("_").length == 2){
                engineVersion.put(gameInfo.split("_")[0], gameInfo.split("_")[1]);
            }
        } catch (Exception | Error e) {
            Log.i(TAG,
                    "not found Unity3dEngine");
        }

        try {
            String gameInfo = ((GameEngine) Class.forName("com.lannoria.basic" +
                    ".Cocos2d35Engine").newInstance()).engineVersion();
            if(!TextUtils.isEmpty(gameInfo) && gameInfo.split("_").length == 2){
                engineVersion.put(gameInfo.split("_")[0], gameInfo.split("_")[1]);
            }
        } catch (Exception | Error e) {
            Log.i(TAG,
                    "not found Cocos2d35Engine");
        }
    }
    public static GameSDKJava getGameSDKJava(){
        return mGameSDKJava;
    }

    public static void setGameSDKJava(GameSDKJava gameSDKJava){
        mGameSDKJava = gameSDKJava;
    }

    public static GameEngine getGameEngine(){
        // If no SDK object has been set yet, this logs an error and every caller receives null.
        if(mGameSDKJava == null){
            Log.e("engine", "引擎初始化异常");
            return null;
        }

        return mGameSDKJava.getGameEngine();
    }
}
