/*
 * Drives MainActivity and its account fragment against the local forum server that ForumTestCase
 * starts. Each test sets forum flags in forum.data and sometimes stores credentials first, then
 * launches and waits for the cards to load. It then reads the row labels, taps rows or menu items,
 * and checks which screen was started and with what extras. The helpers find rows by their visible
 * label, skipping each card's header child. Screens opened for a result are checked on the
 * activity, and plain starts on the application.
 */
package com.wellaren.forum.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.ForumTestCase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import thalles.org.gerador.de.nickname.R;

/**
 * Every screen the fragment starts is expected to carry module id 1, which is the account
 * storeCredentials fills in.
 */
public class ForumAccountFragmentTest extends ForumTestCase {

    private MainActivity launch() throws Exception {
        // As on Android 6, which the app supports: only an activity may start a screen in its own task.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.M;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The forum card only shows once the fragment's background loading has finished, so the
        // checks after this see the loaded rows.
        waitFor(() -> shown(activity.findViewById(R.id.card_forum)));
        return activity;
    }

    private void storeCredentials(String password) {
        // Credentials must be stored before launch or refresh for the fragment to sign in with
        // them.
        ForumAccount account = app.forumManager.getAccount(1);
        app.credentialStore.setUsername(account, "alice");
        app.credentialStore.setPassword(account, password);
    }

    private static List<String> accountRows(Activity activity) {
        return rowLabels(activity.findViewById(R.id.card_account));
    }

    private static List<String> forumRows(Activity activity) {
        return rowLabels(activity.findViewById(R.id.card_forum));
    }

