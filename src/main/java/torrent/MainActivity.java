/*
 * Runs the app's main screen: a navigation drawer listing host names, a search view in the action
 * bar, and an options menu. onCreate restores pending toasts, sets the layout and then builds the
 * licence flag, the menu helper and the drawer, in that order. The drawer controller is created
 * there and is later called from onPostCreate, onConfigurationChanged and onOptionsItemSelected.
 * The licence flag and the search text are saved to the bundle and read back in
 * onRestoreInstanceState. addSearchViewToActionBar then puts the saved text back into a new search
 * view, and it attaches the query listeners only for licensed or free builds.
 */
package torrent;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import org.a.a.l;

import drawer.DrawerItemClickListener;
import drawer.DrawerListAdapter;
import drawer.DrawerStateListener;

import torrent.pro.R;

public class MainActivity extends SherlockFragmentActivity
{
	private final String tag = "MainActivity";
	private l log = l.a(tag);
	/**
	 * Created at the end of initializeDrawerListView and called in onPause, so that creation must
	 * stay on the onCreate path or onPause will dereference null.
	 */
	private com.f.a.b_2 adManager;
	/**
	 * Always false in a free build. In a paid build it comes from the launching intent, and on
	 * recreation it is overwritten from the saved bundle. It decides whether the search view gets
	 * its listeners.
	 */
	private boolean isAppLicensed;
	private String searchViewTextKey = "searchViewTextKey";
	/**
	 * Null until onRestoreInstanceState finds a saved value. addSearchViewToActionBar reads it to
	 * refill the search box.
	 */
	private String lastSavedSearchViewText;
	private SearchView searchView;
	/**
	 * Package-visible and static so that the intent extra read in initializeAppLicensedFlag and
	 * the saved-state bundle use one key name.
	 */
	static String appLicensedKey = "isAppLicensedKey";
	private MenuHelper optionsMenuHelper;
	/**
	 * Assigned in initializeDrawer. The later lifecycle and menu callbacks assume it is already
	 * non-null.
	 */
	private com.e.a.a.b_2 drawerController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		log.a((Object) "onCreate()");
		// Pairs with SuperActivityToast.onSaveState in onSaveInstanceState, so toasts showing
		// before recreation come back.
		SuperActivityToast.onRestoreState(savedInstanceState,this);
		setContentView(R.layout.activity_main);
		initialize(savedInstanceState);
	}

	private void initialize(Bundle savedInstanceState)
	{
		log.a((Object) "initialize()");
		// The flag must be set before the options menu is created, because
		// addSearchViewToActionBar reads it.
		initializeAppLicensedFlag();
		optionsMenuHelper = new MenuHelper(this);
		initializeDrawer(savedInstanceState);
	}

	private void initializeAppLicensedFlag()
	{
		log.a((Object) "initializeAppLicensedFlag()");
		isAppLicensed = false;
		// Example: a free build has isFreeApp true, so the flag stays false, yet search still
		// works because addSearchViewToActionBar also checks isFreeApp.
		if(!getResources().getBoolean(R.bool.isFreeApp))
		{
			// Falls back to false when the intent carries no such extra.
			isAppLicensed = getIntent().getExtras().getBoolean(MainActivity.appLicensedKey, false);
		}
	}

	/**
	 * init drawer
	 */
	private void initializeDrawer(Bundle savedInstanceState) 
	{
		log.a((Object) "initializeDrawer()");
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		NavigationItemHelper navItemHelper = new NavigationItemHelper(this);
		// The same controller instance goes to DrawerStateListener, so drawer events and the
		// activity callbacks act on shared state.
		drawerController = new com.e.a.a.b_2(this, drawerLayout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.setDrawerListener(new DrawerStateListener(this,drawerController, navItemHelper));
		initializeDrawerListView(drawerLayout, navItemHelper, savedInstanceState);
	}

	private void initializeDrawerListView(DrawerLayout drawerLayout, NavigationItemHelper navItemHelper, Bundle savedInstanceState)
	{
		log.a((Object) "initializeDrawerListView()");
		//header
		ListView listView = (ListView) findViewById(R.id.left_drawer);
		View header = getLayoutInflater().inflate(R.layout.drawer_list_view_header,null);
		// Older ListView versions accept header views only before an adapter is set, so the header
		// goes in ahead of the adapter step below.
		listView.addHeaderView(header);
		//set data adapter
		String[] data = getResources().getStringArray(R.array.host_names_array);
		ArrayAdapter<String> adapter = new DrawerListAdapter(this,data);
		TorrentSearch.setListViewAnimation(listView, TorrentSearch.ListAnimationType.LEFT_IN, adapter);
		//item click
		listView.setOnItemClickListener(new DrawerItemClickListener(this,navItemHelper));
		//set up the initial state
		if (savedInstanceState == null) 
		{
			// Opened only on a fresh start. On recreation, DrawerLayout restores its own open or
			// closed state.
			drawerLayout.openDrawer(listView);
		}
		
		//add launchCount and firstLaunchDate to shared pref
		RateAppPrompt rateAppPrompt = new RateAppPrompt(this);
		// This sits outside the savedInstanceState check, so it runs on every onCreate,
		// recreations included.
		rateAppPrompt.addLaunchCountAndFirstLaunchDateToSharedPref();
		//show changelog dialog
		com.c.c_2 changelogDialog = new com.c.c_2(this);
		// Both fields are assigned before a() is called on the object.
		changelogDialog.b = getString(R.string.whats_new_dialog_title);
		// Stylesheet for the HTML that the changelog object renders. MyPreferenceActivity sets the
		// same rules on its own changelog object.
		changelogDialog.c = "h1 { margin-left: 10px; font-size: 12pt; color: #006b9a; margin-bottom: 0px;}" +
				"li { margin-left: 0px; font-size: 12pt; padding-top: 10px; }" +
				"ul { padding-left: 30px; margin-top: 0px; }" +
				".summary { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; clear: left; }" +
				".date { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; }";
		changelogDialog.a();

		adManager = new com.f.a.b_2(this, TorrentSearch.getFeedbackLibraryKey(this));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		log.a((Object) "onPostCreate()");
		// Runs after super.onPostCreate, once any restored state has been applied.
		drawerController.a();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		log.a((Object) "onConfigurationChanged()");
		drawerController.b();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		log.a((Object) "onResume");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs on every pause and depends on adManager having been built in onCreate.
		adManager.b();
		log.a((Object) "onPause");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		SuperActivityToast.onSaveState(outState);
		log.a((Object)"In onSaveInstanceState");
		// When the search view was never built, no text is saved, so lastSavedSearchViewText stays
		// null after a restore.
		if(outState != null)
		{
			outState.putBoolean(appLicensedKey, isAppLicensed);
			if(searchView != null)
			{
				// Trimmed before saving, so "  ubuntu " is stored as "ubuntu".
				outState.putString(searchViewTextKey, searchView.getQuery().toString().trim());
				log.a((Object)("searchView text saved to bundle = "+searchView.getQuery().toString().trim()));
			}
		}
	}

	/**
	 * Restore the licensed flag and the last search view text
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		log.a((Object)"In onRestoreInstanceState");
		if(savedInstanceState != null)
		{
			isAppLicensed = savedInstanceState.getBoolean(MainActivity.appLicensedKey, false);
			lastSavedSearchViewText = savedInstanceState.getString(searchViewTextKey);
			log.a((Object)("In onRestoreInstanceState. lastSavedSearchViewText = "+lastSavedSearchViewText));
		}
		//read first: restoring the window's action bar builds the options menu, whose search view takes the saved text
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		log.a((Object)"In onCreateOptionsMenu");

		//search view
		addSearchViewToActionBar(menu);

		//add options menu
		String szAppLicensed = "isAppLicensed = "+isAppLicensed+", isFreeApp = "+getResources().getBoolean(R.bool.isFreeApp);
		MenuHelper.createOptionsMenu(getSherlock(), menu);

		// Returning true lets the menu be displayed.
		return true;
	}

	private void addSearchViewToActionBar(Menu menu)
	{
		log.a((Object)"In addSearchViewToActionBar");

		//action search
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.search_field_hint));

		// Added first, with id 0, so it sits at index 0. onPrepareOptionsMenu relies on that
		// position when it hides menu.getItem(0).
		MenuItem menuItem = menu.add(Menu.NONE,0,Menu.NONE,getString(R.string.menu_search_label));
		menuItem.setActionView(searchView);
		//action icon
		menuItem.setIcon(android.R.drawable.ic_search_category_default);
		//action show
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		//restore search view text
		String text = lastSavedSearchViewText;
		if (text != null)
		{
			// Passing false fills the box without submitting a query. clearFocus stops the
			// restored box from grabbing focus.
			searchView.setQuery(text, false);
			searchView.clearFocus();
			log.a((Object)("In restoreSearchViewText, text restored to search view = "+text));
		}
		else
		{
			log.a((Object)("In restoreSearchViewText. lastSavedSearchViewText = "+text));
		}

		//set searchView in TorrentSearch class.
		TorrentSearch.searchView = searchView;
		// In a paid build without a licence, the search view still appears but gets no listeners,
		// so submitting does nothing.
		if(isAppLicensed || getResources().getBoolean(R.bool.isFreeApp))
		{
			//add search listener
			searchView.setOnQueryTextListener(new searchview.QueryTextListener(this,searchView));
			//add search suggestions click listener
			searchView.setOnSuggestionListener(new searchview.SuggestionClickListener(this,searchView));
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		log.a((Object)"In onPrepareOptionsMenu");
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		View listView = findViewById(R.id.left_drawer);
		boolean drawerOpen =drawerLayout.isDrawerOpen(listView);
		boolean result = true;
		// With the drawer open, the search item is hidden and the super result is returned. With
		// it closed, the helper adjusts the items and the method returns true.
		if(drawerOpen == true)
		{
			menu.getItem(0).setVisible(false);
			result = super.onPrepareOptionsMenu(menu);
		}
		else
		{
			optionsMenuHelper.prepareOptionsMenu(menu);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Dispatch order: the drawer controller first, then the menu helper, then the superclass.
		// The first handler that returns true stops the chain.
		boolean handled = drawerController.a(item);
		if(handled == false)
		{
			handled = optionsMenuHelper.handleItemSelected(item);
			if(handled == false)
			{
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}
}
