/*
 * Creates the theme, forum and credential managers once, when the process starts and before any
 * activity runs. Screens cast getApplication() to this type to reach them.
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumSessionManager;
import com.wellaren.manager.ThemeManager;

/**
 * The application object: holds the managers that every screen reads.
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public ForumSessionManager forumManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        themeManager = new ThemeManager(this);
        forumManager = new ForumSessionManager(this);
        credentialStore = new CredentialStore(this);
    }
}
