/*
 * Shows one forum module's account screen as two cards: account actions and forum links.
 * onActivityCreated reads the module id, looks up the ForumAccount, hides both cards and starts
 * ForumAccountLoadTask. That task makes sure the forum config and user are loaded off the UI
 * thread, then rebuilds both cards and fades out the progress bar. The refresh menu item and
 * request code 111 start the same load again. Clicking an item opens a forum activity with
 * ARG_MODULE_ID. Sign-out clears local credentials and runs ForumSignOutTask. All inner classes
 * share appContext, moduleId and account, so onCreate and onActivityCreated must run before any
 * card is built.
 */
package com.wellaren.forum.stats;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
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

import java.util.ArrayList;
import java.util.List;

import thalles.org.gerador.de.nickname.R;

/**
 * The fragment is its own SearchView listener, so queries typed in the action-bar search box
 * arrive at onQueryTextSubmit below.
 */
public final class ForumAccountFragment extends BaseFragment implements android.support.v7.widget.SearchView.OnCloseListener, android.support.v7.widget.SearchView.OnQueryTextListener {
	/**
	 * Application context cast once in onCreate; it supplies the theme manager, forum manager and
	 * credential store used by every inner class.
	 */
	protected ApplicationContext appContext;
	/**
	 * Read from the "ARG_MODULE_ID" argument and passed to every forum manager call and to every
	 * activity this screen launches.
	 */
	protected long moduleId;

	/**
	 * Set in onCreateOptionsMenu; onQueryTextSubmit collapses it after starting a search.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;

	private CardViewNative accountCard;
	private CardViewNative forumCard;

    /**
     * Fetched once in onActivityCreated. loadAccount fills its config and user, the card lists
     * read its flags, and sign-out sets its user to null.
     */
    private ForumAccount account;

    /**
     * Most recent load task; the refresh action reads its status so that a press while a load is
     * still running starts nothing.
     */
    private ForumAccountLoadTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework never calls onCreateOptionsMenu, and the refresh and
		// search items would not appear.
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view;
	    // Layout variant depends on the theme string: exactly "DARK" gives the dark layout, and
	    // any other value gives the light one.
	    if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
        {
	    	view = inflater.inflate(R.layout.forum_account_dark, null);
        }  else
        {
        	view = inflater.inflate(R.layout.forum_account_light, null);
        }	    
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong returns 0 when the key is missing, so the arguments must carry
		// ARG_MODULE_ID for the account lookup to find this module.
		this.moduleId = getArguments().getLong("ARG_MODULE_ID");
		this.account = this.appContext.forumManager.getAccount(this.moduleId);

		// The cards are found through the activity's view tree. Both are hidden until the first
		// load finishes so that no half-built card shows.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		
		loadTask = new ForumAccountLoadTask();
        loadTask.execute(new Void[0]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		// Any exception while setting up the menu is logged, and the inflated menu is still shown
		// as it stands.
		try
        {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);
            // Search needs guest search or a signed-in user. Even then it is shown only when the
            // host is MainActivity; any other host hides it.
            if (account.isGuestSearchEnabled() || account.isSignedIn())
            {
            	if(!(getActivity() instanceof MainActivity)) {
					searchItem.setVisible(false);
				} else {
					searchItem.setVisible(true);
					searchView = (SearchView) searchItem.getActionView();
					try {
						searchView.setIconifiedByDefault(true);
						searchView.setQueryHint(getString(R.string.search_hint));
						// Searchable info comes from the host activity's component; if the search
						// service is unavailable, that step is skipped and the listeners are still
						// attached.
						android.app.SearchManager searchManager = (android.app.SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
						if (searchManager != null) {
							android.app.SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
							searchView.setSearchableInfo(info);
						}

						searchView.setOnQueryTextListener(this);
						searchView.setOnCloseListener(this);
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}

					// Icon colour follows the action bar background: if the contrasting colour is
					// white, the white icons are used. An unparseable colour string throws in
					// Color.parseColor and is logged by the outer catch.
					if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
						refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
						searchItem.setIcon(R.drawable.ic_search_white_24dp);
					} else {
						refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
						searchItem.setIcon(R.drawable.ic_search_black_24dp);
					}
				}
            }
            else
            {
                searchItem.setVisible(false);
            }
            
        }catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {			
		switch (item.getItemId()) {
	        case R.id.menu_refresh:
	            // Starts a new load only when none exists or the last one finished; presses during
	            // a running load do nothing. Every item then falls through to the superclass.
	            if ( loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
	                loadTask = new ForumAccountLoadTask();
	                loadTask.execute(new Void[0]);
	            }
	            break;
	    }		
		return super.onOptionsItemSelected(item);
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 111 starts a fresh load whatever resultCode says.
		if (requestCode == 111) {
			//Refresh
			loadTask = new ForumAccountLoadTask();
            loadTask.execute(new Void[0]);
		}
	}
	
