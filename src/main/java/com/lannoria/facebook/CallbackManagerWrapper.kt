/*
 * Creates one shared CallbackManager lazily, on first access to instance.
 */
package com.lannoria.facebook

import com.facebook.CallbackManager

object CallbackManagerWrapper {
    val instance: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }
}