    /**
     * Looks through the account card and then the forum card, and clicks the first row whose label
     * matches. A label that is not found fails the test rather than doing nothing.
     */
    private static void tap(Activity activity, String label) {
        for (int card : new int[] {R.id.card_account, R.id.card_forum}) {
            ViewGroup rows = activity.findViewById(card);
            for (int i = 1; i < rows.getChildCount(); i++) {
                if (((TextView) rows.getChildAt(i).findViewById(R.id.row_label)).getText().toString().equals(label)) {
                    rows.getChildAt(i).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + label);
    }

    private Intent nextStarted(Class<?> screen) {
        // Plain startActivity calls are recorded on the application, so they are read from its
        // shadow and taken one at a time.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    private static void assertStartedForResult(Activity activity, Class<?> screen, int requestCode) {
        // Starts made for a result are recorded on the activity together with their request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(1L, started.intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void signedOutTheCardsOfferSignInAndSignUp() throws Exception {
        MainActivity activity = launch();
        View actionBar = activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        // The bar's colour comes from ThemeManager.colorActionBar, which MainActivity calls in
        // onCreate.
        assertEquals(0xFF1565C0, ((ColorDrawable) ReflectionHelpers.getField(actionBar, "mBackground")).getColor());
        assertEquals(Arrays.asList("Sign in", "Sign up"), accountRows(activity));
        assertEquals(Arrays.asList("Statistics"), forumRows(activity));
        assertEquals("Account", ((TextView) activity.findViewById(R.id.card_header_title)).getText().toString());
        // The test waits for loading to finish first, so the taps below reach rows that will not
        // be rebuilt under them.
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);

        tap(activity, "Sign in");
        // Request codes 3 and 7 are the ones MainActivity.onActivityResult refreshes on.
        assertStartedForResult(activity, ForumSignInActivity.class, 3);
        tap(activity, "Sign up");
        assertStartedForResult(activity, ForumSignUpActivity.class, 7);
        tap(activity, "Statistics");
        nextStarted(ForumStatisticsActivity.class);
    }

    @Test
    public void storedCredentialsSignInAndRowsOpenTheirScreens() throws Exception {
        // With this flag on, a Conversations row is added for the signed-in user.
        forum.data.setProperty("setting.conversationEnabled", "1");
        storeCredentials("wonderland");
        MainActivity activity = launch();
        assertEquals(Arrays.asList("Messages", "Conversations", "Profile", "Sign out"), accountRows(activity));
        assertEquals(Arrays.asList("People", "Statistics"), forumRows(activity));
        ViewGroup card = activity.findViewById(R.id.card_account);
        assertEquals("alice", ((TextView) card.findViewById(R.id.card_header_title)).getText().toString());
        SimpleDraweeView avatar = card.findViewById(R.id.card_header_ico);
        // The avatar URL is whatever the forum returned as avatarUrl for the user.
        assertEquals("http://localhost:8765/avatar/1.png", avatar.getController().request.uri.toString());
        // The test waits until the image has loaded from the forum, not only until it has been
        // requested.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

        tap(activity, "Messages");
        nextStarted(ForumMessageActivity.class);
        tap(activity, "Conversations");
        nextStarted(ForumConversationActivity.class);
        tap(activity, "Profile");
        Intent profile = nextStarted(ForumProfileActivity.class);
        // Profile gets the signed-in user's id and name from the user the forum returned.
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));
        tap(activity, "People");
        nextStarted(ForumPeopleActivity.class);
    }

    @Test
    public void signingInStoresTheCredentialsAndShowsTheSignedInCard() throws Exception {
        MainActivity activity = launch();
        tap(activity, "Sign in");
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in screen is built from the intent the fragment sent, so it gets the same
        // module id.
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
        ((TextView) signIn.findViewById(R.id.username)).setText("alice");
        ((TextView) signIn.findViewById(R.id.password)).setText("wonderland");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // finish() is only called on a successful answer, so this waits for the background login
        // to return.
        waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("wonderland", app.credentialStore.getPassword(app.forumManager.getAccount(1)));

        // Passing the result back runs MainActivity.onActivityResult, which rebuilds the screen;
        // the stored credentials then sign it in.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> accountRows(activity).contains("Sign out"));
    }

    @Test
    public void aWrongPasswordShowsTheForumsWordsAndStoresNothing() throws Exception {
        Intent intent = new Intent(app, ForumSignInActivity.class).putExtra("ARG_MODULE_ID", 1L);
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
        ((TextView) signIn.findViewById(R.id.username)).setText("alice");
        ((TextView) signIn.findViewById(R.id.password)).setText("queen");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The toast appears only after the background request has returned with the forum's
        // refusal.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        // The forum refused, so the user name key was never written.
        assertNull(app.credentialStore.getUsername(app.forumManager.getAccount(1)));
    }

    @Test
    public void signingOutAsksAndOnYesEndsTheSession() throws Exception {
        storeCredentials("wonderland");
        MainActivity activity = launch();
        tap(activity, "Sign out");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must leave both the stored name and the signed-in rows unchanged.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("alice", app.credentialStore.getUsername(app.forumManager.getAccount(1)));
        assertTrue(accountRows(activity).contains("Sign out"));

        tap(activity, "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, the test waits until the account card is shown again with the
        // guest rows.
        waitFor(() -> shown(activity.findViewById(R.id.card_account)) && accountRows(activity).contains("Sign in"));
        assertNull(app.credentialStore.getUsername(app.forumManager.getAccount(1)));
        assertNull(app.forumManager.sessionCookie);
        // getStatistics goes to the forum directly from the test thread, and after sign-out it is
        // expected to count nobody online.
        assertEquals(Integer.valueOf(0), app.forumManager.getStatistics(1).data.totalOnline);
    }

    private static int icon(Activity activity, int item) {
        // Returns the drawable resource that the menu item's icon was created from.
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(item).getIcon()).getCreatedFromResId();
    }

    @Test
    public void searchShowsWhereGuestsMaySearchAndOpensTheSearchScreen() throws Exception {
        MainActivity activity = launch();
        // The menu is filled once the cards have loaded, so the test refreshes and waits before
        // reading it.
        activity.refresh();
        waitFor(() -> shown(activity.findViewById(R.id.card_forum)));
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, icon(activity, R.id.menu_search));
        ((SearchView) search.getActionView()).setQuery("avatars", true);
        Intent intent = nextStarted(ForumSearchActivity.class);
        assertEquals("avatars", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void searchIsHiddenFromGuestsWhereTheForumSaysSo() throws Exception {
        // With guest search off and no stored credentials, the search item is hidden.
        forum.data.setProperty("setting.guestSearchEnabled", "0");
        MainActivity activity = launch();
        activity.refresh();
        waitFor(() -> shown(activity.findViewById(R.id.card_forum)));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void refreshReloadsTheCardsWithIconsInTheActionBarsContrast() throws Exception {
        MainActivity activity = launch();
        // The default action bar colour gets the white icon.
        assertEquals(R.drawable.ic_refresh_white_24dp, icon(activity, R.id.menu_refresh));
        storeCredentials("wonderland");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> accountRows(activity).contains("Sign out"));

        // With the weights in ColorUtils, #FFF9C4 gives (0.299*255 + 0.587*249 + 0.114*196)/255,
        // about 0.96, which is a light background. The icons should therefore switch to their
        // black forms.
        app.themeManager.theme.ActionBarBgColor = "#FFF9C4";
        activity.refresh();
        waitFor(() -> shown(activity.findViewById(R.id.card_forum)));
        assertEquals(R.drawable.ic_refresh_black_24dp, icon(activity, R.id.menu_refresh));
        assertEquals(R.drawable.ic_search_black_24dp, icon(activity, R.id.menu_search));
    }

    @Test
    public void peopleShowsWhereGuestsMaySeePeopleUnlessTheForumDisablesIt() throws Exception {
        // Guests see the People row when the forum allows it.
        forum.data.setProperty("setting.guestPeopleEnabled", "1");
        MainActivity activity = launch();
        assertEquals(Arrays.asList("People", "Statistics"), forumRows(activity));

        forum.data.setProperty("setting.peopleDisabled", "1");
        // Clearing the stored settings makes the next load read the new peopleDisabled flag from
        // the forum. That flag then hides People even from the signed-in user.
        app.forumManager.getAccount(1).config = null;
        storeCredentials("wonderland");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> accountRows(activity).contains("Sign out"));
        assertEquals(Arrays.asList("Statistics"), forumRows(activity));
    }

    @Test
    public void darkGivesTheDarkLayouts() throws Exception {
        // "DARK" in PrimaryBgColor selects the dark layouts, so the colours below come from those
        // layouts.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        ViewGroup card = launch().findViewById(R.id.card_account);
        assertEquals(app.getColor(R.color.theme_dark_title), ((TextView) card.findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertEquals(0xFFE0E0E0, ((TextView) card.findViewById(R.id.row_label)).getCurrentTextColor());
    }
}
