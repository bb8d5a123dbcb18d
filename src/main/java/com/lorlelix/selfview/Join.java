/*
 * Runs a sign-up screen: on start it fetches the country list and picks the first country. The
 * user then picks a school from server-supplied lists, fills in fields that depend on the school
 * type, and submits a registration POST. Most server calls go through RetriveTask, which posts the
 * shared postParameters list and hands the reply to processEntity; the shared mode field, set just
 * before each call, tells processEntity which handler to run. The country code in imgCountry's
 * tag, the school initial in btnSelectSchool's tag and the static grade, initial and third values
 * are the state later calls build URLs and fields from, so a country must be chosen before a
 * school, and a school before joining. Professor sign-ups that have a photo instead use
 * RetriveTask2, a multipart upload of the image prepared by setImageView.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoCountry;
import com.lorlelix.selfview.dao.DaoVideoInterviewCategory;
import com.lorlelix.selfview.dao.SchoolCode;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.woozzu.android.util.HangulUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides to Join a SelfView service.
 * 
 */
public class Join extends BaseActivity {

	/**
	 * One spinner dialog reused by every request; each request method shows it, and processEntity
	 * or an onPostExecute dismisses it once the reply is handled.
	 */
	ProgressDialog progressDialog;
	/**
	 * Kind of the request in flight, written by each request method just before it starts a
	 * RetriveTask and read by processEntity when the reply arrives: 0 school list, 1 join, 100
	 * major list, 1012 video categories, 1016 country list, 1018 password mail. There is a single
	 * field, so each request must be answered before the next one sets it, or the earlier reply is
	 * read with the wrong handler.
	 */
	int mode;
	SelfviewApplication application;
	LocalDataStore localDataStore;
	/**
	 * A null tag on these buttons means nothing is chosen. Once chosen, btnSelectSchool holds the
	 * school initial, btnGrade the picked list index, and btnClassroom and btnNumber the 1-based
	 * value.
	 */
	Button btnSelectSchool, btnGrade, btnClassroom, btnNumber, btnMajor;
	EditText edtName, edtEmail, edtPwd, edtStudentNumber;
	/**
	 * Base address for the school list request, taken from the chosen country's domain either in
	 * jsonCountryList (automatic first pick) or in onActivityResult for request code 1016.
	 */
	String countrydomain;
	CheckBox chkTermsAgree, chkPrivacyPolicyAgree;
	/**
	 * imgCountry's tag holds the chosen country code and stays null until one is chosen; the
	 * school button refuses to open the school list while it is null, and the join and category
	 * requests send it as multilanguage.
	 */
	ImageView imgSpinner, imgCountry;
	TextView txtCountry;
	/**
	 * The country row is hidden in onCreate, so in practice the country comes from the automatic
	 * pick in jsonCountryList.
	 */
	RelativeLayout relativeSelectCountry;

	/**
	 * Hidden until a school is picked, because the professor check listener reads grade, which is
	 * only set by the school chooser or a country change.
	 */
	private LinearLayout mProfessorLayout;
	private CheckBox mProfessorCheck;
	private TextView txtJoinTypeTitle;
	
	ImageView imgPhoto;
	EditText edtIntroduce;
	/**
	 * Request codes 0 (school chooser) and 1016 (country chooser) are also used as literal values
	 * in onActivityResult alongside these two.
	 */
	private static final int REQ_CODE_PICK_PICTURE = 100;
	private static final int REQ_CODE_CAMERA_CAPTURE = 200;
	/**
	 * Static, so the target file of a camera capture survives until the REQ_CODE_CAMERA_CAPTURE
	 * result reads it back.
	 */
	private static File m_filePath;

	/**
	 * Empty means no major is chosen; it is reset whenever a new major list arrives, and is sent
	 * as study only when non-empty.
	 */
	String selectMajorItem = "";
	/**
	 * Static school initial from the school chooser, used both as the college_initial field and as
	 * the subdomain of the major list request.
	 */
	private static String initial;
	/**
	 * Decoded, rotated and resized photo; in tryJoin, a non-null value in professor mode sends the
	 * join as a multipart upload through RetriveTask2.
	 */
	Bitmap orgImage = null;
	/**
	 * Static school type from the chooser; the values this code tests are "hs", "chs", "college"
	 * and "kiup", and a country change resets it to "college".
	 */
	private static String grade;
	private static String second;
	/**
	 * Replaces the literal "co.kr" text in request URLs built from the school initial.
	 */
	private static String third;
	
	/**
	 * Row with the grade, classroom and number buttons, shown only for hs and chs students.
	 */
	LinearLayout linearLayoutGrade;

	/**
	 * Replaced with a fresh list by every request method and read by RetriveTask on its background
	 * thread, so it must be filled before execute is called.
	 */
	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	/**
	 * msjorItems comes from the major list reply; a length greater than 1 makes choosing a major
	 * required for non-professor joins.
	 */
	CharSequence[] items, itemsGrade, itemsClassroom, itemsNumber, msjorItems;

	ArrayList<SchoolCode> univCodes, highschoolCodes, companyCodes;
	
	/**
	 * After setImageView this points at the resized JPEG copy, which is the file RetriveTask2
	 * uploads.
	 */
	String mSelectedImagePath;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it from
	 * worker threads run on the UI thread.
	 */
	Handler m_handlerUI = new Handler();

