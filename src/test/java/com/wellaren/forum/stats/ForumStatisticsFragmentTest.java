package com.wellaren.forum.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.ForumTestCase;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import thalles.org.gerador.de.nickname.R;

public class ForumStatisticsFragmentTest extends ForumTestCase {

    private Activity launch() {
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheForumsFiguresInOrder() throws Exception {
        Activity activity = launch();
        ViewGroup card = activity.findViewById(R.id.card_statistics_stats);
        waitFor(() -> shown(card));
        assertEquals(Arrays.asList("Threads", "Posts", "Members", "Active members", "Online", "Guests online"), rowLabels(card));
        TextView posts = card.getChildAt(2).findViewById(R.id.row_value);
        assertEquals("1,246", posts.getText().toString());
        card.getChildAt(2).performClick();
        assertEquals("1,246", ShadowToast.getTextOfLatestToast());
    }
}
