package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * Its screen lies outside this part of the app: it opens empty, under its label.
 */
public class ForumPeopleActivity extends Activity {
}
