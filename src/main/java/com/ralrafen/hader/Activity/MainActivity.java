/*
 * Home screen that sets the display locale from the launching intent, asks for a Gregorian or
 * Hijri calendar choice when cf.STATUS_cal is "0", and shows or hides menu tiles by the role in
 * cf.ROLL. On start it sends two Volley POST requests: one fills the school spinner and one fills
 * a banner ViewPager with image URLs. The spinner selection is kept in the static SCL and TECHID,
 * and every tile handler copies them into cf.SCHOOLID and cf.ID before starting the next activity
 * with a lang_eng or lang_ar extra and finishing this one. Logout calls the server, then empties
 * the Login_Credentials table and opens LoginActivity. All three request callbacks write the same
 * static str_result and str_message.
 */
package com.ralrafen.hader.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.DataBase;
import com.ralrafen.hader.Support.VolleySingleton;
import com.ralrafen.hader.Support.viewpagervalues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	public static MenuItem menuItem;
	static int mNotifCount;
	static Button notifCount;
	public static TextView textCartItemCount;
	int mCartItemCount = 0, position;
	
	LinearLayout tech, parent, studenttrack, member, trackfamily, trackdriver,
			checkin;
	public static Dialog add_dialog;
	LinearLayout spiner, language, followers, langf, followertrackfam,
			folowershide, followerlogout;
	public static int back_id;
	/**
	 * Teacher id of the school row last picked in the spinner; being static, it keeps its value
	 * across instances of this activity until another row is selected.
	 */
	public static String TECHID = "";
	CommonFunction cf;
	DataBase db;
	Spinner spinnerOfferType;
	ListView list, listclass;
	LinearLayout logout, profile;
	NavigationView navigationView;
	/**
	 * Shared by the logout, banner and school list callbacks, so each holds whatever the most
	 * recent response wrote.
	 */
	public static String str_result = "", str_message = "";
	/**
	 * Photo URLs from the last successful banner response, joined with "~" as shown in
	 * loadBannerImages.
	 */
	public static String bannerUrls = "";
	CircleIndicator indicator;
	/**
	 * School id of the row last picked in the spinner; static like TECHID, so it carries over
	 * between instances.
	 */
	public static String SCL = "";
	/**
	 * Rows parsed from the school list response, in response order; the spinner adapter reads this
	 * same list, so a spinner position is also an index into it.
	 */
	ArrayList<scholllist> schoolList = new ArrayList<scholllist>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cf = new CommonFunction(this);
		db = new DataBase(this);
		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this line throws; every relaunch in this class puts exactly one of the two language
		// keys.
		String langeng = getIntent().getExtras().getString("lang_eng");
		String langar = getIntent().getExtras().getString("lang_ar");
		cf.getLanguage();
		System.out.println("lang" + langar + langeng);
		// lang_eng wins when present; otherwise lang_ar is used, and if both are missing new
		// Locale(null) throws a NullPointerException.
		if (langeng == null) {
			Locale locale = new Locale(langar);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		} else {
			Locale locale = new Locale(langeng);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
		// The locale is updated before the layout is inflated so that its string resources resolve
		// in the chosen language.
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		boolean net = isNetworkConnectionAvailable();
		viewPager = findViewById(R.id.pager);
		indicator = findViewById(R.id.indicator);
		// position is still its default 0 here and the pager has no adapter yet; loadBannerImages
		// sets one when its response arrives.
		viewPager.setCurrentItem(position);
		tech = findViewById(R.id.teacher);
		parent = findViewById(R.id.family);
		checkin = findViewById(R.id.checkin);
		trackfamily = findViewById(R.id.trackfamily);
		studenttrack = findViewById(R.id.studenttrack);
		member = findViewById(R.id.member);
		trackdriver = findViewById(R.id.trackdriver);
		spiner = findViewById(R.id.spiner);
		language = findViewById(R.id.language);
		langf = findViewById(R.id.languagef);
		folowershide = findViewById(R.id.folowershide);
		followers = findViewById(R.id.followerlaynew);
		spinnerOfferType = findViewById(R.id.spinnerOfferType);
		followertrackfam = findViewById(R.id.followertrackfam);

		/* calender */

		System.out.println("cf.calander" + cf.calander);
		cf.getemployedata();
		
			
		// "0" means no calendar has been chosen yet, "1" Gregorian and "2" Hijri; any other value
		// falls to default and does nothing, and a null value would make the string switch throw.
		switch (cf.STATUS_cal) {
		case "0":
			try {

				// This local dialog, not the static add_dialog field, is used here; it is not
				// cancelable, so only the two buttons can close it.
				final Dialog add_dialog = new Dialog(MainActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				add_dialog.setCancelable(false);
				add_dialog.getWindow()
						.setContentView(R.layout.custom_dialog_cal);
				add_dialog.show();

				TextView textView = (TextView) add_dialog
						.findViewById(R.id.textView1);

				Button gregorian = (Button) add_dialog
						.findViewById(R.id.Gregorian);
				Button hijri = add_dialog.findViewById(R.id.Hijri);

				gregorian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Gregorian choice: statuscal is set to '1' on the row whose status is
						// '1', then the activity relaunches itself with the same language key so
						// onCreate picks the same locale again.
						cf.onof = "1";
						add_dialog.dismiss();
						db.studentlog.execSQL("update "
								+ "Login_Credentials"
								+ " set statuscal ='1' where status='1'");

						cf.getLanguage();
						if (cf.STR_LANG.equals("ENG")) {
							Intent in = new Intent(MainActivity.this,
									MainActivity.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("lang_eng", cf.STR_LANG);
							startActivity(in);
							MainActivity.this.finish();
						} else {
							Intent in = new Intent(MainActivity.this,
									MainActivity.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("lang_ar", cf.STR_LANG);
							startActivity(in);
							MainActivity.this.finish();
						}
					}
				});

				hijri.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hijri choice relaunches first and writes statuscal '2' afterwards;
						// startActivity and finish do not end this method, so the update still
						// runs.
						cf.onof = "2";
						add_dialog.dismiss();

						cf.getLanguage();
						if (cf.STR_LANG.equals("ENG")) {
							Intent in = new Intent(MainActivity.this,
									MainActivity.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("lang_eng", cf.STR_LANG);
							startActivity(in);
							MainActivity.this.finish();
						} else {
							Intent in = new Intent(MainActivity.this,
									MainActivity.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("lang_ar", cf.STR_LANG);
							startActivity(in);
							MainActivity.this.finish();
						}
						db.studentlog.execSQL("update "
								+ "Login_Credentials"
								+ " set statuscal ='2' where status='1'");
					}
				});
			} catch (Exception e) {
				System.out.println("booking dlg err " + e.getMessage());
			}
			break;
		case "1":
			System.out.println("clander");
			break;
		case "2":
			System.out.println("clander");
			// Here MONTH is used as returned by the calendar, zero-based, unlike the block below;
			// the result is only logged and not stored.
			UmmalquraCalendar hijrioo = new UmmalquraCalendar();
			int year = hijrioo.get(hijrioo.YEAR);
			int month = hijrioo.get(hijrioo.MONTH);
			int day = hijrioo.get(hijrioo.DAY_OF_MONTH);
			int y = hijrioo.get(hijrioo.YEAR);
			int m = hijrioo.get(hijrioo.MONTH);
			int d = hijrioo.get(hijrioo.DAY_OF_MONTH);
			System.out.println("getTime" + y + m + d);
			String todaydate = String.valueOf(y) + "-" + String.valueOf(m) + "-"
					+ String.valueOf(d);
			System.out.println("cdate" + todaydate);

			break;
		default:
			break;
		}
		// Today's Hijri date is computed for cf.hdate whatever the calendar status is.
		UmmalquraCalendar hijrioo = new UmmalquraCalendar();
		int year = hijrioo.get(hijrioo.YEAR);
		// Calendar months count from 0, so adding 1 gives the usual month number; for example year
		// 1445, MONTH 8, day 5 gives m = 9 and cf.hdate "1445-9-5".
		int month = hijrioo.get(hijrioo.MONTH) + 1;
		int day = hijrioo.get(hijrioo.DAY_OF_MONTH);
		int y = hijrioo.get(hijrioo.YEAR);
		int m = hijrioo.get(hijrioo.MONTH) + 1;
		int d = hijrioo.get(hijrioo.DAY_OF_MONTH);
		System.out.println("getTime" + y + m + d);
		// A month value of 13 is written as month 1, keeping the year and day as they are.
		if (m == 13) {
			String todaydate = String.valueOf(y) + "-" + String.valueOf(1) + "-"
					+ String.valueOf(d);
			cf.hdate = todaydate;
		} else {
			String todaydate = String.valueOf(y) + "-" + String.valueOf(m) + "-"
					+ String.valueOf(d);
			cf.hdate = todaydate;
			System.out.println("common" + cf.hdate);
		}

		// The school list request is asynchronous. The spinner stays empty until its response
		// arrives, and SCL and TECHID keep their previous static values until a row is selected.
		loadSchoolList(cf.MOBILE);
		// Both requests run at the same time; each shows cf's progress indicator and dismisses it
		// in its own callbacks.
		loadBannerImages();

		cf.getemployedata();
		// ROLL must not be null, as equals is called on it; a role matching none of the four
		// strings leaves every tile visible.
		if (cf.ROLL.equals("Teacher with Parent")) {

			followers.setVisibility(View.GONE);

		} else if (cf.ROLL.equals("Teacher")) {

			parent.setVisibility(View.GONE);
			followers.setVisibility(View.GONE);

		} else if (cf.ROLL.equals("Parent")) {

			tech.setVisibility(View.GONE);
			spiner.setVisibility(View.GONE);
			followers.setVisibility(View.GONE);
		} else if (cf.ROLL.equals("Follower")) {

			tech.setVisibility(View.GONE);
			member.setVisibility(View.GONE);
			spiner.setVisibility(View.GONE);
			folowershide.setVisibility(View.GONE);
			followers.setVisibility(View.VISIBLE);
		}

		// The selected row's school id and teacher id go to SCL and TECHID, which the navigation
		// handlers below copy into cf.SCHOOLID and cf.ID.
		spinnerOfferType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View myView, int position, long id) {
						// The position indexes schoolList directly because the spinner adapter was
						// built from that same list in the same order.
						SCL = schoolList.get(position).getid();
						TECHID = schoolList.get(position).gettechid();
						String item = spinnerOfferType.getSelectedItem()
								.toString();
						System.out.println("spinnerThe planet is "
								+ parent.getItemAtPosition(position).toString());
						System.out.println("item" + item);

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Each tile handler follows the same steps: copy SCL and TECHID into cf, reread the
		// language, start the target with FLAG_ACTIVITY_CLEAR_TOP and the matching language extra,
		// then finish this activity.
		checkin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				// The extra key matters: the receiving activity, like this one, chooses its locale
				// by which key is present, so "ENG" goes under lang_eng and anything else under
				// lang_ar.
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							CheckinselsctedActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							CheckinselsctedActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
				// The slide transition is applied after startActivity and finish, for the switch
				// just started.
				MainActivity.this.overridePendingTransition(
						R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
		});

		// Opens TrackFamilyActivity with the current spinner selection.
		trackfamily.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							TrackFamilyActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							TrackFamilyActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
				MainActivity.this.overridePendingTransition(
						R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
		});
		// Follower-only tile that opens the same TrackFamilyActivity as trackfamily, with the same
		// steps.
		followertrackfam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							TrackFamilyActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							TrackFamilyActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
				MainActivity.this.overridePendingTransition(
						R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
		});

		// Opens MyMemberActivity with the current spinner selection.
		member.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							MyMemberActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							MyMemberActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
				MainActivity.this.overridePendingTransition(
						R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
		});

		// This tile opens AboutActivity with the current spinner selection.
		trackdriver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							AboutActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							AboutActivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
				MainActivity.this.overridePendingTransition(
						R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
		});
		// Opens languagemain; unlike the other tiles, neither language handler sets a slide
		// transition.
		language.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							languagemain.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							languagemain.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
			}
		});
		// Second entry point to languagemain with the same steps as language.
		langf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							languagemain.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							languagemain.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
			}
		});
		// Opens StudenttracAcivity with the current spinner selection.
		studenttrack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				System.out.println("cf.SCHOOLIDscl" + SCL);
				cf.SCHOOLID = SCL;
				cf.ID = TECHID;
				System.out.println("cf.SCHOOLID" + cf.SCHOOLID);
				cf.getLanguage();
				if (cf.STR_LANG.equals("ENG")) {
					Intent b = new Intent(MainActivity.this,
							StudenttracAcivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_eng", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				} else {
					Intent b = new Intent(MainActivity.this,
							StudenttracAcivity.class);
					b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putExtra("lang_ar", cf.STR_LANG);
					startActivity(b);
					MainActivity.this.finish();
				}
				MainActivity.this.overridePendingTransition(
						R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
		});
	}

	/**
	 * Passed to back() on each back key press; 0 shows the exit dialog, 1 relaunches this
	 * activity.
	 */
	int back_key = 0;

	@Override
	public void onBackPressed() {
		// An open navigation drawer is closed first; only a closed drawer lets the default back
		// handling run.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	public void checkNetworkConnection() {
		cf.internet(this);
	}

	/**
	 * A null active network counts as disconnected; in that case cf.internet(this) is called
	 * before false is returned.
	 */
	public boolean isNetworkConnectionAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean isConnected = info != null && info.isConnected();
		if (isConnected) {
			Log.d("Network", "Connected");
			System.out.println("NetworkConnected");
			return true;
		} else {

			checkNetworkConnection();
			Log.d("Network", "Not Connected");
			System.out.println("Not Connected");
			return false;
		}
	}

	/**
	 * x selects the action: 0 asks before exiting, 1 restarts this screen with the current
	 * language, and any other value does nothing.
	 */
	public void back(int x) {// Back option

		if (x == 0) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					MainActivity.this);
			alertbox.setTitle(
					MainActivity.this.getResources().getString(R.string.Exit))
					.setMessage(
							MainActivity.this.getResources().getString(
									R.string.Exitapp))
					.setCancelable(false)
					.setPositiveButton(
							MainActivity.this.getResources().getString(
									R.string.Yes),
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int id) {
									// finishAffinity closes this activity and all activities below
									// it in the task that share its affinity.
									MainActivity.this.finishAffinity();
								}
							})
					.setNegativeButton(
							MainActivity.this.getResources().getString(
									R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alert = alertbox.create();
			alert.show();
		} else if (x == 1) {
			// Restarts this activity with the same language extra rules used by the tile handlers.
			cf.getLanguage();
			if (cf.STR_LANG.equals("ENG")) {
				Intent in = new Intent(MainActivity.this,
						MainActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("lang_eng", cf.STR_LANG);
				startActivity(in);
				MainActivity.this.finish();
			} else {
				Intent in = new Intent(MainActivity.this,
						MainActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("lang_ar", cf.STR_LANG);
				startActivity(in);
				MainActivity.this.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// Back option

		// The back key is handled here and false is returned without calling super for it; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(back_key);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_settings is handled, as a logout confirmation; other items go to the default
		// handling.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					MainActivity.this);

			alertbox.setTitle(
					MainActivity.this.getResources().getString(R.string.Logout))
					.setMessage(
							MainActivity.this.getResources().getString(
									R.string.Do))
					.setCancelable(false)
					.setPositiveButton(
							MainActivity.this.getResources().getString(
									R.string.Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Logout runs only after the user confirms, with the mobile
									// number and role held in cf.
									logout(cf.MOBILE, cf.ROLL);

								}
							})
					.setNegativeButton(
							MainActivity.this.getResources().getString(
									R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			AlertDialog alert = alertbox.create();
			alert.show();

			return true;
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the logout request and, when the server reports success, deletes the stored login rows
	 * and opens LoginActivity.
	 */
	private void logout(final String mobile, String roll) {

		cf.showTProgress(MainActivity.this);
		String url = cf.Api_Path + "api.php?action=logout&mobile="
				+ mobile + "&role=" + roll;
		System.out.println("apicheckin" + url);
		// Only spaces are encoded in the URL; mobile and roll are inserted as they are.
		url = url.replaceAll(" ", "%20");
		System.out.println("logout" + url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject json = new JSONObject(response);
							System.out.println("response - " + response);
							// success is read as a string and parsed as an int: 0 shows the server
							// message, 1 performs the local logout.
							str_result = json.getString("success");
							System.out.print("ListViewTask result" + str_result);
							if (Integer.parseInt(str_result) == 0) {
								str_message = json.getString("message");
								Toast.makeText(MainActivity.this, str_message,
										Toast.LENGTH_SHORT).show();
								System.out.println("versioncheck =" + str_result
										+ " " + str_message);
								cf.dismissTProgress();
							} else if (Integer.parseInt(str_result) == 1) {
								cf.dismissTProgress();
								str_message = json.getString("message");
								try {
									// The table is created if needed before it is queried, so the
									// count below has a table to read.
									db.CreateTable(1);
									Cursor c = db.studentlog
											.rawQuery("select * from "
													+ "Login_Credentials", null);
									int rowCount = c.getCount();
									c.close();
									// Rows are deleted only when the table has any; with no rows
									// the delete is skipped and navigation still happens.
									if (rowCount > 0) {
										db.studentlog
												.execSQL("delete from "
														+ "Login_Credentials");
									}
									cf.getLanguage();
									if (cf.STR_LANG.equals("ENG")) {
										Intent in = new Intent(
												MainActivity.this,
												LoginActivity.class);
										// FLAG_ACTIVITY_CLEAR_TOP together with finish leaves the
										// login screen on top, not this activity.
										in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										in.putExtra("lang_eng", cf.STR_LANG);
										startActivity(in);
										MainActivity.this.finish();
									} else {
										Intent in = new Intent(
												MainActivity.this,
												LoginActivity.class);
										in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										in.putExtra("lang_ar", cf.STR_LANG);
										startActivity(in);
										MainActivity.this.finish();
									}
								} catch (Exception e) {
									System.out
											.println("logout error"
													+ e.getMessage());
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							cf.dismissTProgress();
							Toast.makeText(MainActivity.this, R.string.wrong,
									Toast.LENGTH_SHORT).show();
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cf.dismissTProgress();
						System.out.println("otpverify_volley error response"
								+ error.toString());
						// Only a missing connection produces a toast; the other Volley error types
						// are just logged after the progress indicator is dismissed.
						if (error instanceof com.android.volley.NoConnectionError) {
							System.out.println("NoConnectionError");
							Toast.makeText(
									MainActivity.this,
									getResources().getString(R.string.internet),
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof com.android.volley.TimeoutError) {
							System.out.println("TimeoutError");
						} else if (error instanceof com.android.volley.ServerError) {
							System.out.println("ServerError");
						} else if (error instanceof com.android.volley.AuthFailureError) {
							System.out.println("AuthFailureError");
						} else if (error instanceof com.android.volley.NetworkError) {
							System.out.println("NetworkError");
						}

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// The mobile number is also sent in the POST body as phone_num, in addition to the
				// URL query.
				params.put("phone_num", mobile);

				return params;
			}
		};
		// A 5000 ms timeout with 0 retries, so a timed-out request is not sent again.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(
				stringRequest);

	}

	ViewPager viewPager;
	/**
	 * Rebuilt by loadBannerImages and set on viewPager.
	 */
	PagerAdapter pageadapter;
	/**
	 * Banner entries parsed from the response; the adapter keeps a reference to this same list and
	 * reads its size live.
	 */
	ArrayList<viewpagervalues> store_arraylist = new ArrayList<viewpagervalues>();

	/**
	 * Pager adapter for the banner: each page inflates viewpager_item and loads one image URL into
	 * it.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		Context context;
		LayoutInflater inflater;

		private List<viewpagervalues> storeValues = null;
		private ArrayList<viewpagervalues> store_arraylist;

		String[] rank;
		String[] country;
		String[] population;

		int[] flag;

		/**
		 * This constructor only stores the arrays; storeValues stays null, and getCount and
		 * instantiateItem read storeValues.
		 */
		public ViewPagerAdapter(Context context, String[] rank,
				String[] country, String[] population, int[] flag) {
			this.context = context;
			this.rank = rank;
			this.country = country;
			this.population = population;
			this.flag = flag;
		}

		/**
		 * Used by loadBannerImages; values becomes storeValues by reference, so entries added to
		 * it later show up in getCount.
		 */
		public ViewPagerAdapter(MainActivity mainActivity,
				ArrayList<viewpagervalues> values) {
			context = mainActivity;
			this.storeValues = values;
			inflater = LayoutInflater.from(context);
			// A separate copy taken at construction time; the paging methods read storeValues, not
			// this copy.
			this.store_arraylist = new ArrayList<viewpagervalues>();
			this.store_arraylist.addAll(storeValues);

		}

		public int getCount() {
			return storeValues.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the key object, so identity
			// comparison is enough; the cast requires the root of viewpager_item to be a
			// RelativeLayout.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imgflag;

			// The inflater set in the constructor is replaced on each page with one from the
			// system service.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.viewpager_item, container,
					false);

			imgflag = itemView.findViewById(R.id.imageView);
			System.out.println("postio" + storeValues.get(position).getimage());

			ImageLoader imageloder;

			imageloder = ImageLoader.getInstance();
			// ImageLoader is initialised on every page, with the default configuration, before it
			// is used.
			imageloder.init(ImageLoaderConfiguration.createDefault(context));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					// Display Stub Image
					.showStubImage(R.drawable.iconlanch).cacheInMemory()
					.cacheOnDisc().build();
			// The stub drawable shows until the image arrives; loadImage fetches a copy sized to
			// 80 by 50 with an empty completion callback.
			ImageSize targetSize = new ImageSize(80, 50); // result Bitmap will
															// be fit to this
															// size

			imageloder.loadImage(storeValues.get(position).getimage(),
					targetSize, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});

			// displayImage puts the image for this position into the page's ImageView using the
			// same caching options.
			imageloder.displayImage(storeValues.get(position).getimage(),
					imgflag, options);

			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same RelativeLayout cast as isViewFromObject; the page view is removed from the
			// pager when it leaves range.
			container.removeView((RelativeLayout) object);

		}
	}

	/**
	 * Fetches banner image URLs and puts them into the pager and its circle indicator.
	 */
	private void loadBannerImages() {

		cf.showTProgress(MainActivity.this);
		String url = cf.Api_Path + "api.php?action=banner_images";
		System.out.println("apicheckin" + url);
		url = url.replaceAll(" ", "%20");
		System.out.println("logout" + url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							System.out.println("response - " + response);
							str_result = json.getString("success");
							System.out.print("ListViewTask result" + str_result);
							// Here a success value of 2 carries a message to show, and 1 carries
							// the product array; other values change nothing.
							if (Integer.parseInt(str_result) == 2) {
								str_message = json.getString("message");
								Toast.makeText(MainActivity.this, str_message,
										Toast.LENGTH_SHORT).show();
								System.out.println("versioncheck =" + str_result
										+ " " + str_message);
								cf.dismissTProgress();
							} else if (Integer.parseInt(str_result) == 1) {
								cf.dismissTProgress();
								str_message = json.getString("message");
								JSONArray jsonarray = json
										.getJSONArray("product");
								// bannerUrls is rebuilt from the photo URLs, each followed by "~".
								// For example, two rows give "a.jpg~b.jpg~".
								bannerUrls = "";
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject json_data = jsonarray
											.getJSONObject(i);
									bannerUrls += json_data.getString("Photo")+"~";
									System.out.println("picurl"+bannerUrls);

									// In the loop the adapter is set before the current row is
									// added, so with two rows it is set with 0 and then 1 entries
									// before the final one below.
									pageadapter = new ViewPagerAdapter(
											MainActivity.this,
											store_arraylist);
									viewPager.setAdapter(pageadapter);
									indicator.setViewPager(viewPager);
									viewpagervalues sch = new viewpagervalues(
											json_data.getString("Photo"));

									store_arraylist.add(sch);

								}
								// After the loop the adapter is set once more with every row, e.g.
								// both entries for two rows, and the indicator is bound to the
								// pager again.
								pageadapter = new ViewPagerAdapter(
										MainActivity.this, store_arraylist);
								viewPager.setAdapter(pageadapter);
								indicator.setViewPager(viewPager);

							}

						} catch (JSONException e) {
							e.printStackTrace();
							cf.dismissTProgress();
							Toast.makeText(MainActivity.this, R.string.wrong,
									Toast.LENGTH_SHORT).show();
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cf.dismissTProgress();
						System.out.println("otpverify_volley error response"
								+ error.toString());
						if (error instanceof com.android.volley.NoConnectionError) {
							System.out.println("NoConnectionError");
							Toast.makeText(
									MainActivity.this,
									getResources().getString(R.string.internet),
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof com.android.volley.TimeoutError) {
							System.out.println("TimeoutError");
						} else if (error instanceof com.android.volley.ServerError) {
							System.out.println("ServerError");
						} else if (error instanceof com.android.volley.AuthFailureError) {
							System.out.println("AuthFailureError");
						} else if (error instanceof com.android.volley.NetworkError) {
							System.out.println("NetworkError");
						}

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// The banner request sends no body parameters.
				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(
				stringRequest);

	}

	/**
	 * Spinner adapter over schoolList: each row shows the school name and its school id.
	 */
	private class JoinedAdapterlist extends BaseAdapter {

		ViewHolder holder;

		private List<scholllist> Modellist = null;

		private LayoutInflater mInflater;

		/** The Arraylist to hold on the array data of the list **/
		private ArrayList<scholllist> Join_arraylist;

		/**
		 * Modellist is kept by reference and is what getCount, getItem and getView read;
		 * Join_arraylist is only a copy taken here.
		 */
		public JoinedAdapterlist(Context context, List<scholllist> Modellist) {

			mInflater = LayoutInflater.from(context);
			this.Modellist = Modellist;
			Join_arraylist = new ArrayList<scholllist>();
			Join_arraylist.addAll(Modellist);

		}

		@Override
		public int getCount() {
			return Modellist.size();
		}

		@Override
		public scholllist getItem(int position) {
			// getItem returns the scholllist row itself, so the spinner's
			// getSelectedItem().toString() uses that object's toString.
			return Modellist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views are inflated once and their child views cached in a ViewHolder tag; recycled
			// views reuse the tag instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.scholllist, null);
				holder.classname = (TextView) convertView
						.findViewById(R.id.classname);
				holder.selectedclass = (LinearLayout) convertView
						.findViewById(R.id.selectedclass);
				holder.classnameid = (TextView) convertView
						.findViewById(R.id.classnameid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row text comes from the row's name and id getters; SCL and TECHID are only logged
			// here.
			holder.classname.setText(Modellist.get(position).getSClNAME());

			holder.classnameid.setText(Modellist.get(position).getid());
			System.out.println("class1" + SCL + TECHID);

			return convertView;
		}

		private class ViewHolder {
			TextView classname, classnameid;
			LinearLayout selectedclass;
		}

	}

	/**
	 * Shows a non-cancelable translucent dialog with the alert_promo layout, stored in the static
	 * add_dialog, and binds listclass to the list inside it.
	 */
	private void alertclass() {
		add_dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		add_dialog.setCancelable(false);
		add_dialog.getWindow().setContentView(R.layout.alert_promo);
		add_dialog.show();
		listclass = add_dialog.findViewById(R.id.list);

	}

	/**
	 * Fetches the schools linked to this mobile number and fills the spinner; selection handling
	 * is in onCreate.
	 */
	private void loadSchoolList(final String mobile) {
		cf.showTProgress(MainActivity.this);
		String url = cf.Api_Path
				+ "api.php?action=get_school&phone_num=" + mobile;

		System.out.println("apiselcedsch" + url);

		// Only spaces are encoded; the mobile number is inserted into the URL as it is.
		url = url.replaceAll(" ", "%20");

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							System.out.println("response - " + response);
							str_result = json.getString("success");
							System.out.print("ListViewTask result" + str_result);

							// 0 shows the server message; 1 carries the product array of schools;
							// other values leave the spinner as it was.
							if (Integer.parseInt(str_result) == 0) {
								str_message = json.getString("message");

								Toast.makeText(MainActivity.this, str_message,
										Toast.LENGTH_SHORT).show();
								System.out.println("chiledcheck ="
										+ str_result + " " + str_message);
								cf.dismissTProgress();
							} else if (Integer.parseInt(str_result) == 1) {
								cf.dismissTProgress();
								str_message = json.getString("message");
								JSONArray jsonarray = json
										.getJSONArray("product");
								System.out.println("array" + jsonarray);
								// Each array element must have school_name, school_id and
								// teacher_id, or getString throws and the whole response is
								// handled as a JSON error.
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject json_data = jsonarray
											.getJSONObject(i);

									scholllist sch = new scholllist(
											json_data
													.getString("school_name"),
											json_data.getString("school_id"),
											json_data.getString("teacher_id")

									);

									// Rows are appended to schoolList, which is not cleared first.
									schoolList.add(sch);
								}
								JoinedAdapterlist adapterlist = new JoinedAdapterlist(
										MainActivity.this,
										schoolList);
								// Setting a non-empty adapter makes the spinner select row 0,
								// which fires onItemSelected and fills SCL and TECHID; an empty
								// array leaves them unchanged.
								spinnerOfferType.setAdapter(adapterlist);

							}

						} catch (JSONException e) {
							e.printStackTrace();
							cf.dismissTProgress();
							Toast.makeText(MainActivity.this, R.string.wrong,
									Toast.LENGTH_SHORT).show();
						}
					}

				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						cf.dismissTProgress();
						System.out.println("otpverify_volley error response"
								+ error.toString());
						if (error instanceof com.android.volley.NoConnectionError) {
							System.out.println("NoConnectionError");
							Toast.makeText(
									MainActivity.this,
									getResources().getString(R.string.internet),
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof com.android.volley.TimeoutError) {
							System.out.println("TimeoutError");
						} else if (error instanceof com.android.volley.ServerError) {
							System.out.println("ServerError");
						} else if (error instanceof com.android.volley.AuthFailureError) {
							System.out.println("AuthFailureError");
						} else if (error instanceof com.android.volley.NetworkError) {
							System.out.println("NetworkError");
						}

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// phone_num is sent both in the URL query and in the POST body.
				params.put("phone_num", mobile);
				return params;
			}
		};
		// Same 5000 ms timeout with no retries as the other requests in this class.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(
				stringRequest);

	}
}
