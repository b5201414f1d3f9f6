/*
 * Forwards both forms of doAction to one IFunction delegate set through registerProxy, exposed as
 * a single shared instance. Until a delegate is registered, the callback form reports code 2 with
 * a message naming the unsupported action, and the returning form gives null.
 */
package com.lannoria.www.zgsdk.function;

import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;

import org.json.JSONObject;

public class FunctionExtProxy implements IFunction {

    private IFunction mProxy = null;

    /**
     * The holder class is initialized only when getInstance first reads it, so the instance is
     * created lazily and exactly once by class initialization.
     */
    private static class InnerClass {
        private static final FunctionExtProxy ins = new FunctionExtProxy();
    }

    public static FunctionExtProxy getInstance() {
        return InnerClass.ins;
    }

    @Override
    public void doAction(Context context, int action, JSONObject param, ICommonCallback<JSONObject> callback) {
        // read the field once so a concurrent registerProxy cannot slip in between check and call
        IFunction proxy = mProxy;
        if (proxy == null) {
            callback.onFinished(2, new ZGJsonBuilder().add("data", "action " + action + " is not support").build());
            return;
        }
        proxy.doAction(context, action, param, callback);
    }

    @Override
    public <T> T doAction(Context context, int action, JSONObject param) {
        IFunction proxy = mProxy;
        if (proxy == null) {
            return null;
        }
        return proxy.doAction(context, action, param);
    }

    /**
     * Replaces any earlier delegate; passing null puts both doAction forms back on their
     * unsupported fallback.
     */
    public void registerProxy(IFunction proxy) {
        mProxy = proxy;
    }
}
