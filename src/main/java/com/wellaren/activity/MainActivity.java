/*
 * Shows the forum account screen by placing a ForumAccountFragment, made for the module id in the
 * app's settings, as the activity's whole content. The screen is built again when the app's
 * sign-in or sign-up screen returns.
 */
package com.wellaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.stats.ForumAccountFragment;

import thalles.org.gerador.de.nickname.R;

/**
 * The launcher: the account screen of the app's forum.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationContext) getApplication()).themeManager.colorActionBar(this);
        // On a re-creation the fragment manager brings back the fragment it already holds, so a
        // fresh one is only added on the first start.
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /** Rebuilds the account screen. */
    public void refresh() {
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        // The fragment is replaced rather than added, so calling refresh again swaps in a new
        // fragment instead of stacking a second one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: sign in, 7: sign up
        if (requestCode == 3 || requestCode == 7) {
            // The result code is not checked here, so a cancelled sign-in also rebuilds the
            // screen.
            refresh();
        }
    }
}
