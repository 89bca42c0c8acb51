/*
 * Stores each forum account's user name and password in a private preferences file, under keys
 * built from the account id. For example, account 1 uses "username_1" and "password_1".
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccount;

/**
 * Keeps the user name and password of each forum account; null clears them.
 */
public class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUsername(ForumAccount account) {
        return preferences.getString("username_" + account.id, null);
    }

    public void setUsername(ForumAccount account, String username) {
        // apply writes in the background, so a read straight after sees the new value. Putting
        // null removes the key, so a later get returns null.
        preferences.edit().putString("username_" + account.id, username).apply();
    }

    public String getPassword(ForumAccount account) {
        return preferences.getString("password_" + account.id, null);
    }

    public void setPassword(ForumAccount account, String password) {
        preferences.edit().putString("password_" + account.id, password).apply();
    }
}
