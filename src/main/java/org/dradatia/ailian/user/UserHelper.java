/*
 * Keeps the logged-in user as Gson JSON in the shared "user" preferences, and every other value in
 * a file named after that user's uid, so each account has its own copies. Nothing is cached: each
 * call rereads the preferences and parses the JSON again.
 */
package org.dradatia.ailian.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.dradatia.ailian.beens.GearchBeen;
import org.dradatia.ailian.beens.UserBeen;

/**
 * The logged-in user and the values kept for them: the saved search condition, the last located
 * province and city, and whether the new-fans badge was closed.
 */
public class UserHelper {

    private static final String LOGIN_USER = "LOGIN_USER";
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** The preferences kept for the logged-in user alone. */
    private static SharedPreferences userPrefs(Context context) {
        // For uid 1001 the file is user_1001; with nobody logged in it is user_0.
        return context.getSharedPreferences("user_" + getLoginUid(context), Context.MODE_PRIVATE);
    }

    public static UserBeen getLoginUser(Context context) {
        String json = prefs(context).getString(LOGIN_USER, null);
        // null when no user was saved or the saved user was cleared.
        return json == null ? null : gson.fromJson(json, UserBeen.class);
    }

    public static void saveLoginUser(Context context, UserBeen user) {
        // A null user removes the key, so getLoginUser then returns null and getLoginUid returns
        // 0.
        prefs(context).edit().putString(LOGIN_USER, user == null ? null : gson.toJson(user)).apply();
    }

    /** 0 when nobody is logged in. */
    public static int getLoginUid(Context context) {
        UserBeen user = getLoginUser(context);
        return user == null ? 0 : user.getUid();
    }

    public static boolean isVip(Context context) {
        UserBeen user = getLoginUser(context);
        // A user is VIP only while getSvipoverdays() is above zero; no user means false.
        return user != null && user.getSvipoverdays() > 0;
    }

    public static GearchBeen getSearchCondition(Context context) {
        String json = userPrefs(context).getString("SEARCH_CONDITION", null);
        return json == null ? null : gson.fromJson(json, GearchBeen.class);
    }

    public static void saveSearchCondition(Context context, GearchBeen condition) {
        // Saved under whichever uid is logged in at call time, and read back only under that same
        // login.
        userPrefs(context).edit().putString("SEARCH_CONDITION", gson.toJson(condition)).apply();
    }

    public static int getCachedProvince(Context context) {
        // 0 when no location was saved for this user.
        return userPrefs(context).getInt("CACHED_PROVINCE", 0);
    }

    public static int getCachedCity(Context context) {
        return userPrefs(context).getInt("CACHED_CITY", 0);
    }

    public static void saveCachedLocation(Context context, int province, int city) {
        // Both codes go into one apply(), so they are written together, with the disk write done
        // asynchronously.
        userPrefs(context).edit().putInt("CACHED_PROVINCE", province).putInt("CACHED_CITY", city).apply();
    }

    public static boolean isNewFansBadgeClosed(Context context) {
        return userPrefs(context).getBoolean("NEW_FANS_BADGE_CLOSED", false);
    }

    public static void closeNewFansBadge(Context context) {
        // One-way: nothing here sets the flag back to false.
        userPrefs(context).edit().putBoolean("NEW_FANS_BADGE_CLOSED", true).apply();
    }
}
