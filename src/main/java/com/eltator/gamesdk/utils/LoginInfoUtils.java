/*
 * Every save rewrites both JSON arrays. put first removes any entry with the same account and then
 * appends the new one, so an account appears at most once and the newest login sits last. Reads
 * parse the array into LoginInfo objects carrying account and password; if parsing fails partway,
 * the list holds the entries read so far. A shared file that cannot be read counts as an empty
 * array, and failed writes are only logged. Saving and deleting also keep the last-account and
 * password preferences in step.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 已登录账号的保存：应用自己的存储（SharedPreferences）和同一发行方游戏共用的 SD 卡文件。
 * 两处都是 JSON 数组 [{"u":账号,"p":密码,"t":登录方式}]，最后登录的在最后。
 */
public class LoginInfoUtils {
    private static final String SP_NAME = "eltator_login_info";
    private static final String SP_KEY = "accounts";
    private static final String SD_FILE = "eltator/account.json";

    public static List<LoginInfo> getInnerLoginInfo(Context context) {
        // Defaults to "[]" so a first run returns an empty list.
        return toList(innerSp(context).getString(SP_KEY, "[]"));
    }

    public static List<LoginInfo> getLoginInfoFormSDCard(Context context) {
        return toList(readSDCard());
    }

    public static void addLoginInfoToSDCard(Context context, String uname, String pwd, boolean isRegister) {
        // Delegates with an empty login type.
        addLoginInfoToSDCard(context, uname, pwd, "", isRegister);
    }

    /**
     * 登录成功后保存账号；同时记下最后登录的账号密码，供自动登录（TwLoginControl.login）读取
     */
    public static void addLoginInfoToSDCard(Context context, String uname, String pwd, String loginType, boolean isRegister) {
        if (context == null || TextUtils.isEmpty(uname)) {
            return;
        }
        // For example, stored [{u:a},{u:b}] followed by saving a gives [{u:b},{u:a}].
        innerSp(context).edit().putString(SP_KEY, put(innerSp(context).getString(SP_KEY, "[]"), uname, pwd, loginType)).apply();
        // The shared file gets the same merge applied to its own contents, independently of the
        // private list.
        writeSDCard(put(readSDCard(), uname, pwd, loginType));
        TwUtils.setSharePreferences(context, "eltator_account", uname);
        TwUtils.setSharePreferences(context, "eltator_password", pwd == null ? "" : pwd);
    }

    public static void delAccountFormSDCard(Context context, String uname) {
        innerSp(context).edit().putString(SP_KEY, remove(innerSp(context).getString(SP_KEY, "[]"), uname).toString()).apply();
        writeSDCard(remove(readSDCard(), uname).toString());
        // The saved last account is cleared only when it matches the deleted name, so deleting
        // another account keeps auto-login intact.
        if (uname != null && uname.equals(TwUtils.getStringKeyForValue(context, "eltator_account"))) {
            TwUtils.setSharePreferences(context, "eltator_account", "");
            TwUtils.setSharePreferences(context, "eltator_password", "");
        }
    }

    /**
     * 列表中最后登录的账号，没有记录时取第一个
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        // Matches by account name against the saved last account; the list must not be empty,
        // because when nothing matches the first element is returned.
        String last = TwUtils.getStringKeyForValue(context, "eltator_account");
        for (LoginInfo info : list) {
            if (info.getU() != null && info.getU().equals(last)) {
                return info;
            }
        }
        return list.get(0);
    }

    private static SharedPreferences innerSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static List<LoginInfo> toList(String json) {
        List<LoginInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends parsing
                // with the entries read so far.
                JSONObject jo = array.getJSONObject(i);
                LoginInfo info = new LoginInfo();
                info.setU(jo.optString("u"));
                info.setP(jo.optString("p"));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static JSONArray remove(String json, String uname) {
        JSONArray result = new JSONArray();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optString gives "" for a missing u, so entries without an account are kept
                // unless uname itself is empty.
                if (!array.getJSONObject(i).optString("u").equals(uname)) {
                    result.put(array.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String put(String json, String uname, String pwd, String loginType) {
        // Removing first makes put an upsert that also moves the account to the end.
        JSONArray array = remove(json, uname);
        try {
            JSONObject jo = new JSONObject();
            jo.put("u", uname);
            // A null password or type is stored as an empty string, so every entry has all three
            // keys.
            jo.put("p", pwd == null ? "" : pwd);
            jo.put("t", loginType == null ? "" : loginType);
            array.put(jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private static File sdFile() {
        return new File(Environment.getExternalStorageDirectory(), SD_FILE);
    }

    private static String readSDCard() {
        try {
            File file = sdFile();
            if (!file.exists()) {
                // A missing file reads as an empty array, the same as on a first install.
                return "[]";
            }
            // The whole file is read into one buffer sized from its length, looping because read
            // may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) break;
                    n += r;
                }
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // 没有存储权限时只用应用自己的存储
            LogUtil.e("read account file: " + e.getMessage());
            return "[]";
        }
    }

    private static void writeSDCard(String json) {
        try {
            File file = sdFile();
            // The parent directory is created first so that the first write on fresh storage can
            // open the file; mkdirs on an existing directory is harmless.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LogUtil.e("write account file: " + e.getMessage());
        }
    }
}
