/*
 * Launches ForumStatisticsActivity under Robolectric against the forum held by ForumTestCase, and
 * checks what its statistics card shows. The tests cover the six row labels in order, a row's
 * value and the toast a tap on it gives, the cutting of long values, the empty view on a refusal
 * or when the forum is unreachable, the refresh icon against the action bar colour, and the dark
 * or light colours. Each test changes forum data, forum state or theme fields before it launches,
 * so the change is in place when loading starts.
 */
package com.wellaren.forum.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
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
        // setup() takes the activity through create, start and resume, so its views and options
        // menu exist when this returns, though the figures may still be loading.
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheForumsFiguresInOrder() throws Exception {
        Activity activity = launch();
        ViewGroup card = activity.findViewById(R.id.card_statistics_stats);
        waitFor(() -> shown(card));
        assertEquals(Arrays.asList("Threads", "Posts", "Members", "Active members", "Online", "Guests online"), rowLabels(card));
        // Child 2 is the Posts row, because child 0 is the card's header and child 1 is the
        // Threads row.
        TextView posts = card.getChildAt(2).findViewById(R.id.row_value);
        assertEquals("1,246", posts.getText().toString());
        card.getChildAt(2).performClick();
        assertEquals("1,246", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutsAValueOver20CharactersTo19AndDots() {
        ForumStatisticsFragment fragment = (ForumStatisticsFragment) launch().getFragmentManager().findFragmentById(android.R.id.content);
        ForumStatisticsFragment.StatisticsCardList list = fragment.new StatisticsCardList(app);
        ForumStatisticsFragment.StatisticsCardList.StatisticsRowCard row = list.new StatisticsRowCard(list);
        // 21 characters is over the limit of 20, so the text keeps its first 19 characters,
        // 1234567890123456789, and gains three dots.
        row.value = "123456789012345678901";
        View view = LayoutInflater.from(app).inflate(list.getChildLayoutId(), null);
        TextView value = list.setupChildView(row, view).findViewById(R.id.row_value);
        assertEquals("1234567890123456789...", value.getText().toString());
        // Exactly 20 characters stays whole, and the same inflated view is filled again, so
        // setupChildView must overwrite the cut text it set before.
        row.value = "12345678901234567890";
        assertEquals("12345678901234567890", ((TextView) list.setupChildView(row, view).findViewById(R.id.row_value)).getText().toString());
    }

    @Test
    public void aRefusalShowsTheEmptyViewAndTheForumsWords() throws Exception {
        // Set before launch so that the first statistics request, made while nobody is signed in,
        // is refused with the message the toast must show.
        forum.data.setProperty("setting.statisticsMembersOnly", "1");
        Activity activity = launch();
        waitFor(() -> shown(activity.findViewById(R.id.empty)));
        assertFalse(shown(activity.findViewById(R.id.card_statistics_stats)));
        assertEquals("Only members may see the statistics.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableForumShowsTheEmptyViewOnly() throws Exception {
        // With the forum stopped no answer comes back, so only the empty view shows and, unlike a
        // refusal, no toast is raised.
        forum.stop();
        Activity activity = launch();
        waitFor(() -> shown(activity.findViewById(R.id.empty)));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refreshReloadsWithAnIconInTheActionBarsContrast() throws Exception {
        Activity activity = launch();
        ViewGroup card = activity.findViewById(R.id.card_statistics_stats);
        waitFor(() -> shown(card));
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        // A thread entry is added after the first load, so only the reload can bring the Threads
        // row, child 1, to 4.
        forum.data.setProperty("thread.4", "carol,10");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> ((TextView) card.getChildAt(1).findViewById(R.id.row_value)).getText().toString().equals("4"));

        // A light action bar colour must switch the icon to black, and it is checked on a fresh
        // launch made after the change.
        app.themeManager.theme.ActionBarBgColor = "#FFF9C4";
        menu = shadowOf(launch()).getOptionsMenu();
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
    }

    @Test
    public void onlyDarkGivesTheDarkLayouts() throws Exception {
        // Only the exact value DARK gives the dark title and row colours; the mixed-case Dark that
        // follows gets the light ones, so the match is case-sensitive.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        ViewGroup card = launch().findViewById(R.id.card_statistics_stats);
        waitFor(() -> shown(card));
        assertEquals(app.getColor(R.color.theme_dark_title), ((TextView) card.findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertEquals(0xFFE0E0E0, ((TextView) card.findViewById(R.id.row_label)).getCurrentTextColor());

        app.themeManager.theme.PrimaryBgColor = "Dark";
        ViewGroup lightCard = launch().findViewById(R.id.card_statistics_stats);
        waitFor(() -> shown(lightCard));
        assertEquals(app.getColor(R.color.theme_light_title), ((TextView) lightCard.findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertEquals(0xFF212121, ((TextView) lightCard.findViewById(R.id.row_label)).getCurrentTextColor());
    }
}
