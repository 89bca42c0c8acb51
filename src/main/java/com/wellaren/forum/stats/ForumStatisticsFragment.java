/*
 * Shows a forum account's statistics as a themed card list, fetched in a background task. When the
 * activity is created, the fragment reads the module id from its arguments, looks up the account,
 * hides the card and the empty view, and starts StatisticsLoadTask. The refresh menu item and
 * request code 111 start the task again. The task opens a session if the account has none and
 * fetches the statistics. It turns each non-null count into a formatted row and hands the rows to
 * a StatisticsCardList shown in the card view, or shows the empty view instead; in either case the
 * progress bar then fades out.
 */
package com.wellaren.forum.stats;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumSessionManager;
import com.wellaren.model.StatisticRow;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumStatisticsData;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import thalles.org.gerador.de.nickname.R;

public final class ForumStatisticsFragment extends Fragment {

    /**
     * Set in onCreate and read by every later step for the theme manager and forum manager, so
     * onCreate must run before any of them.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the "ARG_MODULE_ID" argument; every session and statistics call on the forum
     * manager is keyed by it.
     */
    protected long moduleId;
    /**
     * Its session field decides whether fetchStatistics opens a session before asking for
     * statistics.
     */
    private ForumAccount module;
    private CardViewNative statsCard;
    private TextView emptyView;
    /**
     * Most recent load task; the refresh handler checks its status so a click during a running
     * load starts no second one.
     */
    private StatisticsLoadTask statsTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only the exact string "DARK" selects the dark layout; any other value, lowercase "dark"
        // included, gets the light one.
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            view = inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            view = inflater.inflate(R.layout.forum_statistics_light, null);
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The account is looked up once per activity creation; later loads reuse this instance and
        // its session field.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.module = this.appContext.forumManager.getAccount(this.moduleId);

