/*
 * Runs a settings screen that shows the signed-in member's profile and lets the user change their
 * password, name, major or grade/class/number, toggle a high-quality flag, and log out. Every
 * server call works the same way: a request method sets the shared mode tag, replaces the shared
 * postParameters list and starts a RetriveTask on a URL built from stored school settings.
 * RetriveTask posts the form in the background and hands the body to processEntity, which branches
 * on mode to update views, dialogs and LocalDataStore. Because mode and postParameters are fields,
 * each request must set both before calling execute. processEntity interprets a response by
 * whatever mode holds when the response arrives.
 */
package com.lorlelix.selfview.mypage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.IntroActivity;
import com.lorlelix.selfview.LoginAccountActivity;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BaseActivity {
	private static final int REQ_CODE_PICK_PICTURE = 100;
	private static final int REQ_CODE_CAMERA_CAPTURE = 200;
	/**
	 * The values 300 through 1000 are not activity request codes. They are tags stored in mode,
	 * and processEntity compares mode against them to choose how to read a response. The
	 * unregister request uses the bare value 1020 for the same purpose.
	 */
	private static final int LOAD_MEMBERINFO = 300;
	private static final int CHANGE_PWD = 400;
	private static final int CHANGE_GRADE = 500;
	private static final int CHANGE_MAJOR_TYPE = 600;
	private static final int CHANGE_MAJOR_SELECT = 700;
	private static final int CHANGE_NAME = 800;
	private static final int LOAD_PRE_MAJOR_LIST = 900;
	private static final int SELECT_SCHOOLMAJOR = 1000;

	String bookcode;
	String major;
	String name;
	String deviceToken;
	String mSelectedImagePath;
	/**
	 * Static, so the capture target chosen by captureImage is held at class level rather than per
	 * instance.
	 */
	private static File m_filePath;

	TextView txtInstitution;
	TextView txtName;
	TextView txtMajor;
	TextView txtGradeAndClassroom;
	TextView txtEmail;
	TextView txtPhoneNum;

	LinearLayout linearMajor;

	CharSequence[] items;
	/**
	 * Filled from the list in a SELECT_SCHOOLMAJOR response. showMajorListView displays it and its
	 * click handler reads the chosen entry back by index.
	 */
	private CharSequence[] msjorItems;

	/**
	 * Replaced by each request method just before it starts a RetriveTask. The task reads this
	 * field from its background thread, so the list must be complete before execute is called.
	 */
	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	ProgressDialog progressDialog;
	/**
	 * Set by each request method and read by processEntity when the response comes back. A
	 * response is handled by the branch matching the current value, so starting another request
	 * first changes how an earlier response is read.
	 */
	int mode = 0;

	LocalDataStore localDataStore;

	/**
	 * Wires every button and switch, picks which profile rows are visible from the stored school
	 * type, and ends by starting the member-info load through tryFind. That load fills the text
	 * views and the stored grade fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		addActivity(this); //액티비티 저장
		this.items = new CharSequence[] {
				this.getString(R.string.Setting_Content8),
				this.getString(R.string.Setting_Content9) };
		this.localDataStore = LocalDataStore.getInstance(this);
		
		this.linearMajor = (LinearLayout) this.findViewById(R.id.linearMajor);
		this.txtMajor = (TextView) this.findViewById(R.id.txtMajor);
		LinearLayout linearCollegeAcc = (LinearLayout) this
				.findViewById(R.id.linearCollegeAcc);
		final LinearLayout linearGrade = (LinearLayout) this
				.findViewById(R.id.linearGrade);
		this.txtGradeAndClassroom = (TextView) this
				.findViewById(R.id.txtGradeAndClassroom);

		// 전공변경 버튼
		Button btnModifyMajor = (Button) this.findViewById(R.id.btnModifyMajor);
		btnModifyMajor.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The major dialog is not opened here. The list is requested first, and
				// processEntity shows either a picker or a free-text dialog depending on how many
				// majors come back.
				loadSchoolMajorList();
			}
		});
		
		
		
		Button btnModifyName = (Button) this
				.findViewById(R.id.btnModifyName);
		
		btnModifyName.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				final EditText editName = new EditText(Setting.this);
				editName.setHint("이름을 입력해주세요.");
				// The dialog is built on the parent activity, as are all dialogs on this screen,
				// so the screen expects to be embedded in one.
				AlertDialog.Builder ad = new AlertDialog.Builder(Setting.this.getParent());
				ad.setTitle("이름 변경");
				ad.setView(editName);
				
				ad.setPositiveButton("변경", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Kept in the name field so that the CHANGE_NAME branch of processEntity
						// can show the same value once the server accepts it.
						name = editName.getText().toString().trim();
						// A name that is blank after trimming is dropped with no message, and no
						// request is sent.
						if(name.length() > 0){
							tryChangeName(name);
						}
					}
				});
				ad.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				ad.show();
			}
		});

		// 학년, 반, 번호 버튼
		Button btnModifyGradeAndClassroom = (Button) this
				.findViewById(R.id.btnModify);
		btnModifyGradeAndClassroom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogModifyGradeClassroomNumber();
			}
		});

		this.txtInstitution = (TextView) this.findViewById(R.id.txtInstitution);
		this.txtName = (TextView) this.findViewById(R.id.txtName);
		this.txtEmail = (TextView) this.findViewById(R.id.txtEmail);
		this.txtPhoneNum = (TextView) this.findViewById(R.id.txtPhoneNum);

		RelativeLayout rlQuality = (RelativeLayout) this
				.findViewById(R.id.rlQuality);
		Switch switchQuality = (Switch) this.findViewById(R.id.switchQuality);
		// Below API 17 the high-quality flag is forced off and its row is hidden. This overrides
		// any stored value before the switch state is read.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			localDataStore.setIsHighQuality(false);
			switchQuality.setEnabled(false);
			rlQuality.setVisibility(View.GONE);
		} else {
			rlQuality.setVisibility(View.VISIBLE);
		}

		// The switch is checked before the change listener is attached, so restoring the stored
		// state here neither shows a toast nor writes the store again.
		if (localDataStore.getIsHighQuality()) {
			switchQuality.setChecked(true);
		} else {
			switchQuality.setChecked(false);
		}

		switchQuality
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							localDataStore.setIsHighQuality(true);
							Toast.makeText(Setting.this, "선명한 화질 켜기",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Setting.this, "선명한 화질 끄기",
									Toast.LENGTH_SHORT).show();
							localDataStore.setIsHighQuality(false);
						}
					}
				});

		// One spinner is shared by every request. Request methods show it, and processEntity
		// dismisses it on either a parsed response or a JSON failure.
		this.progressDialog = new ProgressDialog(this.getParent());
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(this
				.getString(R.string.msg_Wating));
		this.progressDialog.setCanceledOnTouchOutside(false);

		Button button = (Button) findViewById(R.id.btnChangePwd);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogModifyPassword();
			}
		});

		if (localDataStore.getLanguageName().equals("")) {
			String language = localDataStore.getLanguage();

			if (language.equals("en") || language.equals("ja")
					|| language.equals("zh")) {

			} else if (language.equals("ko")) {
			}
		}
		
		
		Log2.i("localDataStore.getSchoolType():"+localDataStore.getSchoolType());
		
		// "hs" and "chs" show only the grade row, "college" shows the account and major rows, and
		// any other type hides all three. processEntity can later show the major row for "kiup".
		if (localDataStore.getSchoolType().equals("hs")
				|| localDataStore.getSchoolType().equals("chs")) {
			// 학년, 반, 번호 신청 분기
			// 반 구성.
			itemsGrade = new CharSequence[4];
			// Index 0 is the "not selected" entry. Indices 1 to 3 hold "1" to "3". The grade tag
			// stores the chosen index, so the index doubles as the grade value, and 0 means none.
			itemsGrade[0] = getString(R.string.Join_select_4);
			itemsGrade[1] = "1";
			itemsGrade[2] = "2";
			itemsGrade[3] = "3";

			// Fifteen classroom labels, "1" to "15". A chosen index i is later tagged as i + 1.
			itemsClassroom = new CharSequence[15];
			for (int i = 0; i < 15; i++) {
				itemsClassroom[i] = (i + 1) + "";
			}

			// Fifty attendance-number labels, "1" to "50", tagged the same way as i + 1.
			itemsNumber = new CharSequence[50];
			for (int i = 0; i < 50; i++) {
				itemsNumber[i] = (i + 1) + "";
			}

			String gradeAndClasroom = "";
			// A stored grade of "0" shows the prompt string. Otherwise the pieces are joined, for
			// example grade "2", class "3" and number "15" give "2학년 3반 15번".
			if (localDataStore.getGrade().equals("0")) {
				gradeAndClasroom = getString(R.string.Join_select_4);
			} else {
				gradeAndClasroom = localDataStore.getGrade() + "학년 "
						+ localDataStore.getClassroom() + "반 "
						+ localDataStore.getAttenNum() + "번";
			}
			linearCollegeAcc.setVisibility(View.GONE);
			linearGrade.setVisibility(View.VISIBLE);
			linearMajor.setVisibility(View.GONE);

			this.txtGradeAndClassroom.setText(gradeAndClasroom);

		} else if (localDataStore.getSchoolType().equals("college")) {

			// College accounts get the major row, whose button starts loadSchoolMajorList.
			linearCollegeAcc.setVisibility(View.VISIBLE);
			linearGrade.setVisibility(View.GONE);
			linearMajor.setVisibility(View.VISIBLE);

		} else {
			linearCollegeAcc.setVisibility(View.GONE);
			linearGrade.setVisibility(View.GONE);
			linearMajor.setVisibility(View.GONE);
		}
		Button btnLogout = (Button) this.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 환경설정을 지우기 전에 등록 해제용 토큰을 보관
				deviceToken = localDataStore.getGcmRegId();
				unregisterDeviceId();

				// Runs after unregisterDeviceId has already copied the serial, member seq and
				// saved token into postParameters and chosen its URL, so clearing here does not
				// empty that request.
				localDataStore.preferenceClear();

				// The order of these steps matters. The unregister request is built from the stored
				// school code and member seq before preferences are cleared, then the intro screen
				// opens and every tracked activity is finished.
				Intent intent = new Intent(Setting.this, IntroActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// Finishes every activity registered through addActivity, including this one.
				BaseActivity.finishedAllActivity();
				StatusTimer.getInstance(localDataStore).release();
			}
		});

		// Shows the spinner and requests the profile in LOAD_MEMBERINFO mode. The views stay empty
		// until that response arrives.
		this.tryFind();

		PackageInfo i;
		try {
			// If the package lookup fails, the stack trace is printed and the version label keeps
			// its layout text.
			i = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView txt = (TextView) findViewById(R.id.version);
			txt.setText(String.format("Ver_%s", i.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * These buttons live in the grade dialog and carry the current picks as tags. btnGrade holds
	 * the item index, btnClassroom and btnNumber hold a 1-based value, and null means nothing is
	 * chosen.
	 */
	Button btnGrade;
	Button btnClassroom;
	Button btnNumber;

	CharSequence[] itemsGrade;

	CharSequence[] itemsClassroom;
	CharSequence[] itemsNumber;

	/**
	 * Kept as fields so that processEntity can dismiss the major and grade dialogs after a
	 * successful change.
	 */
	Dialog dialogPassword;
	Dialog dialogMajor;
	Dialog dialogGrade;
	Dialog dialogBookcode;

	/**
	 * Free-text fallback for changing the major. It is opened from processEntity when the server's
	 * major list is empty.
	 */
	public void DialogModifyMajor()
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.dlg_input_major, null);

		final EditText edtStudy = (EditText) popupView.findViewById(R.id.edtStudy);

		Button btnOk = (Button) popupView.findViewById(R.id.btnOk);
		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only a non-blank entry is sent. The stored and sent value is the untrimmed text.
				// A blank entry shows the dlg_etc_22 message and leaves the dialog open.
				if(edtStudy.getText().toString().trim().length() > 0)
				{
					Setting.this.major = edtStudy.getText().toString();
					// tryChangeMajor does not set mode itself, so the caller must. This path uses
					// CHANGE_MAJOR_TYPE so that the success branch also dismisses dialogMajor.
					mode = CHANGE_MAJOR_TYPE;
					tryChangeMajor(Setting.this.major);
				}
				else
					Dialog(getString(R.string.dlg_etc_22));
			}
		});

		this.dialogMajor = new Dialog(this.getParent());
		this.dialogMajor.setContentView(popupView);
		this.dialogMajor.setCanceledOnTouchOutside(false);
		this.dialogMajor.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = this.dialogMajor.getWindow().getAttributes();

		// y = -150 moves the dialog 150 px up from its default position.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.y = -150;
		this.dialogMajor.getWindow().setAttributes(params);

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Setting.this.dialogMajor.dismiss();
			}
		});

		this.dialogMajor.show();
	}

	/**
	 * Builds the grade, class and number picker. Each button opens a list, the choice is stored in
	 * the button's tag, and OK validates the tags before calling tryChangeGrade.
	 */
	public void DialogModifyGradeClassroomNumber() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(
				R.layout.dlg_grade_classroom_number_modify, null);

		this.btnGrade = (Button) popupView.findViewById(R.id.btnGrade);
		this.btnClassroom = (Button) popupView.findViewById(R.id.btnClassroom);
		this.btnNumber = (Button) popupView.findViewById(R.id.btnNumber);

		this.btnGrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Setting.this.getParent());
				builder.setTitle(Setting.this.getString(R.string.Join_select_1));
				builder.setItems(Setting.this.itemsGrade,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Picking the "not selected" entry resets class and number to
								// placeholders, clears their tags and disables them. A grade of 0
								// is then sent with no class or number.
								if (which == 0) {
									Setting.this.btnGrade
											.setText(Setting.this.itemsGrade[which]);

									Setting.this.btnClassroom.setText("반");
									Setting.this.btnNumber.setText("번호");

									Setting.this.btnClassroom.setTag(null);
									Setting.this.btnNumber.setTag(null);

									Setting.this.btnClassroom
											.setEnabled(false);
									Setting.this.btnNumber.setEnabled(false);

									Setting.this.btnClassroom
											.setTextColor(Color
													.parseColor("#B6B6B6"));
									Setting.this.btnNumber
											.setTextColor(Color
													.parseColor("#B6B6B6"));

									Setting.this.btnClassroom
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.gray_down_triangle,
													0);
									Setting.this.btnNumber
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.gray_down_triangle,
													0);

								} else {
									// A real grade re-enables the class and number buttons but
									// keeps any earlier picks and tags.
									Setting.this.btnGrade
											.setText(Setting.this.itemsGrade[which]
													+ "학년");

									Setting.this.btnClassroom.setEnabled(true);
									Setting.this.btnNumber.setEnabled(true);

									Setting.this.btnClassroom
											.setTextColor(Color.BLACK);
									Setting.this.btnNumber
											.setTextColor(Color.BLACK);

									Setting.this.btnClassroom
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.black_down_triangle,
													0);
									Setting.this.btnNumber
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.black_down_triangle,
													0);
								}
								// The tag is the list index itself, so choosing "2" (index 2) tags
								// 2, and the prompt entry tags 0.
								Setting.this.btnGrade.setTag(Integer
										.valueOf(which));
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		this.btnClassroom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Setting.this.getParent());
				builder.setTitle(Setting.this.getString(R.string.Join_select_2));
				builder.setItems(Setting.this.itemsClassroom,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Setting.this.btnClassroom
										.setText(Setting.this.itemsClassroom[which]
												+ "반");
								// Stored as index + 1, so choosing "5" (index 4) tags 5. The
								// number picker below does the same.
								Setting.this.btnClassroom.setTag(Integer
										.valueOf(which + 1));
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		this.btnNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Setting.this.getParent());
				builder.setTitle(Setting.this.getString(R.string.Join_select_3));
				builder.setItems(Setting.this.itemsNumber,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Setting.this.btnNumber
										.setText(Setting.this.itemsNumber[which]
												+ "번");
								Setting.this.btnNumber.setTag(Integer
										.valueOf(which + 1));
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		Button btnOk = (Button) popupView.findViewById(R.id.btnOk);
		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No grade tag means nothing was picked. A grade tag of "0" is sent on its own.
				// Any other grade also needs both class and number tags, otherwise dlg_etc_19 is
				// shown.
				if (Setting.this.btnGrade.getTag() == null) {
					Setting.this.Dialog(Setting.this
							.getString(R.string.dlg_etc_19));
				} else if (Setting.this.btnGrade.getTag().toString().equals("0")) {
					Setting.this.tryChangeGrade();
				} else {
					if ((Setting.this.btnClassroom.getTag() == null)
							|| (Setting.this.btnNumber.getTag() == null)) {
						Setting.this.Dialog(Setting.this
								.getString(R.string.dlg_etc_19));
					} else {
						Setting.this.tryChangeGrade();
					}
				}
			}
		});

		this.dialogGrade = new Dialog(this.getParent());
		this.dialogGrade.setContentView(popupView);
		this.dialogGrade.setCanceledOnTouchOutside(false);
		this.dialogGrade.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams params = this.dialogGrade.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.y = -150;
		this.dialogGrade.getWindow().setAttributes(params);

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Setting.this.dialogGrade.dismiss();
			}
		});
		this.dialogGrade.show();
	}

	/**
	 * Sends an unregister request under the bare mode tag 1020. On success, processEntity blanks
	 * the stored registration id and member seq.
	 */
	private void unregisterDeviceId() {
		mode = 1020;
		this.postParameters = new ArrayList<NameValuePair>();

		this.postParameters.add(new BasicNameValuePair("uniqueid",
				localDataStore.getDeviceSerial()));
		this.postParameters.add(new BasicNameValuePair("userseq",
				localDataStore.getMemberSeq()));
		// Uses the token copied into deviceToken by the logout handler before preferences are
		// cleared, not the stored value.
		this.postParameters.add(new BasicNameValuePair("deviceid",
				this.deviceToken));
		this.postParameters.add(new BasicNameValuePair("type", "android"));
		Log2.i("deviceid : " + localDataStore.getGcmRegId());

		String url = "";

		// This host choice repeats in each profile request. The "CN" login language uses one fixed
		// host. Otherwise the host starts with the school code, and "co.kr" is replaced by the
		// stored third domain.
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/deviceid_del.ajax.php";
		else
			url = ("https://" + localDataStore.getSchoolCode() + ".portal.co.kr.example" + "/ajax/deviceid_del.ajax.php")
					.replace("co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(new String[] { url });

	}

	/**
	 * Loads the member profile. The member seq is AES-encrypted and URL-encoded before it is
	 * posted with the two language values.
	 */
	private void tryFind() {

		String encUserSeq = "";
		try {
			// If any crypto exception is thrown, encUserSeq stays "" and the request still goes
			// out with that value.
			encUserSeq = AES256Cipher
					.AES_Encode(
							this.localDataStore.getMemberSeq(),
							"<AES_KEY_MEMBER_INFO>");
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
		} catch (IllegalBlockSizeException e1) {
			e1.printStackTrace();
		} catch (BadPaddingException e1) {
			e1.printStackTrace();
		}
		try {
			// The ciphertext is URL-encoded here, before UrlEncodedFormEntity applies its own form
			// encoding to the whole parameter list.
			encUserSeq = URLEncoder.encode(encUserSeq, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.mode = LOAD_MEMBERINFO;
		this.progressDialog.show();
		this.postParameters = new ArrayList<NameValuePair>();
		this.postParameters.add(new BasicNameValuePair("userseq", encUserSeq));
		this.postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		this.postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));

		Log2.i("MemberSeq:" + localDataStore.getMemberSeq());

		String url = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.loadpersonalinfo.ajax.php";
		else
			url = ("https://"
					+ localDataStore.getSchoolCode()
					+ ".portal.co.kr.example/ajax/app.loadpersonalinfo.ajax.php")
							.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(new String[] { url });
	}

	/**
	 * Posts the plain member seq with the current and new passwords. The CHANGE_PWD branch of
	 * processEntity sends the user to the login screen on success.
	 */
	private void tryChangePwd(String oldPwd, String newPwd) {
		this.mode = CHANGE_PWD;
		this.progressDialog.show();
		this.postParameters = new ArrayList<NameValuePair>();
		this.postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		this.postParameters.add(new BasicNameValuePair("pw", oldPwd)); // current pwd
		this.postParameters.add(new BasicNameValuePair("newpw", newPwd));// new pwd
		this.postParameters.add(new BasicNameValuePair("multilanguage",localDataStore.getCountryCode()));
		this.postParameters.add(new BasicNameValuePair("multilanguage2",localDataStore.getLanguage()));

		String url = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.changepw.ajax.php";
		else
			url = ("https://"
					+ localDataStore.getSchoolCode()
					+ ".portal.co.kr.example/ajax/app.changepw.ajax.php").replace("co.kr",localDataStore.getThirdDomain());
		new RetriveTask().execute(new String[] { url });
	}

	/**
	 * Posts the new major with the member seq encrypted under the profile-change key. This method
	 * leaves mode as the caller set it, either CHANGE_MAJOR_TYPE or CHANGE_MAJOR_SELECT.
	 */
	private void tryChangeMajor(String major) {

		this.progressDialog.show();

		// Stays null if encryption throws, and that null is then added as the userseq value.
		String encUserSeq = null;

		try {
			encUserSeq = AES256Cipher
					.AES_Encode(
							this.localDataStore.getMemberSeq(),
							"<AES_KEY_PROFILE_CHANGE>");
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
		} catch (IllegalBlockSizeException e1) {
			e1.printStackTrace();
		} catch (BadPaddingException e1) {
			e1.printStackTrace();
		}

		Log2.i("memberSeq : " + localDataStore.getMemberSeq());
		Log2.i("encodeUserseq : " + encUserSeq);
		Log2.i("major:" + major);

		this.postParameters = new ArrayList<NameValuePair>();
		
		this.postParameters.add(new BasicNameValuePair("userseq", encUserSeq));

		this.postParameters.add(new BasicNameValuePair("study", major));

		this.postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		this.postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));

		String url = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.studychange.ajax.php";
		else
			url = ("https://"
					+ localDataStore.getSchoolCode()
					+ ".portal.co.kr.example/ajax/app.studychange.ajax.php").replace(
							"co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(new String[] { url });
	}

	/**
	 * Precondition: btnGrade has a non-null tag, which the OK handler checks before calling. The
	 * grade sent is the tag's index value.
	 */
	private void tryChangeGrade() {
		this.mode = CHANGE_GRADE;
		progressDialog.show();
		this.postParameters = new ArrayList<NameValuePair>();
		this.postParameters.add(new BasicNameValuePair("userseq",
			localDataStore.getMemberSeq()));
		this.postParameters.add(new BasicNameValuePair("grade", this.btnGrade.getTag().toString()));
		
		this.postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		this.postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		// Class and number are sent only when both are set. Choosing grade 0 cleared them, so that
		// case posts the grade alone.
		if ((this.btnClassroom.getTag() != null) && (this.btnNumber.getTag() != null)){
			this.postParameters.add(new BasicNameValuePair("clas", this.btnClassroom.getTag().toString()));
			this.postParameters.add(new BasicNameValuePair("attennum", this.btnNumber.getTag().toString()));
		}

		String url = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.gcamodify.ajax.php";
		else
			url = ("https://"
					+ localDataStore.getSchoolCode()
					+ ".portal.co.kr.example/ajax/app.gcamodify.ajax.php").replace(
					"co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(new String[] { url });

	}

	/**
	 * Posts the new name with the encrypted member seq. Unlike the major request, the key here is
	 * "userseqenc".
	 */
	private void tryChangeName(String name) {
		
		this.mode = CHANGE_NAME;
		progressDialog.show();

		String encUserSeq = null;

		try {
			encUserSeq = AES256Cipher
					.AES_Encode(
							this.localDataStore.getMemberSeq(),
							"<AES_KEY_PROFILE_CHANGE>");
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
		} catch (IllegalBlockSizeException e1) {
			e1.printStackTrace();
		} catch (BadPaddingException e1) {
			e1.printStackTrace();
		}

		Log2.i("memberSeq : " + localDataStore.getMemberSeq());
		Log2.i("encodeUserseq : " + encUserSeq);
		Log2.i("name:" + name);

		this.postParameters = new ArrayList<NameValuePair>();
				
		this.postParameters.add(new BasicNameValuePair("userseqenc", encUserSeq));
		this.postParameters.add(new BasicNameValuePair("name", name));

		this.postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		this.postParameters.add(new BasicNameValuePair("multilanguage2",localDataStore.getLanguage()));

		String url = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.namechange.ajax.php";
		else
			url = ("https://"+ localDataStore.getSchoolCode()+ ".portal.co.kr.example/ajax/app.namechange.ajax.php").replace(
							"co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(new String[] { url });
	}

	/**
	 * Shared message box for validation errors and for a result of "0". It is skipped while the
	 * activity is finishing.
	 */
	private void Dialog(String content) {
		Log2.i("content:" + content);
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
				this.getParent());
		alert_confirm.setTitle(this.getString(R.string.notifications));
		alert_confirm.setMessage(content)
				.setNegativeButton(
						this.getString(R.string.button_Close), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
		AlertDialog alert = alert_confirm.create();
		if (!this.isFinishing())
			alert.show();
	}

	/**
	 * Posts Setting.this.postParameters to urls[0] and returns the response body. Any network or
	 * read failure yields null, which processEntity reports as a server error.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		
		protected String doInBackground(String[] urls) {
			HttpClient httpclient = new DefaultHttpClient();

			final HttpParams httpParams = httpclient.getParams();

			// Ten-second limits for connecting and for waiting on socket reads.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

			HttpPost httpPost = new HttpPost(urls[0]);

			try {
				// The outer field is read here on the background thread, after execute has
				// returned on the main thread.
				httpPost.setEntity(new UrlEncodedFormEntity(
						Setting.this.postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpResponse response = null;
			String res = null;
			try {
				response = httpclient.execute(httpPost);

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
			} catch (SocketTimeoutException ex) {
				ex.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException ex) {
				ex.printStackTrace();
			} catch (ConnectException ex) {
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A body is read only when a response with an entity exists. Otherwise res stays null.
			if (response != null && response.getEntity() != null)
				try {
					res = EntityUtils.toString(response.getEntity());

				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			// A new client is created for each task, and its connections are closed before
			// returning.
			httpclient.getConnectionManager().shutdown();
			return res;
		}

		/**
		 * Runs on the main thread, so processEntity can update views and dialogs directly.
		 */
		protected void onPostExecute(String result) {
			try {
				Setting.this.processEntity(result);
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
	 * Expects JSON with string keys "result" and "resulttext". A missing key or a null body ends
	 * in the server_error toast, and the progress dialog is dismissed.
	 */
	private void processEntity(String response)
			throws IllegalStateException, IOException {
		String result = "";
		String resultText = "";
		try {
			Log2.i("res : " + response);

			// 응답이 없으면 서버 오류로 처리
			if (response == null)
				throw new JSONException("empty response");

			// A null or non-JSON body throws JSONException and lands in the catch at the end of
			// this method.
			JSONObject json_data = new JSONObject(response);

			// getString throws if either key is missing, so both keys are required for every mode,
			// including the list-loading ones.
			result = json_data.getString("result").toString();
			resultText = json_data.getString("resulttext").toString();

			// The spinner is dismissed before branching, so every mode's success path leaves it
			// hidden.
			if ((this.progressDialog != null)
					&& (this.progressDialog.isShowing()))
				if (!this.isFinishing())
					this.progressDialog.dismiss();
			// A "0" result only shows the server's resulttext. Any other value falls through to
			// the branch for the current mode.
			if (result.equals("0")) {
				Dialog(resultText);
			} else {
				if(this.mode == CHANGE_PWD) {
					// Only "1" counts as success here. Any other non-zero result shows dlg_etc_23.
					if (result.trim().equals("1")) {
						Toast.makeText(this, this.getString(R.string.dlg_etc_18), Toast.LENGTH_LONG).show();
						// Before the login screen opens, the einterview fields are cleared and
						// auto-login is turned off, so the user has to sign in with the new
						// password.
						localDataStore.setEinterviewUserSeq(null);
						localDataStore.setIsEinterviewAgree(false);
					
						localDataStore.setAutoLogin(false);
						Intent intent = new Intent(this,LoginAccountActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						this.finish();

					} else {
					Dialog(this.getString(R.string.dlg_etc_23));
					}
				} else if(this.mode == LOAD_MEMBERINFO) {
					// optString returns "" for a missing key. The checks below also turn a literal
					// "null" text into "", but only for the displayed fields, not for grade,
					// classroom or attennum.
					String sosok = json_data.optString("sosok").toString();
					String name = json_data.optString("name").toString();
					String email = json_data.optString("email").toString();
					String mobile = json_data.optString("mobile").toString();
					String requestcount = json_data.optString("requestcount").toString();
					String assessmentcount = json_data.optString("assessmentcount").toString();
					String image = json_data.optString("image").toString();
					String grade = json_data.optString("grade").toString();
					String classroom = json_data.optString("clas").toString();
					String attennum = json_data.optString("attennum").toString();
					String major = json_data.optString("study").toString();
					String bookcode = json_data.optString("bookcode").toString();
					String acc = json_data.optString("acc").toString();
					if (sosok == null || sosok.equals(null) || sosok.equals("null"))
						sosok = "";
					if (acc == null || acc.equals(null) || acc.equals("null"))
						acc = "";
					if (name == null || name.equals(null) || name.equals("null"))
						name = "";
					if (email == null || email.equals(null) || email.equals("null"))
						email = "";
					if (mobile == null || mobile.equals(null) || mobile.equals("null"))
						mobile = "";
					if (major == null || major.equals(null) || major.equals("null"))
						major = "";
					if (bookcode == null || bookcode.equals(null) || bookcode.equals("null"))
						bookcode = "";
					this.txtInstitution.setText(sosok);
					this.txtName.setText(name);
					this.txtEmail.setText(email);
					// The phone-number view shows the "acc" value. The "mobile" value is read but
					// not shown here.
					this.txtPhoneNum.setText(acc);
					this.txtMajor.setText(major);
					// The stored grade fields are overwritten with whatever the server sent, and
					// the label below is rebuilt from them.
					localDataStore.setGrade(grade);
					localDataStore.setClassroom(classroom);
					localDataStore.setAttenNum(attennum);
					if (localDataStore.getSchoolType().equals("hs") || localDataStore.getSchoolType().equals("chs")) {
						String gradeAndClasroom = localDataStore.getGrade() + "학년 " + localDataStore.getClassroom() + "반 " + localDataStore.getAttenNum() + "번";
						String gradeAndClasroom2 = "";
						if (localDataStore.getGrade().equals("0"))
							gradeAndClasroom2 = getString(R.string.Join_select_4);
						else
							gradeAndClasroom2 = localDataStore.getGrade() + "학년 " + localDataStore.getClassroom() + "반 " + localDataStore.getAttenNum() + "번";
						this.txtGradeAndClassroom.setText(gradeAndClasroom2);
					} else if (localDataStore.getSchoolType().equals("kiup")) {
						if (major.length() == 0) {
							loadPreSchoolMajorList();
						} else {
							linearMajor.setVisibility(View.VISIBLE);
						}
					}
				} else if (this.mode == CHANGE_MAJOR_TYPE) {
					// Success for a typed major: the input dialog closes and the label shows the
					// value kept in the major field.
					dialogMajor.dismiss();
					this.txtMajor.setText(this.major);
					Toast.makeText(this, this.getString(R.string.dlg_etc_25), Toast.LENGTH_SHORT).show();
				} else if(this.mode == CHANGE_GRADE) {
					dialogGrade.dismiss();
					Toast.makeText(this, "수정하였습니다.",Toast.LENGTH_SHORT).show();
					// Reloads the profile so that the stored grade fields and the label reflect
					// the server's copy.
					tryFind();
				} else if(this.mode == CHANGE_NAME) {
					this.txtName.setText(this.name);
				}
				else if (this.mode == LOAD_PRE_MAJOR_LIST) {
					try {
						// optInt gives 0 when the key is missing. The row is shown only for more
						// than one major, so a count of 1 hides it.
						String listcount = json_data.optInt("listcount") + "";
						if (Integer.parseInt(listcount) > 1) {
							linearMajor.setVisibility(View.VISIBLE);
						} else {
							linearMajor.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Log2.e(e);
						linearMajor.setVisibility(View.GONE);
					}
				} else if (this.mode == CHANGE_MAJOR_SELECT) {
					this.txtMajor.setText(this.major);
					Toast.makeText(this,
							this.getString(R.string.dlg_etc_25),
							Toast.LENGTH_SHORT).show();
				} else if (this.mode == SELECT_SCHOOLMAJOR) {
					try {
						String listcount = json_data.optInt("listcount") + "";
						// A count of 1 or more turns the list into picker items. A count of 0
						// opens the free-text dialog instead.
						if (Integer.parseInt(listcount) > 0) {
							JSONArray svcArray = json_data
									.getJSONArray("list");

							int count = svcArray.length();

							this.msjorItems = new CharSequence[count];
							for (int j = 0; j < count; j++) {
								String study = svcArray.getJSONObject(j)
										.optString("study").toString();
								this.msjorItems[j] = study;
							}
							this.showMajorListView();
						} else {
							Log2.i("Show old major modify view");
							DialogModifyMajor();
						}
					} catch (Exception e) {
						Log2.e(e);
					}
				} else if (this.mode == 1020) {
					// Blanks the registration id and member seq after the server confirms the
					// unregister.
					this.localDataStore.setGcmRegId("");
					this.localDataStore.setMemberSeq("");
					Log2.i("DeviceId Unregistered!");
				}
			}
		} catch (JSONException e) {
			// The spinner is dismissed here without the showing check, then the server_error toast
			// follows.
			progressDialog.dismiss();
			Toast.makeText(this, this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Asks a camera app to save its photo as MyPhoto.jpg in dir, and only when external storage is
	 * mounted. Otherwise it shows the storage state in a dialog.
	 */
	public void captureImage(File dir) {
		m_filePath = new File(dir, "MyPhoto.jpg");
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// "output" is the key that MediaStore.EXTRA_OUTPUT holds, so the camera writes to
			// m_filePath.
			intent.putExtra("output", Uri.fromFile(m_filePath));
			startActivityForResult(intent, REQ_CODE_CAMERA_CAPTURE);
		} else {
			new AlertDialog.Builder(this.getParent()).setMessage(
					"External Storeage (SD Card) is required.\n\nCurrent state: "
							+ storageState).setCancelable(true).create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Returns src unchanged for 0 degrees or a null bitmap. Otherwise it rotates around the
	 * centre, for example 90 degrees on a 200x100 image pivots at (100, 50).
	 */
	public Bitmap rotate(Bitmap src, int degree) {
		if (degree == 0 || src == null)
			return src;

		Matrix matrix = new Matrix();
		matrix.setRotate(degree, src.getWidth() / 2.0F, src.getHeight() / 2.0F);
		try {
			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
			// createBitmap can return the same object. The source is recycled only when a new
			// bitmap was made.
			if (src != dst) {
				src.recycle();
				src = dst;
			}
		} catch (OutOfMemoryError localOutOfMemoryError) {
		}
		// If the rotation runs out of memory, the original bitmap is returned unrotated.
		return src;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves this screen normally. It asks for confirmation, and Yes ends the whole
		// process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this.getParent()).setTitle(this.getString(R.string.notifications))
					.setMessage(this.getString(R.string.exit))
					.setPositiveButton(this.getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton(this.getString(R.string.button_No), null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requests the school's major list under SELECT_SCHOOLMAJOR with the spinner shown. Unlike the
	 * profile requests, this URL has no "CN" branch and no third-domain replacement.
	 */
	private void loadSchoolMajorList() {
		this.progressDialog.show();
		mode = SELECT_SCHOOLMAJOR;
		this.postParameters = new ArrayList<NameValuePair>();
		String code = localDataStore.getSchoolCode();
		Log2.i("initial = " + code);
		this.postParameters.add(new BasicNameValuePair("college_initial", code));
		String url = "https://" + code
				+ ".portal.co.kr.example/admin/ajax/load_studylist.ajax.php";
		new RetriveTask().execute(new String[] { url });
	}

	/**
	 * Same request as loadSchoolMajorList, but under LOAD_PRE_MAJOR_LIST and without showing the
	 * spinner. The response only decides whether the major row is visible.
	 */
	private void loadPreSchoolMajorList() {
		mode = LOAD_PRE_MAJOR_LIST;
		this.postParameters = new ArrayList<NameValuePair>();
		String code = localDataStore.getSchoolCode();
		Log2.i("initial = " + code);
		this.postParameters.add(new BasicNameValuePair("college_initial", code));
		String url = "https://" + code
				+ ".portal.co.kr.example/admin/ajax/load_studylist.ajax.php";
		new RetriveTask().execute(new String[] { url });
	}

	/**
	 * Shows msjorItems as a picker. Choosing an entry posts it as the new major in
	 * CHANGE_MAJOR_SELECT mode, which updates the label without dismissing dialogMajor.
	 */
	private void showMajorListView() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				Setting.this.getParent());

		builder.setItems(msjorItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item
				Setting.this.major = msjorItems[which].toString();
				// Set before the call because tryChangeMajor leaves mode as it finds it.
				mode = CHANGE_MAJOR_SELECT;
				tryChangeMajor(Setting.this.major);

			}
		});
		builder.setNegativeButton(this.getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface adialog) {

				// The adapter is swapped in onShow because the dialog's list view and its default
				// adapter exist only once the dialog is shown.
				ListView listView = ((AlertDialog) adialog).getListView();
				final ListAdapter originalAdapter = listView.getAdapter();

				listView.setDivider(new ColorDrawable(Color.BLACK));
				listView.setDividerHeight(1);
				// Wraps the default adapter so that every call is delegated, except getView, which
				// recolours rows.
				listView.setAdapter(new ListAdapter() {

					@Override
					public int getCount() {
						return originalAdapter.getCount();
					}

					@Override
					public Object getItem(int position) {
						return originalAdapter.getItem(position);
					}

					@Override
					public long getItemId(int position) {
						return originalAdapter.getItemId(position);
					}

					@Override
					public int getItemViewType(int position) {
						return originalAdapter.getItemViewType(position);
					}

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = originalAdapter.getView(position,
								convertView, parent);
						// Assumes that each default row view is a TextView. Rows become black and
						// 16 in size.
						TextView textView = (TextView) view;
						textView.setTextColor(Color.BLACK);
						textView.setTextSize(16);
						return view;
					}

					@Override
					public int getViewTypeCount() {
						return originalAdapter.getViewTypeCount();
					}

					@Override
					public boolean hasStableIds() {
						return originalAdapter.hasStableIds();
					}

					@Override
					public boolean isEmpty() {
						return originalAdapter.isEmpty();
					}

					@Override
					public void registerDataSetObserver(DataSetObserver observer) {
						originalAdapter.registerDataSetObserver(observer);
					}

					@Override
					public void unregisterDataSetObserver(DataSetObserver observer) {
						originalAdapter.unregisterDataSetObserver(observer);
					}

					@Override
					public boolean areAllItemsEnabled() {
						return originalAdapter.areAllItemsEnabled();
					}

					@Override
					public boolean isEnabled(int position) {
						return originalAdapter.isEnabled(position);
					}

					@Override
					public CharSequence[] getAutofillOptions() {
						return null;
					}

				});
			}
		});
		alert.show();

	}

	/**
	 * Builds the password dialog. Input is checked locally, and only a complete and matching entry
	 * reaches tryChangePwd.
	 */
	public void DialogModifyPassword() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.dlg_input_password, null);

		final EditText oldPW = (EditText) popupView.findViewById(R.id.password);
		final EditText newPW = (EditText) popupView
				.findViewById(R.id.newPassword);
		final EditText conPW = (EditText) popupView
				.findViewById(R.id.conPW);

		Button btnOk = (Button) popupView.findViewById(R.id.btnOk);
		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log2.i("Button Ok");

				String pass1 = newPW.getText().toString();
				String pass2 = conPW.getText().toString();

				// All three fields must be non-blank after trimming. Otherwise the
				// dlg_input_password_Content message is shown.
				if ((oldPW.getText().toString().trim().length() > 0)
						&& (pass1.trim().length() > 0)
						&& (pass2.trim().length() > 0)) {
					// New and confirmation passwords are compared untrimmed. The untrimmed old and
					// new texts are what get posted.
					if (pass1.equals(pass2))
						Setting.this.tryChangePwd(oldPW.getText().toString(), newPW.getText().toString());
					else
						Dialog(Setting.this.getString(R.string.dlg_input_password_DifferentPasswords));
				}
				else {
					Dialog(Setting.this.getString(R.string.dlg_input_password_Content));
				}
			}
		});


		// This dialog is not dismissed on success. A changed password finishes the activity
		// instead.
		this.dialogPassword = new Dialog(this.getParent());
		this.dialogPassword.setContentView(popupView);
		this.dialogPassword.setCanceledOnTouchOutside(false);
		this.dialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = this.dialogPassword.getWindow().getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.y = -150;
		this.dialogPassword.getWindow().setAttributes(params);

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Setting.this.dialogPassword.dismiss();
			}
		});
		this.dialogPassword.show();
	}
}
