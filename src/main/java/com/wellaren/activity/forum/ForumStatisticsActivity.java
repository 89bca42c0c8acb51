/*
 * Shows the forum statistics screen by adding a ForumStatisticsFragment. The ARG_MODULE_ID extra
 * is passed on to the fragment as its argument of the same name. Without the extra the id is 0.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.stats.ForumStatisticsFragment;

/**
 * The forum's statistics, for the module in ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationContext) getApplication()).themeManager.colorActionBar(this);
        // After a re-creation the fragment manager restores the fragment it had, so adding one
        // here again would put two on the screen.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
            ForumStatisticsFragment fragment = new ForumStatisticsFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