	/**
	 * Runs loadAccount in the background, then rebuilds both cards. onPostExecute ignores the
	 * Boolean result, so the cards are built from whatever state account holds after the attempt.
	 */
	private class ForumAccountLoadTask extends BackgroundTask
	{				
		@Override
		protected Object doInBackground()
		{
			return loadAccount();
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			// The task can finish after the fragment is detached. Then getString and the theme
			// lookups would fail, so nothing is touched.
			if (isAdded()) {

				//Account
				ForumAccountCardList accountList = new ForumAccountCardList(appContext);
				accountList.init();
				// The first load attaches the list to the view; later loads pass it to replaceCard() on the
				// card already set.
				if (accountCard.getCard() == null) {
					accountCard.setCard(accountList);
				} else {
					accountCard.replaceCard(accountList);
				}
				accountCard.setVisibility(View.VISIBLE);

				//Forum
				ForumInfoCardList forumInfoList = new ForumInfoCardList(appContext);
				forumInfoList.init();
				if (forumCard.getCard() == null) {
					forumCard.setCard(forumInfoList);
				} else {
					forumCard.replaceCard(forumInfoList);
				}
				forumCard.setVisibility(View.VISIBLE);
	            try
	    		{
	    			// getView() can be null once the view is destroyed; in that case the progress
	    			// bar is left as it is.
	    			if (getView() != null) {
	    				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);

	    				// The fade alone would leave the bar visible once the animation ends, so
	    				// the listener sets it to GONE at the end.
	    				Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						a.setAnimationListener(new ProgressHideListener(progress));
						progress.startAnimation(a);
	    			}
	    		}
	    		catch(Exception ex)
	    		{
	    			ErrorLogger.log(ex);
	    		}
			}
		}

		@Override
		protected void onCancelled()
		{
		}
		
		/**
		 * Loads lazily: config only when absent, and the user only when absent. Any exception is
		 * logged and returns false, so a failing config load also skips the user load.
		 */
		private Boolean loadAccount()
		{
			try
			{	
                if (account.config == null)
                {
                    appContext.forumManager.loadConfig(moduleId);
                }

                if (account.user == null)
                {
                    // Logs in with the stored credentials only when the forum manager has no
                    // session, so loadUser always runs with some session attempt behind it.
                    if (!appContext.forumManager.hasSession()) {
                        String username = appContext.credentialStore.getUsername(account);
                        String password = appContext.credentialStore.getPassword(account);
                        appContext.forumManager.login(username, password);
                    }
                    appContext.forumManager.loadUser(moduleId);
                }				

				return true;
			}
			catch(Exception ex)
			{
				ErrorLogger.log(ex);
				return false;
			}			
		}

