package me.actv8.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import me.actv8.core.classes.User;

class PreferencesUserData implements User.UserDataInterface {

    final CoreLibrary coreLibrary;
    final Context context;

    PreferencesUserData(CoreLibrary coreLibrary, Context context) {
        this.coreLibrary = coreLibrary;
        this.context = context;
    }

    @Override
    public void saveUser(User user) {
        if (context == null)
            return;
        SharedPreferences settings = context.getSharedPreferences(StringDecryptor.decrypt(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(StringDecryptor.decrypt(""), user.getSecrKey());
        editor.putString(StringDecryptor.decrypt(""), user.getSessionToken());
        editor.putString(StringDecryptor.decrypt(""), user.getLoginType() + "");
        editor.commit();
    }

    @Override
    public void retrieveUser(User user) {
        if (context == null)
            return;
        SharedPreferences settings = context.getSharedPreferences(StringDecryptor.decrypt(""), Context.MODE_PRIVATE);
        user.secr_key = settings.getString(StringDecryptor.decrypt(""), null);
        user.sessionToken = settings.getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        String loginMethod = settings.getString(StringDecryptor.decrypt(""), User.LoginType.EMAILLOGIN.name());
        if (loginMethod == null) {
            user.loginType = User.LoginType.EMAILLOGIN;
        } else {
            try {
                user.loginType = User.LoginType.valueOf(loginMethod);
            } catch (Exception e) {
                user.loginType = User.LoginType.EMAILLOGIN;
            }
        }
    }
}