	/**
	 * Called when the activity is first created
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.join);

		application = (SelfviewApplication) getApplicationContext();
		localDataStore = LocalDataStore.getInstance(this);

		// The spinner cannot be dismissed by touching outside it, so it stays up until a reply
		// handler dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		// Index 0 is a string resource entry rather than a grade; picking it disables classroom
		// and number, and a grade tag of 0 lets a high school join go through without them.
		itemsGrade = new CharSequence[] { getString(R.string.Join_select_4), "1", "2", "3" };
		// Classrooms 1 to 15; the picker stores the index plus one, so the third entry gives tag
		// 3.
		itemsClassroom = new CharSequence[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15" };
		// Filled with "1" to "50": slot i holds the text of i + 1.
		itemsNumber = new CharSequence[50];
		for (int index = 0; index < itemsNumber.length; index++) {
			itemsNumber[index] = (index + 1) + "";
		}

		// Unchecked casts of lists passed in by the caller; they are null when the intent lacks
		// them, and jsonSchoolList replaces all three whenever a school list arrives.
		Intent loadIntent = getIntent();
		univCodes = (ArrayList<SchoolCode>) loadIntent.getSerializableExtra(Config.UNIV_CODES_KEY);
		highschoolCodes = (ArrayList<SchoolCode>) loadIntent.getSerializableExtra(Config.HIGHSCHOOL_CODES_KEY);
		companyCodes = (ArrayList<SchoolCode>) loadIntent.getSerializableExtra(Config.COMPANY_CODES_KEY);

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		btnSelectSchool = (Button) findViewById(R.id.btnSelectSchool);
		btnGrade = (Button) findViewById(R.id.btnGrade);
		btnClassroom = (Button) findViewById(R.id.btnClassroom);
		btnNumber = (Button) findViewById(R.id.btnNumber);
		btnMajor = (Button) findViewById(R.id.btnSelectMajor);

		txtJoinTypeTitle = (TextView) findViewById(R.id.join_type_title);

		chkTermsAgree = (CheckBox) findViewById(R.id.chkTermsAgree);
		chkPrivacyPolicyAgree = (CheckBox) findViewById(R.id.chkPrivacyPolicyAgree);

		btnSelectSchool.setTag(null);
		btnGrade.setTag(null);
		btnClassroom.setTag(null);
		btnNumber.setTag(null);

		relativeSelectCountry = (RelativeLayout) findViewById(R.id.relativeSelectCountry);
		txtCountry = (TextView) findViewById(R.id.txtCountry);
		imgSpinner = (ImageView) findViewById(R.id.imgSpinner);
		imgCountry = (ImageView) findViewById(R.id.imgCountry);
		imgCountry.setTag(null);

		items = new CharSequence[] { getString(R.string.Setting_Content8), getString(R.string.Setting_Content9) };

		edtIntroduce = (EditText) findViewById(R.id.edtIntroduce);
		
		imgPhoto = (ImageView)findViewById(R.id.imgPhoto);
		
		mProfessorLayout = (LinearLayout) findViewById(R.id.professorLayout);
		mProfessorCheck = (CheckBox) findViewById(R.id.check_professor_join);

		mProfessorLayout.setVisibility(View.GONE);

		// Switches the form between professor and student fields for the current school type. For
		// a college, checking hides the student number and major and shows the introduction box;
		// unchecking restores the student number, hides the introduction, and shows the major
		// button only if more than one major was loaded. The photo frame follows the check state.
		mProfessorCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					findViewById(R.id.framePhoto).setVisibility(View.VISIBLE);
					if(grade.equals("hs")){
						linearLayoutGrade.setVisibility(View.GONE);
					}else if(grade.equals("college")){
						edtStudentNumber.setVisibility(View.GONE);
						edtIntroduce.setVisibility(View.VISIBLE);
						btnMajor.setVisibility(View.GONE);
					}
				}else{
					findViewById(R.id.framePhoto).setVisibility(View.GONE);
					if(grade.equals("hs")){
						linearLayoutGrade.setVisibility(View.VISIBLE);
					}else if(grade.equals("college")){
						edtStudentNumber.setVisibility(View.VISIBLE);
						edtIntroduce.setVisibility(View.GONE);
						
						if(msjorItems != null && msjorItems.length>1){
							btnMajor.setVisibility(View.VISIBLE);
						}else{
							btnMajor.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		// Opens the image gallery; the chosen image comes back under REQ_CODE_PICK_PICTURE and is
		// prepared by setImageView.
		findViewById(R.id.framePhoto).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loadIntent = new Intent(Intent.ACTION_PICK);
				loadIntent.setType("vnd.android.cursor.dir/image");
				loadIntent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(loadIntent, REQ_CODE_PICK_PICTURE);
			}
		});
		
		// The row starts hidden, but a click on it still reloads the country list and, once a
		// country is set, opens the country chooser.
		relativeSelectCountry.setVisibility(View.GONE);
		relativeSelectCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takeCountryList();
			}
		});

		linearLayoutGrade = (LinearLayout) findViewById(R.id.linearGrade);

		edtName = (EditText) findViewById(R.id.edtName);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPwd = (EditText) findViewById(R.id.edtPwd);
		edtStudentNumber = (EditText) findViewById(R.id.edtStudentNumber);

		Button btnJoin = (Button) findViewById(R.id.btnJoin);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);

		// Student number stays hidden until a college is picked without professor mode.
		edtStudentNumber.setVisibility(View.GONE);

		TextView txtDetailTerms = (TextView) findViewById(R.id.txtDetailTerms);
		TextView txtDetailPrivacyPolicy = (TextView) findViewById(R.id.txtDetailPrivacyPolicy);

		// TermsOrPrivacyPolicy receives mode 0 for the terms and mode 1 for the privacy policy.
		txtDetailTerms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent loadIntent = new Intent(Join.this, TermsOrPrivacyPolicy.class);
				loadIntent.putExtra("mode", 0);
				startActivity(loadIntent);
			}
		});

		txtDetailPrivacyPolicy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent loadIntent = new Intent(Join.this, TermsOrPrivacyPolicy.class);
				loadIntent.putExtra("mode", 1);
				startActivity(loadIntent);
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A school list can only be fetched after a country is set, because takeSchoolList reads
		// the country tag and countrydomain.
		btnSelectSchool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imgCountry.getTag() == null) {
					Dialog(getString(R.string.SelectCountry_Content));
				} else {
					takeSchoolList();
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// Checks run in order: both agreements, then name, email, password and school, then rules
		// per school type. Example: a high school student with grade tag 2 but no classroom gets
		// the fill-in message, while one with grade tag 0 joins without classroom and number.
		btnJoin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (chkTermsAgree.isChecked() && chkPrivacyPolicyAgree.isChecked()) {
					// Trimming makes a field holding only spaces count as empty.
					if (btnSelectSchool.getTag() == null || edtName.getText().toString().trim().equals("") || edtEmail.getText().toString().trim().equals("")
							|| edtPwd.getText().toString().trim().equals("")) {
						Dialog(getString(R.string.dlg_etc_19));
					} else {

						// Professors skip the grade checks entirely, since their grade row is
						// hidden.
						if (grade.equals("hs")) {
							if(mProfessorCheck.isChecked()){
								tryJoin();
							}else if (btnGrade.getTag() == null) {
								Dialog(getString(R.string.dlg_etc_19));
							} else if (btnGrade.getTag().toString().equals("0")) {
								tryJoin();
							} else {
								if (btnClassroom.getTag() == null || btnNumber.getTag() == null) {
									Dialog(getString(R.string.dlg_etc_19));
								} else {
									tryJoin();
								}
							}
						} else if (grade.equals("college")) {
							if(mProfessorCheck.isChecked()){
								tryJoin();
							}else if (edtStudentNumber.getText().toString().trim().equals("") || (msjorItems != null && msjorItems.length > 1 && selectMajorItem.length()==0)) {
								Dialog(getString(R.string.dlg_etc_19));
							} else {
								tryJoin();
							}
						} else {
							// Covers every other type, such as "kiup" and "chs", where only the
							// major rule applies.
							if((msjorItems != null && msjorItems.length>1 && selectMajorItem.length()==0)){
								Dialog(getString(R.string.dlg_etc_19));
							}else{
								tryJoin();
							}
						}
					}
				} else {
					Dialog(getString(R.string.loginCode_Content3));
				}
			}
		});

		btnGrade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
				builder.setTitle(getString(R.string.Join_select_1));
				builder.setItems(itemsGrade, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first entry clears and greys out classroom and number, so stale
						// choices from an earlier grade are not sent.
						if (which == 0) {
							btnGrade.setText(itemsGrade[which]);
							btnClassroom.setText("반");
							btnNumber.setText("번호");
							btnClassroom.setTag(null);
							btnNumber.setTag(null);
							btnClassroom.setEnabled(false);
							btnNumber.setEnabled(false);
							btnClassroom.setTextColor(Color.parseColor("#B6B6B6"));
							btnNumber.setTextColor(Color.parseColor("#B6B6B6"));
							btnClassroom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down_triangle, 0);
							btnNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down_triangle, 0);
						} else {
							btnGrade.setText(itemsGrade[which] + "학년");
							btnClassroom.setEnabled(true);
							btnNumber.setEnabled(true);
							btnClassroom.setTextColor(Color.BLACK);
							btnNumber.setTextColor(Color.BLACK);
							btnClassroom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_down_triangle, 0);
							btnNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_down_triangle, 0);
						}
						// Stores the raw index: 0 for the first entry, 1 to 3 for the grades.
						btnGrade.setTag(which);
					}
				});
				builder.create().show();
			}
		});

		btnClassroom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
				builder.setTitle(getString(R.string.Join_select_2));
				builder.setItems(itemsClassroom, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						btnClassroom.setText(itemsClassroom[which] + "반");
						// Stores the classroom number itself, e.g. index 4 becomes tag 5 matching
						// the label "5".
						btnClassroom.setTag(which + 1);
					}
				});
				builder.create().show();
			}
		});

		btnNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
				builder.setTitle(getString(R.string.Join_select_3));
				builder.setItems(itemsNumber, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						btnNumber.setText(itemsNumber[which] + "번");
						// Same one-based scheme as the classroom: index 0 becomes attendance
						// number 1.
						btnNumber.setTag(which + 1);
					}
				});
				builder.create().show();
			}
		});

		// Inside the lambda, this is the activity, so the builder gets the Join context as the
		// other dialogs do.
		btnMajor.setOnClickListener(v -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(msjorItems, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					btnMajor.setText(msjorItems[which]);
					selectMajorItem = msjorItems[which].toString();
				}
			}).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			AlertDialog dialog =  builder.create();

			// After the dialog is shown, its list adapter is wrapped so each row is drawn with
			// black 16sp text and a 1px black divider; every other adapter call is forwarded
			// unchanged.
			dialog.setOnShowListener(new DialogInterface.OnShowListener(){
				@Override
				public void onShow(DialogInterface dialogInterface) {
					ListView listView = ((AlertDialog) dialogInterface).getListView();
					final ListAdapter adapter = listView.getAdapter();
					listView.setDivider(new ColorDrawable(Color.BLACK));
					listView.setDividerHeight(1);
					listView.setAdapter(new ListAdapter() {
						public boolean areAllItemsEnabled() {return adapter.areAllItemsEnabled();}

						public boolean isEnabled(int position) {return adapter.isEnabled(position);}

						public void registerDataSetObserver(DataSetObserver observer) {adapter.registerDataSetObserver(observer);}

						public void unregisterDataSetObserver(DataSetObserver observer) {adapter.unregisterDataSetObserver(observer);}

						public int getCount() {return adapter.getCount();}

						public Object getItem(int position) {return adapter.getItem(position);}

						public long getItemId(int position) {return adapter.getItemId(position);}

						public boolean hasStableIds() {return adapter.hasStableIds();}

						// Casts the row to TextView, which relies on the builder's default item
						// layout being a single TextView.
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = adapter.getView(position, convertView, parent);
							TextView tv = (TextView) view;
							tv.setTextColor(Color.BLACK);
                            tv.setTextSize(16);
							return view;
						}

						public int getItemViewType(int position) {return adapter.getItemViewType(position);}

						public int getViewTypeCount() {return adapter.getViewTypeCount();}

						public boolean isEmpty() {return adapter.isEmpty();}
					});
				}

			});
			dialog.show();
		});

		// Starts the country fetch at once; with no country set yet, jsonCountryList picks the
		// first entry instead of opening the chooser.
		takeCountryList();
	}

	/**
	 * Asks the server to mail a password message to the entered email, sending the stored country
	 * code. With the CN login language a fixed host is used; otherwise the school initial is the
	 * subdomain and "co.kr" is replaced by third. A successful reply (mode 1018) opens
	 * CompleteResetPwd2 and closes this screen.
	 */
	private void sendEmail() {
		progressDialog.show();
		mode = 1018;
		postParameters = new ArrayList<NameValuePair>();
		progressDialog.show();
		postParameters.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage", LocalDataStore.getInstance(getApplicationContext()).getCountryCode()));

		String url = "";

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.pwmessage.ajax.php";
		} else {
			url = "https://" + btnSelectSchool.getTag() + ".interview-app.co.kr.example/ajax/app.pwmessage.ajax.php";
			url = url.replace("co.kr", third);
		}

