package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.wellaren.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import forum.ForumServer;
import thalles.org.gerador.de.nickname.R;

/** Runs each test against a fresh forum stand-in on the port of the app's forum_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {
    protected ForumServer forum;
    protected ApplicationContext app;

    @Before
    public void startForum() throws Exception {
        forum = ForumServer.start();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopForum() {
        forum.stop();
    }

    /** Runs the main thread and its clock until the condition holds, as background work ends. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The labels of a card's rows, the header left out. */
    public static List<String> rowLabels(ViewGroup card) {
        List<String> labels = new ArrayList<String>();
        for (int i = 1; i < card.getChildCount(); i++) {
            labels.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
        }
        return labels;
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
