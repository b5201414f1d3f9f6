/*
 * Stores login accounts for the current game type in a preferences file under the app's files
 * directory, named after the game type. Each method opens that file afresh, so the methods share
 * state only through the file. The file holds a comma-terminated list of account names, the most
 * recent name, and one encrypted password entry per user. saveAccountSp records a login, and
 * getRecentAccountSp and getAccountsSp read it back.
 */
package com.lannoria.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.copy.sp.app.SharedPreferencesImpl;
import com.lannoria.channelcore.ChannelSDK;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.security.AESUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountHelper {
    private   final String SYMBOL = "*";
    private final String ACCOUNTS = "*accounts";
    private final String RECENT_ACCOUNT = "*recent_account";
    private String mGameType;
    private static AccountHelper sIntance;

    private AccountHelper() {
    }

    /**
     * Created lazily under the class lock, and init runs before the lock is released, so callers
     * of getInstance always see mGameType set.
     */
    public static synchronized AccountHelper getInstance() {
        if (null == sIntance) {
            sIntance = new AccountHelper();
            sIntance.init();
        }
        return sIntance;
    }
    public void init() {
        // A failing or empty config value falls back to "365you" below, so the file name always
        // has a game type.
        try {
            mGameType = ZGBaseConfig.getBaseInfo().getGameType();
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(mGameType)) {
            mGameType = "365you";
        }
    }

    /**
     * 保存账号信息
     * @param mContext
     * @param user
     */
    public void toSaveAccountSp(Context mContext, ZGUserInfo user, String username,
                                  String password) {
        // If either argument is empty, both are replaced from the user object. A guest login that
        // sent empty credentials therefore saves the name and password held in the user info.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            username = user.getUsername();
            password = user.getPassword();
        }
        saveAccountSp(username, password);
    }

    /**
     * 输入账号和密码
     */
    public void saveAccountSp(String currUser, String currPwd) {
        // 记录刚刚登录成功的账号密码
        if (!TextUtils.isEmpty(currUser)) {
            // savePasswordSp ignores an empty password, so the name is still listed even when no
            // password is kept.
            savePasswordSp(currUser, currPwd);
            String spName = ChannelSDK.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                    + File.separatorChar + mGameType + "_sdk.xml";
            File filesDir = new File(spName);
            SharedPreferencesImpl cabSp = new SharedPreferencesImpl(filesDir);
            String accounts = cabSp.getString(ACCOUNTS, "");
            // Prefixing a comma makes every entry comma-delimited on both sides, so only whole
            // names match. For example, with "alice,bob," the check for "bob" finds ",bob," and
            // skips the append, while "ob" is not found and the list becomes "alice,bob,ob,".
            if (TextUtils.isEmpty(accounts) || !("," + accounts).contains("," + currUser + ",")) {
                accounts = accounts + currUser + ",";
                SharedPreferences.Editor edit = cabSp.edit();
                edit.putString(ACCOUNTS, accounts);
                edit.commit();
            }
            String oldRecent = cabSp.getString(RECENT_ACCOUNT, "");
            if (!oldRecent.equals(currUser)) {
                SharedPreferences.Editor edit = cabSp.edit();
                edit.putString(RECENT_ACCOUNT, currUser);
                edit.commit();
            }
        }
    }

    /**
     * 获取所有账户
     */
    public ArrayList<String> getAccountsSp() {
        String spName = ChannelSDK.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + mGameType + "_sdk.xml";
        File filesDir = new File(spName);
        SharedPreferencesImpl cabSp = new SharedPreferencesImpl(filesDir);

        String accounts = cabSp.getString(ACCOUNTS, "");
        if (!TextUtils.isEmpty(accounts)) {
            // split drops the trailing empty entry, and reversing puts the newest name first:
            // "alice,bob," gives [bob, alice]. The method returns null rather than an empty list
            // when nothing is stored.
            List<String> asList = Arrays.asList(accounts.split(","));
            Collections.reverse(asList);
            ArrayList<String> arrayList = new ArrayList<>(asList);
            return arrayList;
        }
        return null;
    }

    /**
     * 获取最近登录账号
     */
    public String[] getRecentAccountSp() {
        String spName = ChannelSDK.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + mGameType + "_sdk.xml";
        File filesDir = new File(spName);
        SharedPreferencesImpl cabSp = new SharedPreferencesImpl(filesDir);
        String recentAccount = cabSp.getString(RECENT_ACCOUNT, "");
        if (!TextUtils.isEmpty(recentAccount)) {
            // The second element is null when no password was stored for this user.
            return new String[]{recentAccount, getPasswordSp(recentAccount)};
        }
        return null;
    }

    /**
     * 保存密码
     */
    public void savePasswordSp(String user, String password) {
        if (TextUtils.isEmpty(password)) {
            return;
        }
        String spName = ChannelSDK.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + mGameType + "_sdk.xml";
        File filesDir = new File(spName);
        SharedPreferencesImpl cabSp = new SharedPreferencesImpl(filesDir);
        SharedPreferences.Editor edit = cabSp.edit();
        // Stored under the key "*" plus the user name and encrypted with AESUtils, using the user
        // name as the key argument. getPasswordSp reverses it with the same pair.
        edit.putString(SYMBOL + user, AESUtils.encrypt(password, user));
        edit.commit();
    }

    /**
     * 获取密码
     */
    public String getPasswordSp(String user) {
        String spName = ChannelSDK.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + mGameType + "_sdk.xml";
        File filesDir = new File(spName);
        SharedPreferencesImpl cabSp = new SharedPreferencesImpl(filesDir);
        if (!TextUtils.isEmpty(user)) {
            String password = cabSp.getString(SYMBOL + user, "");
            if (!TextUtils.isEmpty(password)) {
                String decrypt = AESUtils.decrypt(password, user);
                return decrypt;
            }
        }
        return null;
    }

}