		new RetriveTask().execute(url);
	}

	/**
	 * Loads the country list with no form fields; the reply is handled by jsonCountryList under
	 * mode 1016.
	 */
	private void takeCountryList() {
		progressDialog.show();
		mode = 1016;
		postParameters = new ArrayList<NameValuePair>();
		String url = "https://demo.interview-app.co.kr.example/ajax/app.loadcountrylist.ajax.php";
		Log2.i("url:" + url);
		new RetriveTask().execute(url);
	}

	/**
	 * Loads the school lists for the chosen country from countrydomain. It needs a non-null
	 * country tag, since it calls toString on it. The reply goes to jsonSchoolList under mode 0.
	 */
	private void takeSchoolList() {

		// Shows the spinner only if it is not already up, since this can follow other requests.
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		Log2.i("CountryCode:" + imgCountry.getTag().toString());
		mode = 0;
		postParameters = new ArrayList<NameValuePair>();

		String url = "";

		url = countrydomain + "/ajax/app.loadcollegelist.ajax.php";

		Log2.i("url:" + url);

		new RetriveTask().execute(url);
	}

	/**
	 * 과목,학과 목록 불러오기
	 */
	private void loadSchoolMajorList() {
		// Mode 100 routes the reply to the major-list branch of processEntity. The static initial
		// is both the posted field and the subdomain, so this must run after the school chooser
		// has set it.
		progressDialog.show();
		Log2.i("CountryCode:" + imgCountry.getTag().toString());
		mode = 100;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("college_initial", initial));
		String url = "";

		url = "https://" + initial + ".interview-app.co.kr.example/admin/ajax/load_studylist.ajax.php";

		Log2.i("url:" + url);
		new RetriveTask().execute(url);
	}

	/**
	 * Shared notification dialog with a single close button; used for validation messages and
	 * server errors.
	 */
	private void Dialog(String aInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(aInfo).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Shown when a join reply has result "2"; the resource text is formatted with the entered
	 * email, and Yes sends the password mail through sendEmail.
	 */
	private void DialogConfirmMobilePw() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
		builder.setTitle(getString(R.string.notifications));
		String content = String.format(getString(R.string.Join_ConfirmMobilePW), edtEmail.getText().toString());
		builder.setMessage(content).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				sendEmail();
			}
		}).setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Handles four request codes: 0 school chooser, 1016 country chooser, REQ_CODE_PICK_PICTURE
	 * and REQ_CODE_CAMERA_CAPTURE. Results other than RESULT_OK are ignored, so cancelling a
	 * chooser keeps the earlier choice.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (intent != null) {
					Bundle extras = intent.getExtras();
					// The chooser's extras set the static school state that later URLs use:
					// initial as subdomain and third as the replacement for "co.kr".
					initial = extras.getString("initial");
					String school = extras.getString("name");
					grade = extras.getString("grade");
					second = extras.getString("second");
					third = extras.getString("third");

					btnSelectSchool.setText(school);
					// A non-null tag is what the join validation checks to know a school was
					// chosen.
					btnSelectSchool.setTag(initial);

					// The professor option appears only now, because its listener needs grade to
					// be set.
					mProfessorLayout.setVisibility(View.VISIBLE);
					if(mProfessorCheck.isChecked()){
						
						findViewById(R.id.framePhoto).setVisibility(View.VISIBLE);
						
						if (grade.equals("hs")) {
							linearLayoutGrade.setVisibility(View.GONE);
							edtStudentNumber.setVisibility(View.GONE);
						} else if (grade.equals("college")) {
							linearLayoutGrade.setVisibility(View.GONE);
							edtStudentNumber.setVisibility(View.GONE);
							edtIntroduce.setVisibility(View.VISIBLE);
						}else {
							linearLayoutGrade.setVisibility(View.GONE);
							edtStudentNumber.setVisibility(View.GONE);
						}
					}else{
						
						findViewById(R.id.framePhoto).setVisibility(View.GONE);

						// hs and chs both show the grade row for students; a college shows the
						// student number instead, and any other type shows neither.
						if (grade.equals("hs") || grade.equals("chs")) {
							linearLayoutGrade.setVisibility(View.VISIBLE);
							edtStudentNumber.setVisibility(View.GONE);
						} else if (grade.equals("college")) {
							linearLayoutGrade.setVisibility(View.GONE);
							edtStudentNumber.setVisibility(View.VISIBLE);
							edtIntroduce.setVisibility(View.GONE);
						}else {
							linearLayoutGrade.setVisibility(View.GONE);
							edtStudentNumber.setVisibility(View.GONE);
						}
					}					

					// The major button is hidden until the major list reply decides whether it is
					// needed.
					btnMajor.setVisibility(View.GONE);

					// Colleges and kiup both fetch their major lists. Example: picking a college
					// sends mode 100, and a reply with listcount 3 fills msjorItems and shows the
					// button.
					if (grade.equals("college")) {
						loadSchoolMajorList();
					}
					if (grade.equals("kiup")) {
						txtJoinTypeTitle.setText(getString(R.string.Join_ProfessorJoin2));
						loadSchoolMajorList();
					}else{
						txtJoinTypeTitle.setText(getString(R.string.Join_ProfessorJoin));
					}
				}
			} else if (requestCode == 1016) {
				Bundle extras = intent.getExtras();

				// The country chooser returns the same keys that jsonCountryList gives each
				// DaoCountry.
				String mCode = extras.getString("initial");
				String mUrl = extras.getString("image");
				String mName = extras.getString("name");
				countrydomain = extras.getString("domain");

				// Only the text before the first "|" is shown, e.g. "A|B" becomes "A", then it is
				// trimmed.
				if (mName.contains("|")) {
					String[] mPart = mName.split("\\|");
					mName = mPart[0];
				}
				mName = mName.trim();

				txtCountry.setVisibility(View.VISIBLE);
				imgSpinner.setVisibility(View.VISIBLE);
				txtCountry.setText(mName);
				imgCountry.setTag(mCode);

				// A new country invalidates the school, so its tag is cleared and grade falls back
				// to "college" until a school is picked again.
				btnSelectSchool.setTag(null);
				btnSelectSchool.setText(getString(R.string.login_Button_Department));
				linearLayoutGrade.setVisibility(View.GONE);
				grade = "college";
			} else if(requestCode== REQ_CODE_PICK_PICTURE){
				progressDialog.show();
				// Resolves the gallery content URI to a file path through the media store, then
				// prepares the image on the main thread while the spinner is up.
				mSelectedImagePath = getPath(intent.getData());
				File file = new File(mSelectedImagePath);
				if ( file.exists()) {
					setImageView(file.getAbsolutePath());
				} else {
					Dialog( getString(R.string.error) );
				}
				progressDialog.dismiss();
			} else if(requestCode== REQ_CODE_CAMERA_CAPTURE){
				progressDialog.show();
				// The camera image is decoded and resized on a worker thread; setImageView posts
				// the ImageView update back through m_handlerUI.
				Thread th = new Thread( new Runnable() {
					@Override
					public void run() {
						mSelectedImagePath = m_filePath.getAbsolutePath();
						setImageView( mSelectedImagePath );
					}
				});
				th.start();
		}
		}
	}

	/**
	 * 회원 가입 시도
	 */
	private void tryJoin() {
		// Mode 1 sends the reply through the join branch of processEntity. The password is sent
		// twice, as pw and as pwre. Professors with a photo go through RetriveTask2, which writes
		// its own multipart fields and does not read postParameters; every other join is posted as
		// a form by RetriveTask.
		mode = 1;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
		postParameters.add(new BasicNameValuePair("name", edtName.getText().toString()));
		postParameters.add(new BasicNameValuePair("pw", edtPwd.getText().toString()));
		postParameters.add(new BasicNameValuePair("pwre", edtPwd.getText().toString()));
		postParameters.add(new BasicNameValuePair("college", btnSelectSchool.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage", imgCountry.getTag().toString()));

		String url = "";

		if(mProfessorCheck.isChecked()){
			
			// For professors, a college adds the introduction as summary and a kiup adds the
			// chosen major; other types send only the common fields.
			postParameters.add(new BasicNameValuePair("membertype", "PROFESSOR"));
			
			if(grade.equals("college")){
				String intro = edtIntroduce.getText().toString();
				postParameters.add(new BasicNameValuePair("summary", intro));
			}else if(grade.equals("kiup")){
				
				if(selectMajorItem.length()>0){
					postParameters.add(new BasicNameValuePair("study", selectMajorItem));
				}
			}
			if(orgImage != null){
				
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					// The CN login language uses a fixed host; other languages use the school
					// initial as subdomain, with "co.kr" replaced by third.
					url = "https://203.0.113.10/ajax/app.memberjoin.ajax.php";
				} else {
					url = "https://" + btnSelectSchool.getTag() + ".interview-app.co.kr.example/ajax/app.memberjoin.ajax.php";
					url = url.replace("co.kr", third);
				}
				
				new RetriveTask2().execute(url);
			}else{
				
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.memberjoin.ajax.php";
				} else {
					url = "https://" + btnSelectSchool.getTag() + ".interview-app.co.kr.example/ajax/app.memberjoin.ajax.php";
					url = url.replace("co.kr", third);
				}
				new RetriveTask().execute(url);
			}
		}else{
			
			postParameters.add(new BasicNameValuePair("membertype", "MEMBER"));
			
			if (grade.equals("hs")) {
				// The grade tag is non-null here because validation blocks high school students
				// without it. Classroom and number are sent only as a pair, which is skipped when
				// grade 0 cleared them.
				postParameters.add(new BasicNameValuePair("grade", btnGrade.getTag().toString()));
				if (btnClassroom.getTag() != null && btnNumber.getTag() != null) {
					postParameters.add(new BasicNameValuePair("clas", btnClassroom.getTag().toString()));
					postParameters.add(new BasicNameValuePair("attennum", btnNumber.getTag().toString()));
				}
			} else if (grade.equals("college")) {
				postParameters.add(new BasicNameValuePair("collegeacc", edtStudentNumber.getText().toString()));
				if(selectMajorItem.length()>0){
					postParameters.add(new BasicNameValuePair("study", selectMajorItem));
				}
			} else if(grade.equals("kiup")){
				if(selectMajorItem.length()>0){
					postParameters.add(new BasicNameValuePair("study", selectMajorItem));
				}
			}

			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.memberjoin.ajax.php";
			} else {
				url = "https://" + btnSelectSchool.getTag() + ".interview-app.co.kr.example/ajax/app.memberjoin.ajax.php";
				url = url.replace("co.kr", third);
			}

			new RetriveTask().execute(url);
		}

	}

	/**
	 * Fetches the interview video categories under mode 1012. Unlike the other calls, the host
	 * comes from the school code and third domain stored in LocalDataStore, not from the form.
	 */
	private void getVideoInterviewCategory() {
		progressDialog.show();
		mode = 1012;
		postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("multilanguage", imgCountry.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		String url = "";

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/interviewmovie/ajax/leftnavigation.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example/interviewmovie/ajax/leftnavigation.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);
	}

	/**
	 * Parses a reply that must contain result and resulttext; a missing key or invalid JSON falls
	 * into the catch, which shows a server error toast. Result "0" shows the server's resulttext;
	 * any other result is dispatched on mode. The spinner is dismissed before dispatch, and
	 * handlers that make a further request show it again.
	 */
	private void processEntity(String aString) throws IllegalStateException, IOException {
		String result;
		String resulttext;

		String res = aString;

		Log2.i("res : " + res);

		try {
			JSONObject jsonObject = new JSONObject(res);
			result = jsonObject.getString("result").toString();
			resulttext = jsonObject.getString("resulttext").toString();
			progressDialog.dismiss();

			if (result.equals("0")) {
				Dialog(resulttext);
			} else {
				Log2.i("mode:" + mode);
				switch (mode) {
					case 0:
						jsonSchoolList(jsonObject);
						break;
					case 1:
						// Result "2" offers the password mail. Otherwise the state field picks one
						// of two messages, and closing either finishes the screen.
						if (result.equals("2")) {
							DialogConfirmMobilePw();
						} else {
							if (jsonObject.getString("state").toString().equals("NORMAL")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
								builder.setTitle(getString(R.string.notifications));
								builder.setMessage(getString(R.string.dlg_etc_43)).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										finish();
									}
								});
								builder.create().show();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
								builder.setTitle(getString(R.string.notifications));
								builder.setMessage(getString(R.string.dlg_etc_13)).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										finish();
									}
								});
								builder.create().show();
							}
						}
						break;
					// Saves the member fields from the reply plus the chosen country and school,
					// then requests the video categories. Auto login is set right after the
					// request is queued, before its reply arrives on the main thread.
					case 1002:
						localDataStore.setMemberSeq(jsonObject.optString("memberseq").toString());
						localDataStore.setGrade(jsonObject.optString("grade").toString());
						localDataStore.setClassroom(jsonObject.optString("clas").toString());
						localDataStore.setAttenNum(jsonObject.optString("attennum").toString());
						Log2.i("schooltype:"+jsonObject.optString("schooltype").toString());
						localDataStore.setSchoolType(jsonObject.optString("schooltype").toString());
						localDataStore.setMemberType(jsonObject.optString("membertype").toString());  // MEMBER, PROFESSOR

						String name = jsonObject.optString("name").toString();
						localDataStore.setName(name);
						localDataStore.setCountryCode(imgCountry.getTag().toString());
						localDataStore.setStartMode("HOME");
						localDataStore.setSchoolCode(btnSelectSchool.getTag().toString());
						getVideoInterviewCategory();

						localDataStore.setAutoLogin(true);
						break;
					case 1012:
						jsonVideoInterviewCategory(jsonObject);
						break;
					case 1016:
						jsonCountryList(jsonObject);
						break;
					case 1018:
						Intent changePw2 = new Intent(Join.this, CompleteResetPwd2.class);
						startActivity(changePw2);
						finish();
						break;
					// A listcount above 1 fills msjorItems from the list array and shows the
					// button if the array is not empty. Otherwise an array of listcount slots is
					// made and the button is hidden, e.g. listcount 1 gives length 1, so the major
					// stays optional.
					case 100:
						try {
							int listcount = jsonObject.optInt("listcount");
							selectMajorItem = "";
							if (grade.equals("college")) {
								btnMajor.setText(getString(R.string.Join_HintMajor));
							} else if (grade.equals("kiup")) {
								// Label for the kiup major button, set before the list is parsed.
								btnMajor.setText("소속(필수)");
							}
							if (listcount > 1) {
								JSONArray studyArray = jsonObject.getJSONArray("list");
								int studyCount = studyArray.length();
								Log2.i("count:" + listcount);
								msjorItems = new CharSequence[studyCount];
								if (studyCount > 0) {
									for (int i = 0; i < studyCount; i++) {
										String study = studyArray.getJSONObject(i).optString("study").toString();
										msjorItems[i] = study;
									}
									btnMajor.setVisibility(View.VISIBLE);
								} else {
									btnMajor.setVisibility(View.GONE);
								}
							} else {
								msjorItems = new CharSequence[listcount];
								btnMajor.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							Log2.e("error:" + e.getLocalizedMessage());
						}
						break;
				}
			}

		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(Join.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * 국가 리스트 불러오기
	 * 
	 * @param jsonObject
	 */
	private void jsonCountryList(JSONObject jsonObject) {
		// Turns the country array into DaoCountry items. If no country is set yet and the list is
		// not empty, the first item is applied directly, as the chooser result would be; otherwise
		// ListCountry is opened for request code 1016. An empty list shows the no-data message.
		JSONArray jsonArray = null;
		int count = 0;

		try {
			jsonArray = jsonObject.getJSONArray("country");
			count = jsonArray.length();

			ArrayList<DaoCountry> arList = new ArrayList<DaoCountry>();

			for (int i = 0; i < count; i++) {
				JSONObject jCountry = jsonArray.getJSONObject(i);

				String countryName = jCountry.optString("name1").toString();
				String countryInitial = jCountry.optString("country").toString();
				String icon = jCountry.optString("icon").toString();
				String domain = jCountry.optString("domain").toString();

				DaoCountry daoCountry = new DaoCountry();
				daoCountry.setName(countryName);
				daoCountry.setInitial(countryInitial);
				daoCountry.setImage(icon);
				daoCountry.setDomain(domain);

				arList.add(daoCountry);
			}

			// The null-tag check is what makes the startup fetch pick a country automatically
			// while a later fetch opens the chooser.
			if (imgCountry.getTag() == null && count > 0) {
				String mCode = arList.get(0).getInitial();
				String mUrl2 = arList.get(0).getImage();
				String mName2 = arList.get(0).getName();
				countrydomain = arList.get(0).getDomain();

				if (mName2.contains("|")) {
					String[] mPart = mName2.split("\\|");
					mName2 = mPart[0];
				}
				mName2 = mName2.trim();

				txtCountry.setVisibility(View.VISIBLE);
				imgSpinner.setVisibility(View.VISIBLE);
				txtCountry.setText(mName2);
				imgCountry.setTag(mCode);

				btnSelectSchool.setTag(null);
				btnSelectSchool.setText(getString(R.string.login_Button_Department));
				linearLayoutGrade.setVisibility(View.GONE);
				grade = "college";
			} else {
				if (count > 0) {
					Intent loadIntent = new Intent(Join.this, ListCountry.class);
					loadIntent.putExtra("Country", arList);
					startActivityForResult(loadIntent, 1016);
				} else {
					Dialog(getString(R.string.NoData));
				}
			}

		} catch (JSONException e) {
			Dialog(getString(R.string.server_error));
		}

	}

	/**
	 * 학교, 고등학교, 기업 리스트 불러오기
	 * 
	 * @param jsonObject
	 */
	private void jsonSchoolList(JSONObject jsonObject) {
		// Builds the college, hs and kiup lists in the same way: each item gets its type, domain
		// parts and a separator flag. A missing array key throws JSONException, so none of the
		// lists are sent to a chooser.
		JSONArray jsonArray = null;
		int count = 0;
		try {
			String starts_with = "";
			jsonArray = jsonObject.getJSONArray("college");
			count = jsonArray.length();

			univCodes = new ArrayList<SchoolCode>();

			for (int i = 0; i < count; i++) {
				JSONObject jSchool = jsonArray.getJSONObject(i);
				String name = jSchool.optString("name").toString();
				SchoolCode daoSchool = new SchoolCode();
				daoSchool.setName(name);
				daoSchool.setInitial(jSchool.optString("initial").toString());
				daoSchool.setGrade("college");
				daoSchool.setSecondomain(jSchool.optString("secondomain").toString());
				daoSchool.setThirddomain(jSchool.optString("thirddomain").toString());

				// The first item always starts a section. For the KR country, each later item
				// starts one when the initial-sound value of its first letter differs from that of
				// the previous name; for other countries, later items get no separator call here.
				if (i == 0) {
					starts_with = name;
					daoSchool.setSeparator(true);
				} else if (imgCountry.getTag().toString().equals("KR")) {
					// Takes a one-character prefix of the name, so an empty name throws
					// StringIndexOutOfBoundsException, which the JSONException catch does not
					// handle.
					String mTag = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
					String mTag2 = HangulUtils.getHangulInitialSound(starts_with.substring(0, 1).toUpperCase());
					if (!mTag.equals(mTag2)) {
						daoSchool.setSeparator(true);
					} else {
						daoSchool.setSeparator(false);
					}
					starts_with = name;
				}
				univCodes.add(daoSchool);
			}

			jsonArray = null;
			count = 0;
			jsonArray = jsonObject.getJSONArray("hs");
			count = jsonArray.length();
			starts_with = "";

			highschoolCodes = new ArrayList<SchoolCode>();

			for (int i = 0; i < count; i++) {
				JSONObject jSchool = jsonArray.getJSONObject(i);
				String name = jSchool.optString("name").toString();
				SchoolCode daoSchool = new SchoolCode();
				daoSchool.setName(jSchool.optString("name").toString());
				daoSchool.setInitial(jSchool.optString("initial").toString());
				daoSchool.setGrade("hs");
				daoSchool.setSecondomain(jSchool.optString("secondomain").toString());
				daoSchool.setThirddomain(jSchool.optString("thirddomain").toString());

				if (i == 0) {
					starts_with = name;
					daoSchool.setSeparator(true);
				} else if (imgCountry.getTag().toString().equals("KR")) {
					String mTag = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
					String mTag2 = HangulUtils.getHangulInitialSound(starts_with.substring(0, 1).toUpperCase());
					if (!mTag.equals(mTag2)) {
						daoSchool.setSeparator(true);
					} else {
						daoSchool.setSeparator(false);
					}
					starts_with = name;
				}
				highschoolCodes.add(daoSchool);
			}

			jsonArray = null;
			count = 0;
			jsonArray = jsonObject.getJSONArray("kiup");
			count = jsonArray.length();
			starts_with = "";

			companyCodes = new ArrayList<SchoolCode>();

			for (int i = 0; i < count; i++) {
				JSONObject jSchool = jsonArray.getJSONObject(i);
				String name = jSchool.optString("name").toString();
				SchoolCode daoSchool = new SchoolCode();
				daoSchool.setName(jSchool.optString("name").toString());
				daoSchool.setInitial(jSchool.optString("initial").toString());
				daoSchool.setGrade("kiup");
				daoSchool.setSecondomain(jSchool.optString("secondomain").toString());
				daoSchool.setThirddomain(jSchool.optString("thirddomain").toString());

				if (i == 0) {
					starts_with = name;
					daoSchool.setSeparator(true);
				} else if (imgCountry.getTag().toString().equals("KR")) {
					String mTag = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
					String mTag2 = HangulUtils.getHangulInitialSound(starts_with.substring(0, 1).toUpperCase());
					if (!mTag.equals(mTag2)) {
						daoSchool.setSeparator(true);
					} else {
						daoSchool.setSeparator(false);
					}
					starts_with = name;
				}
				companyCodes.add(daoSchool);
			}

			if (univCodes == null || highschoolCodes == null || companyCodes == null) {
				Toast.makeText(Join.this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();
			} else {
				// KR opens the tabbed chooser with all three lists and the country code; other
				// countries open the global chooser with only universities. Both answer under
				// request code 0.
				if (imgCountry.getTag().toString().equals("KR")) {
					Intent loadIntent = new Intent(Join.this, SelectSchoolTabsStyled.class);
					loadIntent.putExtra(Config.UNIV_CODES_KEY, univCodes);
					loadIntent.putExtra(Config.HIGHSCHOOL_CODES_KEY, highschoolCodes);
					loadIntent.putExtra(Config.COMPANY_CODES_KEY, companyCodes);
					loadIntent.putExtra("countrycode", imgCountry.getTag().toString());
					startActivityForResult(loadIntent, 0);
				} else {
					Intent loadIntent = new Intent(Join.this, SelectSchoolUnivGlobal.class);
					loadIntent.putExtra(Config.UNIV_CODES_KEY, univCodes);
					startActivityForResult(loadIntent, 0);
				}
			}
		} catch (JSONException e) {
			Dialog(getString(R.string.server_error));
		}

	}

	/**
	 * 인터뷰 비디오 보기 카테고리 저장.
	 * 
	 * @param jsonObject
	 */
	private void jsonVideoInterviewCategory(JSONObject jsonObject) {

		// Rebuilds the application-wide category list that TabMain reads. An empty category falls
		// back to category2 with code type "2"; otherwise code type is "1". The categories answer
		// and foreign are typed irregular, and all others regular.
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			int count = jsonArray.length();
			String isspan = "";
			String subname;

			application.arListVideoInterviewCategory = new ArrayList<DaoVideoInterviewCategory>();

			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);

				String name = jsonObj.optString("name").toString();
				String category = jsonObj.optString("category").toString();
				String category2 = jsonObj.optString("category2").toString();
				isspan = jsonObj.optString("isspan").toString();

				DaoVideoInterviewCategory dao = new DaoVideoInterviewCategory();
				dao.setName(name);
				dao.setIsspan(isspan);

				if (category.length() == 0) {
					dao.setCategory1(category2);
					dao.setCodeType("2");
				} else {
					dao.setCategory1(category);
					dao.setCodeType("1");
				}

				if (category.equals("answer")) {
					dao.setType("irregular");
				} else if (category.equals("foreign")) {
					dao.setType("irregular");
				} else {
					dao.setType("regular");
				}

				application.arListVideoInterviewCategory.add(dao);

				// Parents with isspan "1" and a positive spancount are followed by their sublist
				// entries, indented with a dot prefix, using the parent's category and code type
				// "1".
				if (isspan.equals("1") && jsonObj.optInt("spancount") > 0) {
					JSONArray subArray = jsonObj.getJSONArray("sublist");
					int subcount = subArray.length();
					for (int j = 0; j < subcount; j++) {
						JSONObject jSubArray = subArray.getJSONObject(j);
						DaoVideoInterviewCategory daoSub = new DaoVideoInterviewCategory();
						String nametext = jSubArray.optString("nametext").toString();

						subname = jSubArray.optString("name").toString();

						Log2.i("name:" + nametext);
						Log2.i("category:" + category);

						daoSub.setName("  · " + nametext);
						daoSub.setCategory1(category);
						if (category.equals("answer")) {
							daoSub.setType("irregular");
						} else if (category.equals("foreign")) {
							daoSub.setType("irregular");
						} else {
							daoSub.setType("regular");
						}
						daoSub.setCodeType("1");
						daoSub.setSubname(subname);
						application.arListVideoInterviewCategory.add(daoSub);
					}
				}
			}

			// Navigation happens only when at least one category arrived. The intro movie language
			// keeps CN, KR or JP from the stored country code and maps any other code to EN.
			if (application.arListVideoInterviewCategory.size() > 0) {
				if (localDataStore.getCountryCode().equals("CN")) {
					localDataStore.setIntroMovieLanguage("CN");
				} else if (localDataStore.getCountryCode().equals("KR")) {
					localDataStore.setIntroMovieLanguage("KR");
				} else if (localDataStore.getCountryCode().equals("JP")) {
					localDataStore.setIntroMovieLanguage("JP");
				} else {
					localDataStore.setIntroMovieLanguage("EN");
				}

				Intent loadIntent = new Intent(Join.this, TabMain.class);

				// CLEAR_TOP with SINGLE_TOP reuses an existing TabMain and removes the activities
				// above it, and then this screen and the rest are finished.
				loadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				loadIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivity(loadIntent);

				finish();
				finishedAllActivity();
			}
		} catch (JSONException e) {
			Dialog(getString(R.string.server_error));
		}
	}

	/**
	 * Posts postParameters as a UTF-8 form to the given URL, with a 20 s connect timeout and 15 s
	 * read timeout. Any failure leaves the result null, which onPostExecute reports with a server
	 * error toast. The client's connection manager is shut down after each call.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			HttpResponse response = null;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			final HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);

			Log2.i("RetriveTask url:" + url);

			HttpPost httpPost = new HttpPost(url);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// Subclass exceptions are caught before IOException, as Java requires:
				// HttpHostConnectException must come before ConnectException, which it extends.
				// Refused or timed-out connections also post the retry dialog, besides the
				// null-result toast.
				response = httpClient.execute(httpPost);
			} catch (ConnectTimeoutException e) {
				alertConnectionTimeOut();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				alertConnectionTimeOut();
			} catch (ConnectException e) {
				alertConnectionTimeOut();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String result = null;
			if (response != null && response.getEntity() != null) {
				try {
					result = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		/**
		 * Runs on the main thread, so processEntity can touch views directly.
		 */
		protected void onPostExecute(String result) {
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(Join.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
				return;
			}
			try {
				processEntity(result);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 연결 시간 초과 Alert
	 */
	private void alertConnectionTimeOut(){
		// This is called from doInBackground, off the main thread, so the dialog is posted to the
		// main thread through m_handlerUI.
		        m_handlerUI.post(new Runnable() {
					// Skips the dialog when the activity is finishing, because building one on a
					// closing window can fail.
					public void run() {
						if (isFinishing()) return;
						new AlertDialog.Builder(Join.this)
						.setTitle(getString(R.string.notifications))
						.setMessage(getString(R.string.please_retry))
						.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Closing the retry dialog also dismisses the spinner left up by
								// the failed request.
								progressDialog.dismiss();
							}
						})
						.show();
					}
				});
	}

	
	/**
	 * Asks the camera app to write a photo to MyPhoto.jpg in the given folder, which is kept in
	 * m_filePath for the result handler. When external storage is not mounted, only a message with
	 * the current state is shown.
	 */
	public void captureImage(File aOutputDir) {
		// output file
		m_filePath = new File(aOutputDir, "MyPhoto.jpg");
		String storageState = Environment.getExternalStorageState();
		if ( !storageState.equals(Environment.MEDIA_MOUNTED) ) {
			// we cannot access external storage
			AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("External Storeage (SD Card) is required.\n\nCurrent state: " 
					+storageState ).setCancelable(true).create();
			alertDialog.show();
		}
		else {
			Intent captureIntent = new Intent( android.provider.MediaStore.ACTION_IMAGE_CAPTURE );
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile( m_filePath ));
			startActivityForResult(captureIntent, REQ_CODE_CAMERA_CAPTURE);
		}
	}
	
	 /**
	  * Reads the DATA column of the first row for the content URI, which holds the file path. The
	  * cursor is managed by the activity, so it is closed with the activity lifecycle.
	  */
	 public String getPath(Uri uri) {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = managedQuery(uri, projection, null, null, null);
	        startManagingCursor(cursor);
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    }
	 
	 /**
	  * Decodes the file, rotates it by its EXIF orientation, and scales it so neither side exceeds
	  * 800 pixels. The result is saved as MyPhoto.jpg in the app's pictures folder, and
	  * mSelectedImagePath is pointed at that copy. Example: a 3000x2000 photo tagged ROTATE_90
	  * becomes 2000x3000, then 533x800.
	  */
	 private void setImageView( String aPath ) {
			orgImage = BitmapFactory.decodeFile(aPath);

			int orientation;
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(aPath);
			} catch (IOException e) {
				Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
			}
			orientation = exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
			orgImage = rotate(orgImage, orientation);

			File filePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "MyPhoto.jpg");

			int width = orgImage.getWidth();
			int height = orgImage.getHeight();

			Log2.i("width:" + width);
			Log2.i("height:" + height);

			// Images already within 800x800 keep their size.
			if (width > 800 || height > 800) {
				orgImage = getResizedBitmap(orgImage, 800);
			}

			width = orgImage.getWidth();
			height = orgImage.getHeight();

			Log2.i("resized width:" + width);
			Log2.i("resized height:" + height);

			mSelectedImagePath = filePath.getAbsolutePath();

			SaveBitmapToFileCache(orgImage, filePath.getAbsolutePath());
			
			// Posted through the handler because this method also runs on the camera worker
			// thread, where views cannot be touched.
			m_handlerUI.post(new Runnable() {
				@Override
				public void run() {
					imgPhoto.setImageBitmap(orgImage);
					imgPhoto.setScaleType(ScaleType.FIT_XY);
				}
			});
		}

		/**
		 * Rotates around the image centre with filtering. A zero angle or a null bitmap is
		 * returned unchanged. When a new bitmap is made, the source is recycled, so callers must
		 * only use the returned one.
		 */
		public Bitmap rotate(Bitmap src, int degree) {

			if (degree != 0 && src != null) {
				Matrix matrix = new Matrix();
				matrix.setRotate(degree, ((float) src.getWidth() / 2), ((float) src.getHeight() / 2));

				try {
					Bitmap converted = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
					if (src != converted) {
						src.recycle();
						src = converted;
					}
				} catch (OutOfMemoryError e) {
					// keep the unrotated bitmap
				}
			}
			return src;
		}

		/**
		 * Creates or overwrites the file and writes the bitmap as JPEG at quality 100. Errors are
		 * only logged, and the stream is closed in finally either way.
		 */
		private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {

			File fileCacheItem = new File(strFilePath);
			OutputStream out = null;

			try {
				fileCacheItem.createNewFile();
				out = new FileOutputStream(fileCacheItem);
				bitmap.compress(CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The bound applies to the longer side, and the other side follows the aspect ratio,
		 * truncated. Example: 1200x1600 has ratio 0.75, giving 600x800; 3000x2000 has ratio 1.5,
		 * giving 800x533.
		 */
		private Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
			int width = bm.getWidth();
			int height = bm.getHeight();

			float bitmapRatio = (float) width / (float) height;
			Log2.i("bitmapRatio:" + bitmapRatio);
			if (bitmapRatio >= 1) {
				width = newHeight;
				height = (int) (newHeight / bitmapRatio);
			} else {
				width = (int) (newHeight * bitmapRatio);
				height = newHeight;
			}

			bm = Bitmap.createScaledBitmap(bm, width, height, true);
			return bm;
		}

		/**
		 * Only the three pure rotation tags map to an angle; normal, mirrored, transposed and
		 * unknown values all give 0.
		 */
		public int exifOrientationToDegrees(int exifOrientation) {
			int degrees = 0;

			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}

			return degrees;
		}
		
		/**
		 * Sends the professor join as multipart form data: the same text fields that tryJoin would
		 * send, then the resized photo as professor_image. Text values are read straight from the
		 * views and static fields on the worker thread. Its onPostExecute repeats the join-reply
		 * handling of processEntity.
		 */
		private class RetriveTask2 extends AsyncTask<String, Integer, String> {

			@Override
			protected String doInBackground(String... params) {

				String result = "";
				
				FileInputStream mFileInputStream = null;
				HttpURLConnection conn = null;
				DataOutputStream output = null;
				try {
					mFileInputStream = new FileInputStream(mSelectedImagePath);

					URL connectUrl = new URL(params[0]);
					Log2.i("FileInputStream is " + mFileInputStream);

					// open connection
					conn = (HttpURLConnection) connectUrl.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					String boundary = "*****";
					String lineEnd = "\r\n";
					String twoHyphens = "--";

					conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

					output = new DataOutputStream(conn.getOutputStream());
					// Each part is opened by CRLF, "--", boundary and CRLF, then a header line, a
					// blank line and the value; the closing boundary gets a trailing "--".
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\"email\"" + lineEnd + lineEnd + edtEmail.getText().toString());
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\"name\"" + lineEnd + lineEnd + edtName.getText().toString());
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\"pw\"" + lineEnd + lineEnd + edtPwd.getText().toString());
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\"pwre\"" + lineEnd + lineEnd + edtPwd.getText().toString());
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\"college\"" + lineEnd + lineEnd + btnSelectSchool.getTag().toString());
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\"multilanguage\"" + lineEnd + lineEnd + imgCountry.getTag().toString());
					
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\"membertype\"" + lineEnd + lineEnd + "PROFESSOR");
					
					if(grade.equals("college")){
						String user_info = edtIntroduce.getText().toString();
						output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
						output.writeBytes("Content-Disposition: form-data; name=\"summary\"" + lineEnd + lineEnd + user_info);
					}
					// The two study checks split on kiup, so at most one study part is written,
					// and only when a major has been chosen.
					if(!grade.equals("kiup") && selectMajorItem.length()>0){
						output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
						output.writeBytes("Content-Disposition: form-data; name=\"study\"" + lineEnd + lineEnd + selectMajorItem);
					}
					if(grade.equals("kiup") && selectMajorItem.length()>0){
						
						output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
						output.writeBytes("Content-Disposition: form-data; name=\"study\"" + lineEnd + lineEnd + selectMajorItem);
					}
					
					output.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					output.writeBytes("Content-Disposition:form-data;name=\"professor_image\";filename=\"MyPhoto.jpg\"" + lineEnd);
					output.writeBytes("Content-Type: application/octet-stream" + lineEnd + lineEnd);

					// Reads up to 1024 bytes at a time, sized by available(); the loop ends when a
					// read returns 0 or -1, including when available() reports 0.
					int bytesAvailable = mFileInputStream.available();
					int maxBufferSize = 1024;
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);

					byte[] buffer = new byte[bufferSize];
					int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

					while (bytesRead > 0) {
						output.write(buffer, 0, bytesRead);
						bytesAvailable = mFileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
					}

					output.writeBytes(lineEnd);
					output.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

					// close streams
					Log2.e("File is written");
					mFileInputStream.close();
					output.flush();

					// =========== get Response ====================
					InputStream is = conn.getInputStream();

					// Each response byte becomes one char, so the reply is not decoded as UTF-8.
					int ch;
					StringBuffer b = new StringBuffer();
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}

					result = b.toString();

					output.close();

				} catch (Exception e) {
					Log2.d(e.getMessage());
					m_handlerUI.post(new Runnable() {
						@Override
						public void run() {
							Dialog(getString(R.string.error));
						}
					});
				} finally {
					// Closes the file, the output stream and the connection whether or not the
					// upload worked.
					try {
						if (mFileInputStream != null) {
							mFileInputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (output != null) {
							output.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

				return result;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
			}

			@Override
			protected void onPostExecute(String result) {
				
				Log2.i(result);
				String r;
				
				try {
					// Result "2" offers the password mail. Any other result goes on to the state
					// check, so a missing state falls into the catch and shows the server error
					// toast.
					JSONObject jsonObject = new JSONObject(result);
					r = jsonObject.optString("result");
					progressDialog.dismiss();

					if (r.equals("2")) {
						DialogConfirmMobilePw();
					} else {
						if (jsonObject.getString("state").toString().equals("NORMAL")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
							builder.setTitle(getString(R.string.notifications));
							builder.setMessage(getString(R.string.dlg_etc_43)).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									finish();
								}
							});
							builder.create().show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(Join.this);
							builder.setTitle(getString(R.string.notifications));
							builder.setMessage(getString(R.string.dlg_etc_13)).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									finish();
								}
							});
							builder.create().show();
						}
					}
				} catch (JSONException e) {
					progressDialog.dismiss();
					Toast.makeText(Join.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
				}
				
				super.onPostExecute(result);
			}
		}
}
