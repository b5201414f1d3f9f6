/*
 * Abstract base that a game's engine extends to receive SDK calls: initEngine, engineAction and
 * engineOnEvent keyed by an int with string params, engineOrange, and the three on...Back
 * callbacks, each given an int ret. engineVersion returns an empty string and switchGame does
 * nothing unless a subclass overrides them.
 */
package com.lannoria.game;

import com.lannoria.www.ibase.IActivityBase;

/**
 * 游戏会根据自身情况继承或者实现 GameEngine 的 抽象函数
 */
public abstract class GameEngine implements IActivityBase {

    public String engineVersion() {
        return "";
    }

    public void switchGame (String param){};

    /**
     * 初始化引擎
     */
    public abstract void initEngine();

    /**
     * 引擎层用来处理动作的接口
     */
    public abstract void engineAction(int action, String params);

    /**
     * 引擎层用来处理事件的接口
     */
    public abstract void engineOnEvent(int id, String msg);

    public abstract void engineOrange(String params);

    public abstract void onLoginBack(int ret, String params);

    public abstract void onSwitchAccountBack(int ret, String params);
    
    public abstract void onOrangeBack(int ret, String params);
}