		@Override
		protected void onPreExecute()
		{
			try
			{
				// Shows the bar before the background work starts. A missing view throws here, and
				// the exception is only logged.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			}
			catch(Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}	
	}
	
	/**
	 * Animation listener whose only job is to make the progress bar GONE when the fade-out ends.
	 */
	final class ProgressHideListener implements Animation.AnimationListener 
	{
		   private ProgressBar progressBar;
		   public ProgressHideListener(ProgressBar progressBar) {
		       this.progressBar = progressBar;
		   }

		   @Override
		   public void onAnimationStart(Animation animation) {
		   }

		   @Override
		   public void onAnimationRepeat(Animation animation) {
		   }

		   @Override
		   public void onAnimationEnd(Animation animation) {
		       progressBar.setVisibility(View.GONE);
		   }
	}

	/**
	 * Card listing forum-wide links. init() builds the header, card settings and rows through the
	 * overrides below.
	 */
	public final class ForumInfoCardList extends CardWithList
	{
		private List<ListObject> items; 
	    public ForumInfoCardList(Context context) {
	    	super(context);
	    }
	    
	    @Override
	    protected CardHeader initCardHeader() {
	        // The header gets only a title; with no avatarUrl its icon stays hidden.
	        ForumInfoHeaderCard header = new ForumInfoHeaderCard(mContext);
	        header.mTitle = getString(R.string.forum);
	        return header;
	    }	
	    
	    @Override
	    protected void initCard() {
	    	setShadow(false);
	    }

	    @Override
	    protected List<ListObject> initChildren() {
	        items = new ArrayList<ListObject>();
	        // People needs a loaded config and people not disabled, plus either guestPeopleEnabled
	        // equal to "1" or a signed-in user. Example: a guest with guestPeopleEnabled "0" sees
	        // only Statistics.
	        if (account.config != null && !account.isPeopleDisabled()
	                && ((account.config.guestPeopleEnabled != null && account.config.guestPeopleEnabled.equals("1")) || account.isSignedIn())) {
		        ForumInfoItem peopleItem = new ForumInfoItem(this);
		        peopleItem.title = getString(R.string.people);
		        peopleItem.action = "PEOPLE";
		        peopleItem.iconResId = R.drawable.ic_group_grey600_48dp;	
		        items.add(peopleItem);
	        }
        
	        // Statistics is added unconditionally, so this list always has at least one row.
	        ForumInfoItem statisticsItem = new ForumInfoItem(this);
	        statisticsItem.title = getString(R.string.statistics);
	        statisticsItem.action = "STATISTICS";
	        statisticsItem.iconResId = R.drawable.ic_view_list_grey600_18dp;	
	        items.add(statisticsItem);
	        
	        return items;
	    }

		@Override
		public View setupChildView(ListObject card,
				View view) {

			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value= (TextView) view.findViewById(R.id.row_value);
        
			ImageView icon = (ImageView) view.findViewById(R.id.icon);	        
	        
	        ForumInfoItem infoItem = (ForumInfoItem) card;		        
	        label.setText(infoItem.title);
	        // value is never assigned for these rows, and a null text leaves the value column
	        // empty.
	        value.setText(infoItem.value);
	        icon.setImageResource(infoItem.iconResId);
	        // The tint is one fixed colour at alpha 200, whichever theme is active.
	        icon.setColorFilter(Color.argb(200, 60, 178, 239));
	        
			return view;
		}
		
		@Override
		public int getChildLayoutId() {
			// Row layout uses the same "DARK" test as the fragment layout, so rows match the
			// screen theme.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else  {
				return R.layout.forum_account_cardwithlist_item_light;
			}				
		}
	    
	    public final class ForumInfoHeaderCard extends CardHeader
	    {	        
	        /**
	         * A null or empty value hides the header image instead of loading one.
	         */
	        public String avatarUrl;
	        
	        public ForumInfoHeaderCard(Context context) {
	            super(context, R.layout.forum_account_cardwithlist_header_main);
	        }
	    
	        @Override
	        public void setupInnerViewElements(View view) {
	            if (view != null){
	            	SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);	
	                if (avatar != null) { 
	                	// ForumInfoCardList.initCardHeader() sets no avatarUrl, so this header's icon is hidden
	                	// unless someone else sets it.
	                	if (TextUtils.isEmpty(avatarUrl)) {
	                		avatar.setVisibility(View.GONE);
	                	} else {
	                		try {
		                		// setOldController hands over the previous controller, so a rebind
		                		// reuses it. Any error building the request is logged, and the
		                		// title is still set.
		                		avatar.setController(Fresco.newDraweeControllerBuilder()
		    							        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
		    							        .setTapToRetryEnabled(false)
		    							        .setOldController(avatar.getController())
		    							        .build());
	                		} catch (Exception ex) {
	                			ErrorLogger.log(ex);
	                		}
	                	}
	                }
	                
	                TextView title = (TextView) view.findViewById(R.id.card_header_title);
	                if (title != null) {
	                    // Title colour comes from the theme resources, so it contrasts with either
	                    // card background.
	                    title.setText(mTitle);
	                    if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
	        				title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
	        			} else  {
	        				title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
	        			}	                    
	                }
	            }
	          }
	    }		    
	
	    /**
	     * Row model for the forum card. action holds the key the click listener dispatches on.
	     */
	    public final class ForumInfoItem extends DefaultListObject {
	    	
	        public String title;
	        public String value;
	        public int iconResId;
	        public String action;
	
	        public ForumInfoItem(Card parent) {
	            super(parent);
	            
	            // Each item installs its own listener; the listener casts the clicked object back
	            // and opens the activity matching its action, passing the module id.
	            setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(ListObject card) {
						ForumInfoItem item = (ForumInfoItem) card;
						if (item.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
			    			intent.putExtra("ARG_MODULE_ID", moduleId);
			                getActivity().startActivity(intent);
						}
					}
				});
	        }
	
	    }
	}
		
	/**
	 * Card listing account actions. Which rows appear depends on sign-in state and the forum
	 * config.
	 */
	public final class ForumAccountCardList extends CardWithList
	{
		private List<ListObject> items; 
	    public ForumAccountCardList(Context context) {
	    	super(context);
	    }
	    
	    @Override
	    protected CardHeader initCardHeader() {
	        ForumAccountHeaderCard header = new ForumAccountHeaderCard(mContext);
	        // The user name and avatar are used only when signed in with a non-empty user name.
	        // Otherwise the title is the generic account label and avatarUrl stays null, which
	        // selects the default avatar.
	        if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
	        	header.mTitle = account.user.userName;
	        	header.avatarUrl = account.user.avatarUrl;
	        } else {
	        	header.mTitle = getString(R.string.account);
	        }
	        return header;
	    }	
	    
	    @Override
	    protected void initCard() {
	    	setShadow(false);
	    }

	    @Override
	    protected List<ListObject> initChildren() {
	        items = new ArrayList<ListObject>();
	        
	        // Example: signed out with signUpEnabled "1" gives Sign in and Sign up. Signed in with
	        // messages enabled and conversations disabled gives Messages, Profile and Sign out.
	        if (!account.isSignedIn()) {
		        ForumAccountItem accountCardItem = new ForumAccountItem(this);
		        accountCardItem.title = getString(R.string.sign_in);
		        accountCardItem.action = "SIGNIN";
		        accountCardItem.iconResId = R.drawable.ic_person_grey600_18dp;	
		        items.add(accountCardItem);
	        }
	        
	        // Sign up needs a loaded config whose signUpEnabled is exactly "1"; a null config or
	        // flag hides it.
	        if (!account.isSignedIn() && account.config != null && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1")) {
		        ForumAccountItem accountCardItem2 = new ForumAccountItem(this);
		        accountCardItem2.title = getString(R.string.sign_up);
		        accountCardItem2.action = "SIGNUP";
		        accountCardItem2.iconResId = R.drawable.ic_person_grey600_18dp;	
		        items.add(accountCardItem2);
	        }
	
	        if (account.isSignedIn() && account.isMessageEnabled()) {
		        ForumAccountItem accountCardItem3 = new ForumAccountItem(this);
		        accountCardItem3.title = getString(R.string.messages);
		        accountCardItem3.action = "MESSAGE";
		        accountCardItem3.iconResId = R.drawable.ic_message_grey600_18dp;	
		        items.add(accountCardItem3);
	        }
	
	        if (account.isSignedIn() && account.isConversationEnabled()) {
		        ForumAccountItem accountCardItem3 = new ForumAccountItem(this);
		        accountCardItem3.title = getString(R.string.conversations);
		        accountCardItem3.action = "CONVERSATION";
		        accountCardItem3.iconResId = R.drawable.ic_message_grey600_18dp;	
		        items.add(accountCardItem3);
	        }
	        
	        // Profile and Sign out both appear only when signed in, in that order, after any
	        // message rows.
	        if (account.isSignedIn()) {
		        ForumAccountItem accountCardItemProfile = new ForumAccountItem(this);
		        accountCardItemProfile.title = getString(R.string.profile);
		        accountCardItemProfile.action = "PROFILE";
		        accountCardItemProfile.iconResId = R.drawable.ic_account_circle_grey600_48dp;	
		        items.add(accountCardItemProfile);
	        }
	
	        if (account.isSignedIn()) {
		        ForumAccountItem accountCardItemSignOut = new ForumAccountItem(this);
		        accountCardItemSignOut.title = getString(R.string.sign_out);
		        accountCardItemSignOut.action = "SIGNOUT";
		        accountCardItemSignOut.iconResId = R.drawable.ic_person_grey600_18dp;	
		        items.add(accountCardItemSignOut);
	        }
	        
	        return items;
	    }

		@Override
		public View setupChildView(ListObject card,
				View view) {

			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value= (TextView) view.findViewById(R.id.row_value);
        
			ImageView icon = (ImageView) view.findViewById(R.id.icon);	        
	        
			ForumAccountItem accountItem = (ForumAccountItem) card;		        
	        label.setText(accountItem.title);
	        value.setText(accountItem.value);
	        icon.setImageResource(accountItem.iconResId);
	        icon.setColorFilter(Color.argb(200, 60, 178, 239));
	        
			return view;
		}
		
		@Override
		public int getChildLayoutId() {
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else  {
				return R.layout.forum_account_cardwithlist_item_light;
			}			
		}
	    
	    public final class ForumAccountHeaderCard extends CardHeader
	    {	        
	        public String avatarUrl;
	        
	        public ForumAccountHeaderCard(Context context) {
	            super(context, R.layout.forum_account_cardwithlist_header_main);
	        }
	    
	        @Override
	        public void setupInnerViewElements(View view) {
	            if (view != null){
	            	SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);	
	                if (avatar != null) {
	                	try {
		                	// An empty avatarUrl loads a bundled default avatar that matches the
		                	// theme. Otherwise the URL is parsed and fetched, and any failure is
		                	// logged.
		                	if (TextUtils.isEmpty(avatarUrl)) {
		                		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			    					avatar.setController(Fresco.newDraweeControllerBuilder()
		        							        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
		        							        .setTapToRetryEnabled(false)
		        							        .setOldController(avatar.getController())
		        							        .build());
		        				} else  {
			    					avatar.setController(Fresco.newDraweeControllerBuilder()
		        							        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
		        							        .setTapToRetryEnabled(false)
		        							        .setOldController(avatar.getController())
		        							        .build());
		        				}
		                	} else {
		    					avatar.setController(Fresco.newDraweeControllerBuilder()
		    							        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
		    							        .setTapToRetryEnabled(false)
		    							        .setOldController(avatar.getController())
		    							        .build());
		                	}
	                	} catch (Exception ex) {
	                		ErrorLogger.log(ex);
	                	}
	                	
	                }
	                
	                TextView title = (TextView) view.findViewById(R.id.card_header_title);
	                if (title != null) {
	                    title.setText(mTitle);
	                    if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
	        				title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
	        			} else  {
	        				title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
	        			}	                    
	                }
	            }
	          }
	    }		    
	
	    /**
	     * Row model for the account card, dispatched by action just like ForumInfoItem.
	     */
	    public final class ForumAccountItem extends DefaultListObject {
	    	
	        public String title;
	        public String value;
	        public int iconResId;
	        public String action;
	
	        public ForumAccountItem(Card parent) {
	            super(parent);
	            
	            setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(ListObject card) {
						ForumAccountItem item = (ForumAccountItem) card;
						if (item.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (item.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (item.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
			    			intent.putExtra("ARG_MODULE_ID", moduleId);							
			                getActivity().startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
			    			intent.putExtra("ARG_MODULE_ID", moduleId);							
			                getActivity().startActivity(intent);
						} else if (item.action.equals("PROFILE")) {
							// Profile opens only while still signed in and passes the user's name
							// and id, because account.user is read here.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
				    			intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
				                getActivity().startActivity(intent);		
							}
							
						} else if (item.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
			    			intent.putExtra("ARG_MODULE_ID", moduleId);
			    			// Started through the host activity, so the result with request code 3
			    			// is delivered to the activity's onActivityResult.
			    			getActivity().startActivityForResult(intent, 3);		
						} else if (item.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
			    			intent.putExtra("ARG_MODULE_ID", moduleId);
			    			getActivity().startActivityForResult(intent, 7);		
						} else if (item.action.equals("SIGNOUT")) {
							// Sign-out asks for confirmation first. The negative button has no
							// listener, so "no" only dismisses the dialog.
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Local state and stored credentials are cleared at
													// once on the UI thread while the server logout runs
													// in the background. The cast below requires the
													// host to be MainActivity.
													account.user = null;
													appContext.credentialStore.setUsername(account, null);
													appContext.credentialStore.setPassword(account, null);
													new ForumSignOutTask().execute(new Void[0]);
													((MainActivity) getActivity()).refresh();
												}
											})
									.setNegativeButton(getString(R.string.no), null).show();									
						}
					}
				});
	        }
	
	    }

	}
	
	
	/**
	 * Logs out of the module on the server, then drops the session token and cookie whatever
	 * logout returned.
	 */
	private class ForumSignOutTask extends BackgroundTask {
		private boolean signedOut;

		@Override
		protected Object doInBackground() {
			signedOut = appContext.forumManager.logout(moduleId);
			appContext.forumManager.sessionToken = null;
			appContext.forumManager.sessionCookie = null;

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
		}
	}	
	
	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Hands the query and module id to the search activity, then collapses the action view so
		// the search box closes again.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", s);
		getActivity().startActivity(intent);
		searchItem.collapseActionView();
		// true marks the submit as handled, so SearchView does not launch its own search intent as
		// well.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// false keeps SearchView's default handling of each typed change.
		return false;
	}
}
