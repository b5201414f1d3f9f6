/*
 * Switches between the host game and an inline sub game, chosen by the JSON "game" field. For 0 it
 * restarts JsGameActivity with return_host set, finishes the current context, which must be an
 * Activity, and notifies the engine that the host game resumed. For 1 it launches the inline
 * activity carrying the user's login JSON. The engine captured during a host switch is kept in
 * gameEngine so ActivityListener can send the same notification again later.
 */
package com.lannoria.inline.game

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lannoria.game.GameEngine
import com.lannoria.game.enginejni.EngineConfig
import com.lannoria.game.enginejni.JNIEvent
import com.lannoria.www.ibase.IActivityBase
import com.lannoria.www.zgsdk.ZGSDKBase
import com.melrevo.utils.AndroidUtils
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class HWInlineManager {
    companion object {
        private const val TAG = "InlineManager"
        @JvmStatic
        fun switchGame(context: Context, params: String) {
            val opt = JSONObject(params)
            val game = opt.optInt("game")
            // Any other game value, or a missing field, which optInt reads as 0, is handled as
            // shown: 0 goes to the host, other values do nothing.
            when (game) {
                0 -> switchHostGame(context)
                1 -> switchSubGame(context)
            }
        }


        private var gameEngine: GameEngine? = null
        private fun switchHostGame(context: Context) {
            /**
             * 1.关闭内嵌游戏环境
             * 2.回到宿主游戏
             */
            val intent = Intent()
            intent.setClassName(context.packageName ,"com.lannoria.basic.JsGameActivity")
            intent.putExtra("return_host",true)
            // Captured before finishing so that ActivityListener can reuse the same engine later.
            gameEngine = EngineConfig.getGameEngine()
            context.startActivity(intent)
            (context as Activity).finish()
            gameEngine?.engineOnEvent(JNIEvent.NOTIFY_HOST_GAME_RESUME,"")
        }

        private fun switchSubGame(context: Context) {
            /**
             * 1.开启内嵌游戏环境
             * 2.进入内嵌游戏
             */
            var intent = Intent()
            intent.putExtra("login_data", ZGSDKBase.getInstance().userJson.toString())
            // The target class is whichever inline activity class getInlineClassName finds on the
            // classpath.
            intent.setClassName(AndroidUtils.getPackageName(context), getInlineClassName())
            try {
                // Checking resolveActivity first avoids startActivity failing when no activity
                // matches.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    Log.e(TAG, "不存在内嵌游戏Activity 启动失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "不存在内嵌游戏Activity 启动失败")
            }
        }

        private fun getInlineClassName(): String {
            val defaultClassNmae = "com.lannoria.basic.IncludeJsGameActivity"
            try {
                // Probes whether the JS variant class exists; if loading it throws, the plain
                // inline activity name is returned.
                Class.forName(defaultClassNmae)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return "com.lannoria.basic.IncludeGameActivity"
            }
            return defaultClassNmae
        }
       /**
        * Re-sends the host resume event when an intent carrying return_host arrives; nothing is
        * sent until switchHostGame has set gameEngine.
        */
       open class ActivityListener : IActivityBase {
            override fun onNewIntent(activity: AppCompatActivity?, intent: Intent?) {
                intent?.let {
                    if (it.getBooleanExtra("return_host",false)){
                        gameEngine?.engineOnEvent(JNIEvent.NOTIFY_HOST_GAME_RESUME,"")
                    }
                }
            }
        }
    }
}
