/*
 * Detects Frida instrumentation in the running process by reading /proc/self/maps as text and
 * searching it for the listed module name fragments.
 */
package com.lannoria.www.utils

import android.util.Log
import java.io.File

object AntiFridaUtils {
    /** 核心特征库 */
    private val fridaModuleBlocklist = listOf(
        "frida-agent",
        "frida-gadget",
    )

    /** 通过检测 /proc/self/maps 文件是否存在 Frida 相关模块
     * */
    fun checkFridaByProcessMaps(): Boolean {
        // An unreadable maps file is logged and counted as no detection.
        val maps = readProcMaps() ?: run {
            Log.d("params", "maps got null")
            return false
        }

        // A plain substring test, so any mapped path that merely contains a fragment also matches.
        return fridaModuleBlocklist.any { fridaFeature ->
            maps.contains(fridaFeature)
        }
    }

    /** 读取 /proc/self/maps */
    private fun readProcMaps(): String? = try {
        File("/proc/self/maps").readText()
    } catch (e: Exception) {
        Log.e("params", e.stackTraceToString())
        null
    }
}
