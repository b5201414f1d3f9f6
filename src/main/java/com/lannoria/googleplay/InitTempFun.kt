/*
 * Implements the SDK hook type with an onFinal that does nothing.
 */
package com.lannoria.googleplay

//初始化流程
class InitTempFun : ThirdPartySdk.TempFun {
    override fun onFinal() {

    }
}
