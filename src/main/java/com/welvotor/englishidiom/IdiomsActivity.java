/*
 * Hosts the idiom-category screen. A navigation drawer lists every category read from the WordDao,
 * and picking one swaps a VocListFragment for that category into frame_container. currentCategory,
 * db and prefs are held in static fields, so one copy is shared across instances. selectedCategory
 * records which drawer row to return to. Back steps from the config fragment to the pager, and
 * from other fragments to the list; at the list, back first opens the drawer and a second press
 * finishes. onCreate also shows ads depending on AdConfig and stored prefs, and fetches a remote
 * JSON value that sets the interstitial rate.
 */
package com.welvotor.englishidiom;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import app.dictionary.Category;
import app.dictionary.WordDao;
import app.idiom.ui.AdConfig;
import app.idiom.ui.AdController;
import app.idiom.ui.VocConfigFragment;
import app.idiom.ui.VocListFragment;
import app.idiom.ui.VocPagerFragment;
import com.welvotor.dictionarylibrary.DictionaryController;
import adapter.NavDrawerAdapter;
import model.NavDrawerItem;
import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdiomsActivity extends AppCompatActivity {
	/**
	 * Set by showCategory and onCreate; onBackPressed and startTest read its id, so it must be
	 * assigned before either runs.
	 */
	public static Category currentCategory;
    /**
     * Opened in onCreate and closed in finish; because the field is static, each new activity
     * instance replaces the previous DAO.
     */
    public static WordDao db;

    public static AppPrefs prefs ;

    AdController app;

    private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private CharSequence originalTitle;
	private CharSequence currentTitle;
	private NavDrawerAdapter drawerAdapter;
	private ArrayList<NavDrawerItem> drawerItems;
	ArrayList<Category> categories ;
	private TypedArray drawerIcons;
	private ActionBar actionBar;
	private Toolbar toolbar;
	/**
	 * Together with drawerOpenRequested this makes back at the list a two-step exit: the first
	 * press opens the drawer and sets the request flag, the second finishes.
	 */
	public Boolean atTopLevel = true;
	public Boolean drawerOpenRequested = false;
	/**
	 * A position in categories, not a category id; it comes from the launching intent's catid
	 * extra and from drawer clicks.
	 */
	public int selectedCategory = 0;

	/**
	 * Replaces whatever fragment is in frame_container with a new VocListFragment for
	 * categories.get(position), passing that category's id parsed as an int under catID, so the id
	 * must be numeric or parseInt throws. The position is also saved as cat_pos, the drawer row is
	 * checked, the title is updated through setTitle and the drawer is closed.
	 */
	private void showCategory(int position) {
		Fragment fragment;
        fragment = new VocListFragment();

		Bundle args = new Bundle();
		currentCategory = categories.get(position);
        prefs.putInt("cat_pos", position);
		args.putInt("catID",
				Integer.parseInt(categories.get(position).getId()));
		fragment.setArguments(args);

		getSupportFragmentManager().beginTransaction()
			.replace(R.id.frame_container, fragment)
			.commit();


		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		setTitle(categories.get(position).getTitle());

		drawerLayout.closeDrawer(drawerList);
	}
	
	private void initActionBar() {

		actionBar = getSupportActionBar();
	}

    public void lookupWord(String word){

        new DictionaryController(IdiomsActivity.this).showWord(word);
    }

	@Override
	public void finish() {
		// Closes the shared db whenever the activity ends through finish, including the second
		// back press at the list.
		db.close();
		super.finish();
	}

	@Override
	public void onBackPressed() {

        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment f = fm.findFragmentById(R.id.frame_container);
            // From the config screen, back returns to the pager at the position stored as voc_pos
            // in the ielts preferences (0 if absent), adding catID for the current category to the
            // arguments that newInstance set.
            if (f instanceof VocConfigFragment) {

                Fragment m = VocPagerFragment.newInstance(getSharedPreferences("ielts", MODE_PRIVATE).getInt("voc_pos", 0)) ;

                Bundle args = m.getArguments();
                args.putInt("catID",
                        Integer.parseInt(currentCategory.getId()));

                m.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, m)
                        .commit();
                // Returns early so the top-level and drawer logic below does not also run for this
                // press.
                return;
            }else if (f instanceof VocListFragment) {
                atTopLevel = true;
                // If the user closed the drawer since the last back press, the two-step exit
                // starts over.
                if (!drawerLayout.isDrawerOpen(drawerList))
                    drawerOpenRequested = false;
            } else
                atTopLevel = false;
            // Example: at the list with the drawer closed, the first back opens the drawer; a
            // second back with the drawer still open calls finish.
            if (atTopLevel) {
                if (!drawerOpenRequested) {
                    drawerLayout.openDrawer(drawerList);
                    drawerOpenRequested = true;
                } else {
                    finish();
                }
            } else {
                // Any fragment other than the list or config screen leads back to the list of the
                // selected category.
                drawerOpenRequested = false;
                showCategory(selectedCategory);
                atTopLevel = true;
            }

        }
        catch (Exception | NoSuchFieldError er){
        }

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen is requested before super.onCreate and setContentView so the window is
		// created without the status bar.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception er) {
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_idiom_lib);
		toolbar = (Toolbar) findViewById(R.id.tool_bar);

		setSupportActionBar(toolbar);

		initActionBar();
        // prefs and db are created before the drawer is built, because getAllCategories and
        // showCategory depend on them.
        prefs=new AppPrefs(this);
        app = (AdController) getApplication();
        app.attachActivity(this);
        try {
            db = new WordDao(this);
        }
        catch (Exception err){

        }
		

		
		originalTitle = currentTitle = getTitle();
		

		 // Navigation menu titles
        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
 
        // Categories menu icons
        drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
 
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

     
        // List view
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
 
        // Each drawer row carries its index as a string, so row i matches categories.get(i) and
        // click positions map directly to categories.
        drawerItems = new ArrayList<NavDrawerItem>();

		categories= db.getAllCategories();


		if (categories.size()>0   ){
			int i=0;
			for(Category cat :categories) {
				drawerItems.add(
						new NavDrawerItem(
								cat.getTitle(),
								// Name of navigation item
								R.drawable.ic_access,
								// Icon
								false,
								Integer.toString(i)
						));

				i++;
			}

			Intent intent =  getIntent();
			Bundle data= intent.getExtras();
			// catid is read as a position in categories and defaults to 0; it must be less than
			// the list size for get to succeed.
			this.selectedCategory=data.getInt("catid", 0);
			currentCategory=categories.get(selectedCategory);
		}

        // Recycle the typed array
        drawerIcons.recycle();
        

        drawerList.setOnItemClickListener(new ItemClickListener());
 
        // Getting the adapter for the slider menu
        drawerAdapter = new NavDrawerAdapter(getApplicationContext(),drawerItems);
        // Setting the nav drawer list adapter
        drawerList.setAdapter(drawerAdapter);
 
        // enabling action bar app icon and behaving it as toggle button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
 
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar,
                R.string.app_name, R.string.app_name) {
        	
        	// While the drawer is open the bar shows the activity's original title; on close it
        	// returns to currentTitle, which setTitle keeps current.
        	@Override
            public void onDrawerOpened(View view) {


        		actionBar.setTitle(originalTitle);
                // calling onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }

			@Override
            public void onDrawerClosed(View drawerView) {
                // Restore the current title
            	actionBar.setTitle(currentTitle);
                // calling onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }
        };

        
        drawerLayout.setDrawerListener(drawerToggle);


        // On recreation the fragment manager restores the existing fragment, so a new list
        // fragment is added only on first creation.
        if (savedInstanceState == null) {
            
            showCategory(selectedCategory);
            
        }

		// Displaying banner ad
		if (AdConfig.adsDisabled==false){
            app.showBanner(this,prefs, AdConfig.bannerAdUnitId);
		}

		try {
			//Keeps the screen active (avoids dimming and locks)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
		catch (Exception er)
		{}

        try {
            //Keeps the screen active (avoids dimming and locks)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch (Exception er)
        {}
		try {
			// Volume keys control the media volume
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		catch (Exception er)
		{
		}
        // With the default adrate of 100, N is uniform over 0..99 and N <= 18 holds for 19 of
        // those 100 values; a larger stored adrate lowers that share, and adrate must be positive
        // for nextInt. lastclickad is then set to the current time plus 20000 ms.
        if (!AdConfig.adsDisabled &&  prefs.shouldShowInterstitial()) {
			int freq = prefs.getInt("adrate", 100);
			final int N = new Random().nextInt(freq);
			boolean ok = N <= 18;
			if (ok ) {

                 app.showInterstitial(this, prefs);
				long delay= 4000*5;
                prefs.putLong("lastclickad", System.currentTimeMillis() + delay);


			}

        }

		// Asynchronous fetch. On a 200 response the raw body is stored as promote and the adrate
		// of the last element of the JSON array is saved. The interstitial check above has already
		// run, so the new rate only affects a later onCreate.
		Ion.with(this).load("http://apps.example/promote?package=" + getPackageName())
				.asString()
				.withResponse()
				.setCallback( new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> result) {

						if (result!=null && result.getHeaders().code()==200)
						{
							prefs.putString( "promote", result.getResult());
							//apply promote
							String promoteData=result.getResult();
							 try {
								JSONArray jArrPromotes =  new JSONArray(promoteData);
								JSONObject promote= jArrPromotes.getJSONObject(jArrPromotes.length()-1);
								prefs.putInt( "adrate", promote.getInt("adrate"));

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mn_activity_list_idioms, menu);
		
		// Get the SearchView and set the searchable configuration
	    SearchManager searchManager =
	           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
	    // Assumes current activity is the searchable activity
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	    
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Activate the navigation drawer toggle
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
 
		
		switch(item.getItemId()) {
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
    protected void onPause() {
        
        super.onPause();
    }
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The drawer layout is made visible each time the activity returns to the foreground.
		drawerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class ItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

            // Records the click in prefs before switching, and keeps selectedCategory in step so
            // back from other fragments returns to this row.
            prefs.recordClick();
			selectedCategory = position;
			showCategory(position);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// overrides default behavior and sets the current title
		currentTitle = title;
		actionBar.setTitle(title);
	}

	
	/**
	 * Button handler that opens the test screen for currentCategory, passing its id as an Integer
	 * under catId, a different key from the catid extra read in onCreate.
	 */
	public void startTest(View v){
        Intent intent = new Intent(this, IdiomLibTestActivity.class);
		Integer id = Integer.valueOf(currentCategory.getId());
        intent.putExtra("catId", id);
        startActivity(intent);
	}

}