        // These views are found through the activity, not the fragment's own view, so their ids
        // must be unique in the whole activity layout.
        statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // Both start hidden so neither the card nor the empty message shows before the first
        // result arrives.
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        statsTask = new StatisticsLoadTask();
        statsTask.execute(new Void[0]);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            MenuItem menuItem = menu.findItem(R.id.menu_refresh);
            // Color.parseColor throws on a string it cannot parse; the catch below then logs it
            // and the icon stays as inflated from the menu resource.
            int color = Color.parseColor(this.appContext.themeManager.theme.ActionBarBgColor);
            int contrastColor = ColorUtils.getContrastColor(color);
            // Picks the refresh icon that stands out on the action bar: white when the contrast
            // colour is white, black for any other result.
            if (contrastColor == Color.WHITE) {
                menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                menuItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // A new task is built because a task object is started only once here; the status
                // check means a tap while loading is ignored.
                if (statsTask == null || statsTask.status == BackgroundTask.Status.FINISHED) {
                    statsTask = new StatisticsLoadTask();
                    statsTask.execute(new Void[0]);
                }
                break;
            }
        }
        // The refresh case falls through to the superclass result, so the click is not reported as
        // consumed by this method.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Unlike refresh, this reload skips the status check, so it can start while an earlier
            // task is still running.
            case 111:
                statsTask = new StatisticsLoadTask();
                statsTask.execute(new Void[0]);
                break;
        }
    }

    /**
     * Removes the progress bar only when its fade-out ends, so the bar stays visible for the fade
     * and takes no layout space afterwards.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private final class StatisticsLoadTask extends BackgroundTask {

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            // The fragment may be detached by the time the fetch returns; getString and view
            // access on a detached fragment would fail, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            // A null result means fetchStatistics caught an exception; it is shown as the empty
            // view with no toast.
            ForumSessionManager.ServiceResult<ForumStatisticsData> res = (ForumSessionManager.ServiceResult<ForumStatisticsData>) result;

            if (res != null && res.success && res.data != null) {

                // Uses the default locale's grouping, so a count of 1234567 becomes "1,234,567" in
                // an English locale.
                DecimalFormat f = new DecimalFormat();

                List<StatisticRow> rows = new ArrayList<StatisticRow>();
                // Each count is optional and only non-null ones become rows, always in the order
                // threads, posts, members, active members, online, guests.
                if (res.data.totalThreads != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = getString(R.string.total_threads);
                    row.value = f.format(res.data.totalThreads);
                    rows.add(row);
                }
                if (res.data.totalPosts != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = getString(R.string.total_posts);
                    row.value = f.format(res.data.totalPosts);
                    rows.add(row);
                }
                if (res.data.totalMembers != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = getString(R.string.total_members);
                    row.value = f.format(res.data.totalMembers);
                    rows.add(row);
                }
                if (res.data.activeMembers != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = getString(R.string.active_members);
                    row.value = f.format(res.data.activeMembers);
                    rows.add(row);
                }
                if (res.data.totalOnline != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = getString(R.string.total_online);
                    row.value = f.format(res.data.totalOnline);
                    rows.add(row);
                }
                if (res.data.guestOnline != null) {
                    StatisticRow row = new StatisticRow();
                    row.label = getString(R.string.guest_online);
                    row.value = f.format(res.data.guestOnline);
                    rows.add(row);
                }

                // A successful response with every count null is shown the same way as a failure,
                // but without a toast.
                if (rows.size() > 0) {

                    StatisticsCardList cardList = new StatisticsCardList(appContext);
                    // initChildren() iterates rows and throws on null, so rows is set before the list is
                    // used.
                    cardList.rows = rows;
                    cardList.init();

                    // The first load attaches the card; later loads replace it so a refresh
                    // updates the existing card view in place.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(cardList);
                    } else {
                        statsCard.replaceCard(cardList);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // The server message is shown only when it is non-null and non-empty; otherwise
                // the empty view alone reports the failure.
                if (res != null && res.message != null && res.message.length() > 0) {
                    Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                }
            }

            // Runs after both the success and failure paths; getView is null once the view is
            // destroyed, and any other failure is only logged.
            try {
                if (getView() != null) {
                    ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    an.setAnimationListener(new ProgressHideListener(progressBar));
                    progressBar.startAnimation(an);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return fetchStatistics();
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * Any exception from opening the session or fetching is logged and turned into a null
         * result, so the failure reaches onPostExecute.
         */
        private ForumSessionManager.ServiceResult<ForumStatisticsData> fetchStatistics() {
            ForumSessionManager.ServiceResult<ForumStatisticsData> resultObject = null;
            try {
                // Open a session first when the module has none yet
                if (module.session == null) {
                    appContext.forumManager.openSession(moduleId);
                }
                resultObject = appContext.forumManager.getStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return resultObject;
        }

        @Override
        protected final void onPreExecute() {
            // Failures finding or showing the bar, such as having no view yet, are logged and the
            // load still proceeds.
            try {
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Card with a header and one child row per StatisticRow; rows must be assigned before init(),
     * and cards holds the children built from them.
     */
    public final class StatisticsCardList extends CardWithList {

        List<StatisticRow> rows;
        private List<ListObject> cards;

        @Override
        protected final CardHeader initCardHeader() {
            StatisticsHeaderCard card = new StatisticsHeaderCard(mContext);
            // The title is stored in the header and applied to the title view in
            // setupInnerViewElements.
            card.mTitle = getString(R.string.statistics);
            return card;
        }

        public final class StatisticsHeaderCard extends CardHeader {
            public String iconUrl;

            public StatisticsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {

                    SimpleDraweeView profileIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (profileIcon != null) {
                        // An empty or null iconUrl hides the icon view entirely instead of leaving
                        // a blank space.
                        if (TextUtils.isEmpty(iconUrl)) {
                            profileIcon.setVisibility(View.GONE);
                        } else {

                            try {
                                // Passing the old controller lets Fresco reuse it when the header
                                // view is bound again; a URL that fails to load is only logged.
                                profileIcon.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setTapToRetryEnabled(false)
                                        .setOldController(profileIcon.getController())
                                        .build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }

                        }
                    }

                    TextView categoryTitle = (TextView) view.findViewById(R.id.card_header_title);
                    if (categoryTitle != null) {
                        categoryTitle.setText(this.mTitle);
                        // Applies the same "DARK" check as the fragment layout so the header title
                        // matches the theme.
                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            categoryTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            categoryTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        public StatisticsCardList(Context context) {
            super(context);
        }

        @Override
        protected final void initCard() {
            // The shadow is turned off so the card sits flat inside the fragment layout.
            setShadow(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            // The list is rebuilt on each call; every row gets the same list icon and copies its
            // label and value from the matching StatisticRow.
            cards = new ArrayList<ListObject>();

            for (StatisticRow row : rows) {
                StatisticsRowCard card = new StatisticsRowCard(this);
                card.label = row.label;
                card.value = row.value;
                card.iconRes = R.drawable.ic_view_list_grey600_18dp;
                cards.add(card);
            }
            return cards;
        }

        @Override
        public final int getChildLayoutId() {
            // Child rows follow the same theme choice as the header and the fragment layout.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            }
            return R.layout.forum_statistics_cardwithlist_item_light;
        }

        @Override
        public final View setupChildView(ListObject card, View view) {
            //Init field view
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            //load values
            StatisticsRowCard statisticsRowCard = (StatisticsRowCard) card;
            label.setText(statisticsRowCard.label);

            // Long values are cut: a 25-character value shows its first 19 characters plus "...",
            // giving 22; values of 20 characters or fewer are shown whole.
            if (statisticsRowCard.value.length() > 20) {
                value.setText(statisticsRowCard.value.substring(0, 19) + "...");
            } else {
                value.setText(statisticsRowCard.value);
            }

            icon.setImageResource(statisticsRowCard.iconRes);
            // Every row icon gets the same fixed, partly transparent tint whatever the theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        public final class StatisticsRowCard extends DefaultListObject {

            public String label;
            public String value;
            public int iconRes;

            public StatisticsRowCard(Card cardParent) {
                super(cardParent);
                // Tapping a row shows its full value in a long toast, which brings back any text
                // cut off in setupChildView.
                setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public final void onItemClick(ListObject card) {
                        StatisticsRowCard statisticsRowCard = (StatisticsRowCard) card;

                        Toast.makeText(appContext, statisticsRowCard.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
