/*
 * Drives a navigation drawer that lists apps and a message banner, both built from a JSON
 * document. On a fresh start, onActivityCreated first parses the copy cached in default
 * preferences under "app_msg" and then queues a network request whose listeners receive this
 * fragment. parseAppList merges entries into appItems, updates messageItem, caches the raw JSON,
 * checks each app against installed packages and refills the list adapter. The host activity must
 * implement NavigationDrawerCallbacks and must call setUp before any parse that may open the
 * drawer. appItems and messageItem survive recreation through the saved-instance Bundle.
 */
package com.minenia.utlib.android;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.base.lib.util.DateHelper;
import com.base.lib.util.JsonHelper;
import com.common.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationDrawerFragment extends Fragment {
	/**
	 * Shared with other screens; holds lastMenuUpdate and the menuOpenDone flag, which outlive
	 * this fragment.
	 */
	UtilApplication application;

	/**
	 * Merged in place by each parseAppList call and saved to the Bundle, so entries persist
	 * between parses until a non-positive LUID removes them.
	 */
	private ArrayList<AppItem>	appItems;
	MessageItem 				messageItem;
	AppListAdapter 				appAdapter;
	private SharedPreferences	preferences;
	private RequestQueue		requestQueue;
	
	ActionBarDrawerToggle 		drawerToggle;
	
	private NavigationDrawerCallbacks 		callbacks;
	private DrawerLayout 		drawerLayout;
	private View 				drawerView;
	private ListView 			drawerList;
	private LinearLayout		messageBox;
	private TextView			messageText;
	private ImageView			linkImage;
	private Button				quitButton;

	/**
	 * Fails fast with a clearer ClassCastException when the host activity does not implement
	 * NavigationDrawerCallbacks.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		application = (UtilApplication) activity.getApplication();
		
		try {
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement" +
					" NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The layout must contain every view looked up below, since each lookup is used without a
		// null check.
		LinearLayout returnView = (LinearLayout) inflater.inflate(LayoutIds.fragment_navigation_drawer, container, false);
		drawerList = (ListView) returnView.findViewById(android.R.id.list);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		
		quitButton = (Button) returnView.findViewById(ViewIds.menuQuit);
		quitButton.setOnClickListener(new DrawerButtonClickListener(this));
		
		messageBox = (LinearLayout) returnView.findViewById(ViewIds.LutMsgBox);
		messageBox.setOnClickListener(new OpenUrlClickListener(this));
		
		messageText = (TextView) returnView.findViewById(ViewIds.LutMsgText);
		
		linkImage = (ImageView) returnView.findViewById(ViewIds.imgLink);
				
		return returnView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu would never be called for this fragment.
		setHasOptionsMenu(true);
		requestQueue = ((UtilApplication) this.getActivity().getApplication()).requestQueue;
		appAdapter = new AppListAdapter(getActivity());
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		
		// Parsing the cached JSON before the network load lets the drawer show the last known list
		// at once, even offline.
		if(savedInstanceState == null) {
			appItems = new ArrayList<AppItem>();
			messageItem = new MessageItem();
			
			String jsonString = preferences.getString("app_msg", null);
			if(jsonString != null) {
				parseAppList(jsonString);
			}
			
			loadAppList(false);
		} else {
			// A restored instance skips the network and rebuilds the adapter from the saved items;
			// an empty list keeps later merges from failing on null.
			appItems = savedInstanceState.getParcelableArrayList("app_item_list");
			messageItem = savedInstanceState.getParcelable("msg_data");
			updateMessageBox(messageItem);
			
			appAdapter.clear();
			if(appItems == null) {
				appItems = new ArrayList<AppItem>();
			} else {
				appAdapter.addItems(appItems);
			}
			drawerList.setAdapter(appAdapter);
		}
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(drawerView);
	}
	
	/**
	 * Returns false until setUp has supplied a DrawerLayout.
	 */
	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		setUp(fragmentId, drawerLayout, DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	/**
	 * fragmentId must name the drawer view in the activity's layout, so call this after the
	 * activity's content view is set.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, int lockMode) {
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		
		this.drawerLayout.setDrawerLockMode(lockMode);
		this.drawerLayout.setDrawerShadow(DrawableIds.drawer_shadow, Gravity.START);
	
		ActionBar actionBar = getActivityActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		
		drawerToggle = new DrawerToggle(this, this.getActivity(), this.drawerLayout, DrawableIds.ic_drawer, ResourceIds.navigation_drawer_open, ResourceIds.navigation_drawer_close);
		// The posted runnable runs on the UI thread after the current layout pass, not during
		// setUp.
		this.drawerLayout.post(new DrawerRunnable(this));
		this.drawerLayout.setDrawerListener(drawerToggle);
	}
	
	/**
	 * Closes the drawer first, then reports the chosen package name and its installed flag; other
	 * positions index into appAdapter.
	 */
	void selectItem(int position) {
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		}
		
		if (callbacks != null) {
			String packageName;
			boolean installed;
			
			// 999 is the position reported by the quit button
			if(position == 999) {
				packageName = "ACTION_QUIT";
				installed = false;
			} else {
				packageName = appAdapter.getItem(position).packageName;
				installed = appAdapter.getItem(position).installed;
			}
			
			callbacks.onDrawerItemSelected(packageName, installed);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a selection after detach does not call into the departed activity.
		callbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putParcelableArrayList("app_item_list", appItems);
		outState.putParcelable("msg_data", messageItem);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle resync its drawer indicator after a rotation or similar change.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The reload menu and the title-and-logo action bar appear only while the drawer is open.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(MenuIds.app_list, menu);
			setupActionBar();
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toggle gets the first chance, so the home button opens and closes the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		if (item.getItemId() == ViewIds.action_app_list_reload) {
			// force is true here and false on startup; ResponseListener receives it.
			loadAppList(true);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void setupActionBar() {
		
		ActionBar actionBar = getActivityActionBar();
				
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setLogo(DrawableIds.acb_icon_kantan);
		actionBar.setTitle(ResourceIds.lut_top_menu);
	}

	private ActionBar getActivityActionBar() {
		Activity activity = getActivity();
		return activity == null ? null : activity.getActionBar();
	}
	
	/**
	 * Fetches the list as plain text; the tag lets the shared queue cancel this request by tag.
	 */
	private void loadAppList(boolean force) {
		StringRequest jsonRequest = new StringRequest(Request.Method.GET,
				"http://doc.example/utils/app_list.txt", new ResponseListener(this, force), new ErrorListener(this));
		jsonRequest.setTag("REQ_APP_LIST");
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * Names are chosen per device language with a "default" fallback. They match list entries by
	 * position, so APPNAME arrays must run parallel to APPLIST. A JSONException skips the rest of
	 * the merge and the caching, but the adapter is still rebuilt below.
	 */
	void parseAppList(String jsonText) {
		if(jsonText != null) {
			try {
				// A language code such as "en" selects the key inside APPNAME and MESSAGE.
				String language = Locale.getDefault().getLanguage();
				Logger.debug("Locale Language", language);
				
				JSONObject jsonRoot = new JSONObject(jsonText);
				JSONArray listData = JsonHelper.getArray(jsonRoot, "APPLIST");
				JSONObject nameLang = JsonHelper.getObject(jsonRoot, "APPNAME");
				JSONObject msgLang = JsonHelper.getObject(jsonRoot, "MESSAGE");
				JSONArray nameData = JsonHelper.getArray(nameLang, language);
				
				if(nameData == null) {
					nameData = JsonHelper.getArray(nameLang, "default");
				}
				// With no name array, no entries are merged, but sorting, the message and the
				// adapter rebuild still run.
				if(nameData != null) {
					int itemCount = listData.length();
					for(int i=0; i<itemCount; i++) {
						JSONObject appData = JsonHelper.getObjectAt(listData, i);
						int numOrder = JsonHelper.getInt(appData, "ORDER");
						boolean newFlag = JsonHelper.getInt(appData, "NEW") != 0;
						int luidMark = JsonHelper.getInt(appData, "LUID");
						String iconName = JsonHelper.getString(appData, "ICON");
						String pname = JsonHelper.getString(appData, "PACKAGE");
						int vcode = JsonHelper.getInt(appData, "VERSION");
						long lastUpdate = DateHelper.parseDate(JsonHelper.getString(appData, "UPDATE"));
						
						JSONObject nameEntry = JsonHelper.getObjectAt(nameData, i);
						String labelText = JsonHelper.getString(nameEntry, "NAME");
						String descText = JsonHelper.getString(nameEntry, "DESCRIPTION");
	
						AppItem parsedItem = new AppItem(luidMark, labelText, descText, iconName, pname, vcode, lastUpdate, false, newFlag, false,numOrder);
						// Matching relies on AppItem's equals.
						int index = appItems.indexOf(parsedItem);
						// a non-positive LUID withdraws the app from the list
						if(index == -1) {
							if(parsedItem.luid > 0) {
								appItems.add(parsedItem);
							}
						} else {
							if(parsedItem.luid > 0) {
								AppItem storedItem = appItems.get(index);
								// Only a newer UPDATE date overwrites a stored entry. ORDER and
								// the NEW flag are never copied, so an existing item keeps its
								// original values for both.
								if(storedItem.lastUpdate < parsedItem.lastUpdate) {
									storedItem.name = parsedItem.name;
									storedItem.description = parsedItem.description;
									storedItem.iconName = parsedItem.iconName;
									storedItem.packageName = parsedItem.packageName;
									storedItem.lastUpdate = parsedItem.lastUpdate;
									storedItem.luid = parsedItem.luid;
									storedItem.versionCode = parsedItem.versionCode;
								}
							} else {
								appItems.remove(index);
							}
						}
					}
				}
				
				// Merging appends new items at the end, so the list is re-sorted after every
				// parse.
				Collections.sort(appItems, new AppItemComparator());
				
				JSONObject msgData = JsonHelper.getObject(msgLang, language);
				if(msgData == null) {
					msgData = JsonHelper.getObject(msgLang, "default");
				}
				
				// When neither the language key nor "default" has a message, the banner is
				// cleared.
				if(msgData == null) {
					messageItem.clear();
				} else {
					long lastUpdate = DateHelper.parseDate(JsonHelper.getString(msgData, "UPDATE"));
					// An older or equal date leaves the current message in place.
					if(messageItem.lastUpdate < lastUpdate) {
						messageItem.lastUpdate = lastUpdate;
						messageItem.alertLevel = JsonHelper.getInt(msgData, "ALERT");
						messageItem.text = JsonHelper.getString(msgData, "TEXT");
						messageItem.link = JsonHelper.getString(msgData, "LINK");
					}
	
					// Records the newest message date on the application.
					if(messageItem.lastUpdate > application.lastMenuUpdate) {
						application.setLastMenuUpdate(messageItem.lastUpdate);
					}
				}
				
				updateMessageBox(messageItem);
				
				// Reached only after the whole parse succeeds, so malformed text never replaces a
				// good cached copy.
				preferences.edit().putString("app_msg", jsonText).commit();
			} catch(JSONException ex) {
				ex.printStackTrace();
			}		
		}
		
		// Runs for null or failed input too, so installed state is refreshed on every call.
		appAdapter.clear();
		Activity activity = this.getActivity();
		if (activity != null) {
			// Each item is checked against every installed package. A match sets installed and
			// clears isNew. For example, installed version 5 against listed version 7 sets
			// hasUpdate.
			List<PackageInfo> packageList = activity.getPackageManager().getInstalledPackages(0);
			if (appItems != null) {
				for (AppItem item : appItems) {
					item.installed = false;
					item.hasUpdate = false;
					
					for (PackageInfo pak : packageList) {
						if (pak.packageName.equals(item.packageName)) {
							item.installed = true;
							item.isNew = false;
							
							if (pak.versionCode < item.versionCode) {
								item.hasUpdate = true;
							}
							break;
						}
					}
				}
				
				appAdapter.addItems(appItems);
			}
		}
		
		drawerList.setAdapter(appAdapter);
		
		// open the drawer automatically for high-priority messages
		if (messageItem.alertLevel > 3 || 
				(messageItem.alertLevel > 1 && !application.menuOpenDone)) {
			drawerLayout.openDrawer(drawerView);
			application.markMenuOpenDone();
		}
	}
	
	/**
	 * A null item changes nothing, and empty text hides the banner. Levels 0 to 4 choose the
	 * background, and any other level keeps the level-0 color. The link icon appears only when a
	 * link is present.
	 */
	private void updateMessageBox(MessageItem item) {
		if(item != null) {
			if(TextUtils.isEmpty(item.text)) {
				messageBox.setVisibility(View.GONE);
			} else {
				messageText.setText(item.text);
				messageBox.setVisibility(View.VISIBLE);
				String bgColor = "#CC999999";
				switch(item.alertLevel) {
				case 4:
					bgColor = "#CCCC0000";
					break;
				case 3:
					bgColor = "#CCFF8800";
					break;
				case 2:
					bgColor = "#CC669900";
					break;
				case 1:
					bgColor = "#CC0099CC";
					break;
				case 0:
					bgColor = "#CC999999";
					break;
				}
				messageBox.setBackgroundColor(Color.parseColor(bgColor));
				
				if(TextUtils.isEmpty(item.link)) {
					linkImage.setVisibility(View.GONE);
				} else {
					linkImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
