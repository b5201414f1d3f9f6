/*
 * Measures the app's startup and login stages and reports each one as an event. Each stage method
 * stamps a new LaunchBean's current time into its static field. It then fills the elapsed time
 * since launch, since splash and since the previous stage, and hands the '#'-joined bean to
 * ReportManager under event 5 on a worker from ThreadUtils. These statics chain the stages in the
 * order launch, splash, gameActivity, initStart, initEnd, loginReq, loginEnd, gameReq, gameEnd, so
 * a stage called before its predecessor is measured against 0 or a stale stamp.
 */
package com.lannoria.www.report.launch;

import com.lannoria.www.report.ReportManager;
import com.lannoria.www.report.launch.bean.LaunchBean;
import com.lannoria.www.utils.ReportUtils;
import com.melrevo.utils.Joiner;
import com.melrevo.utils.ThreadUtils;

public class LaunchTimeManager {
    /**
     * Stage stamps shared by all stage methods: each is written only by its own stage and read by
     * the stages after it.
     */
    public static long launchTime = 0;
    public static long splashTime = 0;
    public static long gameActivityTime = 0;
    public static long initStartTime = 0;
    public static long initEndTime = 0;
    public static long loginReqTime = 0;
    public static long loginEndTime = 0;
    public static long gameLoginReqTime = 0;
    public static long gameLoginEndTime = 0;

    public static void launch() {
        LaunchBean item = new LaunchBean();
        launchTime = item.getCurrentTime();
        report(5,5001,buildLaunch(item));
    }

    public static void splash() {
        LaunchBean item = new LaunchBean();
        splashTime = item.getCurrentTime();
        // Example: launchTime 1000 and a current time of 1300 give first-step 300, previous 300,
        // and splash-step 0, since splash is the point that step measures from.
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(0L);
        item.setPreviousTime(item.getCurrentTime() - launchTime);
        report(5,5002,buildLaunch(item));
    }

    public static void gameActivity(){
        LaunchBean item = new LaunchBean();
        gameActivityTime = item.getCurrentTime();
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(item.getCurrentTime()-splashTime);
        item.setPreviousTime(item.getCurrentTime()-splashTime);
        report(5,5003,buildLaunch(item));
    }

    public static void initStart(String loginType){
        LaunchBean item = new LaunchBean();
        initStartTime = item.getCurrentTime();
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(item.getCurrentTime()-splashTime);
        // The previous stage here is gameActivity, not splash; each later stage likewise measures
        // from the stage just before it.
        item.setPreviousTime(item.getCurrentTime()-gameActivityTime);
        item.setLoginType(loginType);
        report(5,5005,buildLaunch(item));
    }

    public static void initEnd(String loginType,int code,String msg){
        LaunchBean item = new LaunchBean();
        initEndTime = item.getCurrentTime();
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(item.getCurrentTime()-splashTime);
        item.setPreviousTime(item.getCurrentTime()-initStartTime);
        item.setLoginType(loginType);
        item.setErrorCode(String.valueOf(code));
        item.setErrorMsg(msg);
        // Code 1 reports sub-event 5006; any other code reports 5007.
        if(1 == code) {
            report(5,5006,buildLaunch(item));
        } else {
            report(5,5007,buildLaunch(item));
        }
    }

    public static void loginReq(String loginType,int errorCode,String errorMsg,int thirdErrorCode,String thirdErrorMsg){
        LaunchBean item = new LaunchBean();
        loginReqTime = item.getCurrentTime();
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(item.getCurrentTime()-splashTime);
        item.setPreviousTime(item.getCurrentTime()-initEndTime);
        item.setLoginType(loginType);
        item.setErrorCode(String.valueOf(errorCode));
        item.setErrorMsg(errorMsg);
        item.setThirdErrorCode(String.valueOf(thirdErrorCode));
        item.setThirdErrorMsg(thirdErrorMsg);
        report(5,5008,buildLaunch(item));
    }

    public static void loginEnd(int code,String loginType,String errorCode,String errorMsg,String thirdErrorCode,String thirdErrorMsg){
        LaunchBean item = new LaunchBean();
        loginEndTime = item.getCurrentTime();
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(item.getCurrentTime()-splashTime);
        item.setPreviousTime(item.getCurrentTime()-loginReqTime);
        item.setLoginType(loginType);
        item.setErrorCode(errorCode);
        item.setErrorMsg(errorMsg);
        item.setThirdErrorCode(thirdErrorCode);
        item.setThirdErrorMsg(thirdErrorMsg);
        // Code 1 gives 5009, code 3 gives 5050, and any other code gives 5010; the previous time
        // is taken from loginReq.
        if(code == 1) {
            report(5,5009,buildLaunch(item));
        } else if(code == 3) {
            report(5,5050,buildLaunch(item));
        } else {
            report(5,5010,buildLaunch(item));
        }
    }

    public static void gameReq(){
        LaunchBean item = new LaunchBean();
        gameLoginReqTime = item.getCurrentTime();
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(item.getCurrentTime()-splashTime);
        // Measures from loginEnd, whatever its outcome.
        item.setPreviousTime(item.getCurrentTime()-loginEndTime);
        report(5,5053,buildLaunch(item));
    }

    public static void gameEnd(String errorCode,String errorMsg){
        LaunchBean item = new LaunchBean();
        gameLoginEndTime = item.getCurrentTime();
        item.setFirstStepTime(item.getCurrentTime() - launchTime);
        item.setSplashStepTime(item.getCurrentTime()-splashTime);
        item.setPreviousTime(item.getCurrentTime()-gameLoginReqTime);
        item.setErrorCode(errorCode);
        item.setErrorMsg(errorMsg);
        report(5,5054,buildLaunch(item));
    }

    private static void report(final int event, final int subEvent, final String data) {
        // Returns at once; the report runs on a thread that ThreadUtils.executeRunnable supplies,
        // so this class does not fix its order relative to other reports.
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().eventReport(event, subEvent, data);
            }
        });
    }

    private static String buildLaunch(LaunchBean item) {
        // Payload field order is loginType, errorCode, errorMsg, thirdErrorCode, thirdErrorMsg,
        // first-step, previous, splash-step and current time, each passed through
        // ReportUtils.isFixMsg. Stages that set fewer fields still send all nine positions, filled
        // with whatever the bean's getters return.
        return join(ReportUtils.isFixMsg(item.getLoginType()),ReportUtils.isFixMsg(item.getErrorCode()),ReportUtils.isFixMsg(item.getErrorMsg()),
                ReportUtils.isFixMsg(item.getThirdErrorCode()),ReportUtils.isFixMsg(item.getThirdErrorMsg()),
                ReportUtils.isFixMsg(String.valueOf(item.getFirstStepTime())),ReportUtils.isFixMsg(String.valueOf(item.getPreviousTime())),
                ReportUtils.isFixMsg(String.valueOf(item.getSplashStepTime())),ReportUtils.isFixMsg(String.valueOf(item.getCurrentTime())));
    }

    private static String join(Object ... array) {
        return Joiner.on("#").join(array);
    }

}
