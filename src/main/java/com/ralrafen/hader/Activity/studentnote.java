/*
 * Loads one student's daily homework notes from the server and lists them, reloading whenever a
 * new date is picked. onCreate reads the register number, date and student id from the launching
 * intent, shows the date and requests notes for it. The date filter opens a Gregorian or a Hijri
 * picker, chosen by the stored calendar setting and language. Both pickers write the chosen date
 * into tv_date and strDate before calling notes again. notes sends a Volley POST; a successful
 * reply refills the shared output_arraylistnotes and sets a fresh JoinedAdapter, while an empty
 * reply hides the list and shows the error layout. The register number, student id and cf.ID stay
 * fixed across reloads, so only the date changes.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.VolleySingleton;
import com.ralrafen.hader.Support.notestrack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the daily homework notes of a student for a chosen date.
 **/
public class studentnote extends AppCompatActivity implements  HijriDatePickerDialog.OnDateSetListener{

	/**
	 * Umm al-Qura calendar, replaced each time the Hijri picker opens so that the picker starts at
	 * the current day.
	 */
	UmmalquraCalendar now;
	JoinedAdapter adapter;
	ListView list;
	LinearLayout searcherror,filter_lay;
	CommonFunction cf;
	/** The lay_noorder. */
	LinearLayout lay_noorder;
	Button btn_back;
	/** The et_search. */
	public static EditText et_search;
	TextView tv_date,leave;
	private DatePickerDialog datePickerDialog;
	private SimpleDateFormat dateFormatter;
	/**
	 * catid holds the register number sent as Reg_no, and Stuid the student id; str_result and
	 * str_message keep the fields of the last parsed response.
	 */
	String catid="",str_result = "",str_message = "",strDates="";String Date="";String Stuid="";
	String strDate="";
	/**
	 * Shared by every request: it is cleared and refilled on each success. JoinedAdapter keeps a
	 * reference to this same list, so the rows the list shows change with it.
	 */
	ArrayList<notestrack> output_arraylistnotes = new ArrayList<notestrack>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chiledactivity);
		// The three extras are read once here and reused unchanged by every later reload.
		Intent intent=getIntent();catid=intent.getStringExtra("catid");
        Date=intent.getStringExtra("date");
          Stuid=intent.getStringExtra("Stuid");
		System.out.println("catid note"+catid);
		cf = new CommonFunction(this);
		list = findViewById(R.id.leavestatuslist);
		searcherror=findViewById(R.id.searcherror);
		now= new UmmalquraCalendar();
		filter_lay=findViewById(R.id.filter_lay);
		tv_date=findViewById(R.id.tv_date);
		// M and d give no leading zeros, so the ninth day of the third month prints as the year
		// followed by -3-9, the same shape onDateSet builds for Hijri dates.
		dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
		tv_date.setText(Date);
		// Read back from the view so the first request sends exactly the text shown.
		strDate=tv_date.getText().toString();

		System.out.println("date"+strDate);

		notes(catid,strDate, cf.ID);


		filter_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting "1" always opens the Gregorian picker. Setting "2" opens it only when
				// the language is "eng" and the Hijri picker otherwise. Any other value makes the
				// tap do nothing.
				if (cf.STATUS_cal.equals("1")) {
					setDateTimeField();
				} else if (cf.STATUS_cal.equals("2")) {
					if (cf.STR_LANG.equals("eng")) {
						setDateTimeField();
					} else {
						setDateTimeFieldh();

					}

				}
			}
		});

	}


	private void notes(final String catid,String strDate,final String ID) {

		// Every filter is sent in the query string. Only spaces are escaped in the next lines, so
		// any other character is sent as it is.
		String url = cf.Api_Path + "api.php?action=view_teacherdailyhw&Teacher_id="+ID+"&Work_date="+strDate+"&Reg_no="+catid+"&student_id="+Stuid;
		System.out.println("apichiled"+url);
		String urls=url.replaceAll(" ", "%20");
		// Reg_no is also sent in the POST body through getParams below.
		StringRequest sr = new StringRequest(Request.Method.POST,urls, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				JSONObject j;
				try {
					j = new JSONObject(response);
					System.out.println("response - " + response);
					str_result = j.getString("success");
					System.out.print("ListViewTask result"+str_result);
					// A success of 0 means no notes: the server message is toasted, the list is
					// hidden and searcherror is shown. A value other than 0 or 1 leaves the screen
					// as it was.
					if (Integer.parseInt(str_result) == 0) {
						str_message = j.getString("message");
						Toast.makeText(studentnote.this, str_message, Toast.LENGTH_SHORT).show();
						System.out.println("chiledcheck =" + str_result + " " + str_message);
						list.setVisibility(View.GONE);
						searcherror.setVisibility(View.VISIBLE);
					} else if (Integer.parseInt(str_result) == 1) {
						list.setVisibility(View.VISIBLE);
						searcherror.setVisibility(View.GONE);
						str_message = j.getString("message");
						JSONArray jarrt = j.getJSONArray("product");
						notestrack allnotes;
						// Cleared before refilling so that notes from the previously chosen date
						// do not remain.
						output_arraylistnotes.clear();
						for (int i = 0; i < jarrt.length(); i++) {
							JSONObject j1 = jarrt.getJSONObject(i);

							// Every key must be present in each item; a missing one throws
							// JSONException, caught below, and the adapter is then not replaced
							// but told that its list changed.
							allnotes = new notestrack(j1.getString("Register_no"),j1.getString("Teacher_name"),j1.getString("Work_date"),j1.getString("Work_time"),j1.getString("Lesson_from"),j1.getString("Lesson_to"),j1.getString("Review_from"),j1.getString("Review_to"),j1.getString("Notes"),j1.getString("Student_name"),j1.getString("Class"),j1.getString("Due_date"),j1.getString("student_id"),j1.getString("className"));
							output_arraylistnotes.add(allnotes);
						}
						adapter = new JoinedAdapter(studentnote.this, output_arraylistnotes);
						System.out.println("adapter" + output_arraylistnotes);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// adapter stays null until the first successful load, hence the check.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(studentnote.this, R.string.wrong, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("otpverify_volley error response" + error.toString());
				// Volley's NoConnectionError is a subclass of NetworkError, so it is tested first.
				// Both show the internet message, while timeouts, server errors and auth failures
				// show the generic one. Other error types only print to the log.
				if (error instanceof NoConnectionError) {
					System.out.println("NoConnectionError");
					Toast.makeText(studentnote.this, R.string.internet, Toast.LENGTH_SHORT).show();


				} else if (error instanceof TimeoutError) {
					System.out.println("TimeoutError");
					Toast.makeText(studentnote.this, R.string.wrong, Toast.LENGTH_SHORT).show();

				} else if (error instanceof ServerError) {
					System.out.println("ServerError");
					Toast.makeText(studentnote.this, R.string.wrong, Toast.LENGTH_SHORT).show();

				} else if (error instanceof AuthFailureError) {
					System.out.println("AuthFailureError");
					Toast.makeText(studentnote.this, R.string.wrong, Toast.LENGTH_SHORT).show();

				} else if (error instanceof NetworkError) {
					System.out.println("NetworkError");
					Toast.makeText(studentnote.this, R.string.internet, Toast.LENGTH_SHORT).show();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> prams = new HashMap<String, String>();
				prams.put("Reg_no", catid);
				return prams;
			}

		};
		// A 5000 ms timeout with zero retries, so a slow server yields a single TimeoutError after
		// about five seconds.
		sr.setRetryPolicy(new DefaultRetryPolicy(5000,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		VolleySingleton.getInstance(studentnote.this)
				.addToRequestQueue(sr);

	}

	/**
	 * Binds notestrack items to rows of the noteadpteall layout. getCount, getItem and getView
	 * read only Modellist, the list passed in; Join_arraylist is a separate copy taken at
	 * construction.
	 */
	class JoinedAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<notestrack> Modellist = null;
		private ArrayList<notestrack> Join_arraylist;
		ViewHolder holdernew;

		public int getItemCount() {
			return Modellist.size();
		}

		public JoinedAdapter(Context context, List<notestrack> Join_arraylist) {
			mInflater = LayoutInflater.from(context);
			this.Modellist = Join_arraylist;
			this.Join_arraylist = new ArrayList<notestrack>();
			this.Join_arraylist.addAll(Modellist);

		}

		@Override
		public int getCount() {
			return Modellist.size();
		}

		@Override
		public notestrack getItem(int position) {
			return Modellist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A new row is inflated and its views looked up only when no recycled view is given. A
			// recycled row brings its ViewHolder back through the tag. holdernew is a field and is
			// overwritten on every call.
			if (v == null) {
				holdernew = new ViewHolder();
				v = mInflater.inflate(R.layout.noteadpteall, null);


				holdernew.name=v.findViewById(R.id.name);
				holdernew.techname=v.findViewById(R.id.techname);
				holdernew.classstud=v.findViewById(R.id.classstud);
				holdernew.lfrom=v.findViewById(R.id.lfrom);
				holdernew.lto=v.findViewById(R.id.lto);
				holdernew.rfrom=v.findViewById(R.id.rfrom);
				holdernew.rto=v.findViewById(R.id.rto);
				holdernew.notes=v.findViewById(R.id.notes);
				holdernew.duedate=v.findViewById(R.id.duedate);
				holdernew.wdate=v.findViewById(R.id.wdate);




				v.setTag(holdernew);
			} else {

				holdernew = (ViewHolder) v.getTag();
			}


			holdernew.name.setText(Modellist.get(position).getNAME());
			holdernew.techname.setText(Modellist.get(position).getTECHERNMAE());

			holdernew.classstud.setText(Modellist.get(position).getClassnew());
			holdernew.lfrom.setText(Modellist.get(position).getLESSFROM());
			holdernew.lto.setText(Modellist.get(position).getLESSTO());
			holdernew.rfrom.setText(Modellist.get(position).getREVIEWFROM());

			holdernew.rto.setText(Modellist.get(position).getREVIEWTO());
			holdernew.notes.setText(Modellist.get(position).getNOTE());
			holdernew.duedate.setText(Modellist.get(position).getDUEDATE());
			Modellist.get(position).getDUEDATE();

			holdernew.wdate.setText(Modellist.get(position).getWD());


			return v;
		}
	}





	/** The Class ViewHolder. */
	public class ViewHolder {

		TextView name,techname,classstud,lfrom,lto,rfrom,rto,notes,duedate,wdate;

	}
	/**
	 * Starts the Hijri picker on today's Umm al-Qura year, month and day; the shown code sets no
	 * upper limit on it.
	 */
	private void setDateTimeFieldh() {

		now = new UmmalquraCalendar();
		HijriDatePickerDialog dpd = HijriDatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

		dpd.show(getFragmentManager(), "HijriDatePickerDialog");
	}

	@Override
	public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

		// The picker's month is zero-based, hence the +1. For example, monthOfYear 8 and
		// dayOfMonth 4 give the year followed by -9-4.
		String date = year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
		System.out.println("date" + date);
		tv_date.setText(date);
		strDate=tv_date.getText().toString();
		notes(catid,strDate, cf.ID);


	}
	/**
	 * Opens a Gregorian picker at today's date. Its listener formats the choice with dateFormatter
	 * and reloads the notes.
	 */
	private void setDateTimeField() {
		Calendar newCalendar = Calendar.getInstance();

		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// Calendar.set also takes a zero-based month, and dateFormatter prints it
				// one-based, so no adjustment is needed here.
				newDate.set(year, monthOfYear, dayOfMonth);
				tv_date.setText(dateFormatter.format(newDate.getTime()));
				strDate=tv_date.getText().toString();
				notes(catid,strDate, cf.ID);
				System.out.println("date"+strDate);
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		// Days after today cannot be chosen in this picker.
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		datePickerDialog.show();
	}



}
