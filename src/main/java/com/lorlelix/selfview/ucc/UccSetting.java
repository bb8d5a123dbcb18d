/*
 * Shows a settings menu for one UCC item passed in the launching intent under "uccinfo", and
 * either opens another screen for it or deletes it on the server. onCreate builds the menu
 * entries, and the list adapter and the click listener share that one list; a click dispatches on
 * the entry's id. Deleting runs deleteUcc, which fills the postParameters field, shows the spinner
 * and starts RetriveTask. The task posts on a background thread and hands the body to
 * processEntity on the UI thread. A successful delete calls finishedAllActivity and then finishes
 * this screen.
 */
package com.lorlelix.selfview.ucc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoMenu;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UccSetting extends BaseActivity {
	/**
	 * The click listener switches on these ids, so rows are matched by id rather than by list
	 * position; onCreate adds only 100, 200 and 400 to the menu.
	 */
	private final static int DEF_MENU1 = 100;
	private final static int DEF_MENU2 = 200;
	private final static int DEF_MENU3 = 300;			// 사용하지 않음.
	private final static int DEF_MENU4 = 400;

	private LocalDataStore localDataStore;

	/**
	 * Form fields for the next POST; deleteUcc sets them before the task starts, and RetriveTask
	 * reads them on its background thread.
	 */
	private ArrayList<NameValuePair> postParameters;
	
	/**
	 * One spinner reused across requests; it is shown before a request and dismissed by the
	 * response handlers.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * The same list instance is handed to MenuListAdapter, so the row at a position and
	 * daoMenus.get(position) in the click listener are the same entry.
	 */
	private ArrayList<DaoMenu> daoMenus = new ArrayList<DaoMenu>();

	/**
	 * Its title fills the header, and its getInfo8() value is sent as uccseq.
	 */
	private UCCInfo currentUCCInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ucc);
		addActivity(this);
		localDataStore = LocalDataStore.getInstance(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// Keeps a stray tap outside the spinner from hiding it while the request runs.
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Read before the views are set up, because the header text comes from its title.
		currentUCCInfo = (UCCInfo)getIntent().getSerializableExtra("uccinfo");
		// The order of add calls here is the row order on screen.
		DaoMenu daoMenu = new DaoMenu();
		daoMenu.setId(DEF_MENU1);
		daoMenu.setName(getString(R.string.ucc_setting_title1));
		daoMenus.add(daoMenu);
		
		daoMenu = new DaoMenu();
		daoMenu.setId(DEF_MENU2);
		daoMenu.setName(getString(R.string.ucc_setting_title2));
		daoMenus.add(daoMenu);
		
		daoMenu = new DaoMenu();
		daoMenu.setId(DEF_MENU4);
		daoMenu.setName(getString(R.string.ucc_setting_title4));
		daoMenus.add(daoMenu);
		
		ListView mListView = (ListView) findViewById(R.id.setting_list);
		mListView.setOnItemClickListener(mItemClickListener);
		mListView.setAdapter(new MenuListAdapter(this, daoMenus));
		
		TextView txtTitle = (TextView) findViewById(R.id.ucc_title);
		txtTitle.setText(currentUCCInfo.getTitle());
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(onClick);
	}
	
	/**
	 * A click forwards the same uccinfo extra to the edit or member screen, or asks for
	 * confirmation before deleting; only the Yes button calls deleteUcc, and No closes the prompt
	 * with no action.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DaoMenu daoMenu = daoMenus.get(position);
			Intent mIntent = null;
			switch (daoMenu.getId()) {
			case DEF_MENU1:
				mIntent = new Intent(UccSetting.this, AddUcc.class);
				mIntent.putExtra("uccinfo", currentUCCInfo);
				startActivity(mIntent);
				break;
			case DEF_MENU2:
				mIntent = new Intent(UccSetting.this, UccSettingUserList.class);
				mIntent.putExtra("uccinfo", currentUCCInfo);
				startActivity(mIntent);
				break;
			case DEF_MENU4:
				new AlertDialog.Builder(UccSetting.this)
				.setTitle(getString(R.string.notifications))
				.setMessage(getString(R.string.del_alert))
				.setPositiveButton(getString(R.string.button_Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteUcc();
							}
						})
				.setNegativeButton(getString(R.string.button_No), null).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Encrypts the stored member sequence, builds the form and starts the POST; the outcome
	 * arrives later through RetriveTask.onPostExecute.
	 */
	private void deleteUcc() {
		String memberSeq = "";
		try {
			// If encryption throws, the exception is only printed and memberSeq keeps its starting
			// value, so the request still goes out.
			memberSeq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "AES256_KEY_PLACEHOLDER_000000000");
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// A fresh list on each call, so a repeated delete does not carry over earlier fields.
		this.postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("userseq", memberSeq));
		postParameters.add(new BasicNameValuePair("uccseq", currentUCCInfo.getInfo8()));

		// Shown here on the UI thread and closed by whichever branch handles the response.
		progressDialog.show();
		// A CN login language picks one fixed host; any other value builds a host from the school
		// code, and replace() then swaps every co.kr in that whole string for getThirdDomain().
		String url = localDataStore.getSelectLoginLanguage().equals("CN") 
				? "https://203.0.113.10/ajax/ucc/del_ucc.ajax.php" 
				: ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/del_ucc.ajax.php")
						.replace("co.kr", localDataStore.getThirdDomain());
		
		// A new task each time, since an AsyncTask instance can be executed only once.
		new RetriveTask().execute(url);
	}
	
	/**
	 * Expects a JSON object with string keys result and resulttext. Both keys are read before
	 * branching, so a body missing either one takes the JSONException path. A result of "0" is a
	 * refusal shown in a dialog with resulttext; any other value, such as "1", counts as success.
	 */
	private void processEntity(String result)
			throws IllegalStateException, IOException {
		Log2.i("res : " + result);
		try {
			JSONObject json = new JSONObject(result);
			String res = json.getString("result").toString();
			String resText = json.getString("resulttext").toString();
			if (res.equals("0")) {
				progressDialog.dismiss();
				Dialog(resText);
			} else {
				// 성공한 경우
				progressDialog.dismiss();
				// On success, other screens are closed through finishedAllActivity before this one
				// finishes.
				finishedAllActivity();
				finish();
			}
		} catch (JSONException e) {
			// A body that is not JSON, or that lacks a key, closes the spinner and shows the
			// generic server error toast.
			progressDialog.dismiss();
			Toast.makeText(UccSetting.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * A modal notice with the server's text and one Close button that only cancels the dialog; the
	 * screen stays open.
	 */
	private void Dialog(String err) {
		AlertDialog.Builder mdialog = new AlertDialog.Builder(
				UccSetting.this);
		mdialog.setTitle(getResources().getString(R.string.notifications));
		mdialog.setMessage(err)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog alert = mdialog.create();
		alert.show();
	}
	
	/**
	 * Renders each entry's name into a listitem_menu row; getItem returns the name rather than the
	 * DaoMenu, and getItemId is the row position.
	 */
	private class MenuListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<DaoMenu> daoMenus;
		Context context;

		public MenuListAdapter(Context _context, ArrayList<DaoMenu> _daoMenus) {

			this.inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = _context;
			this.daoMenus = _daoMenus;
		}

		public int getCount() {
			return daoMenus.size();
		}

		public Object getItem(int position) {
			return daoMenus.get(position).getName();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when the list passes one, and inflates a new row only when
			// none is available.
			if (v == null) {
				v = inflater.inflate(R.layout.listitem_menu, parent, false);
			}

			TextView txtTitle = (TextView) v.findViewById(R.id.txtName);
			txtTitle.setText(daoMenus.get(position).getName());
			return v;
		}
	}
	
	/**
	 * Posts postParameters to the single URL given to execute and returns the body as text, or
	 * null when none was read.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = null;

			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

			HttpClient client = new DefaultHttpClient(httpParameters);
			// Allows up to 15000 ms to connect and 10000 ms of socket inactivity before a read
			// gives up.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost httpost = new HttpPost(params[0]);

			try {
				// The form is encoded as UTF-8; if encoding fails, the POST goes out without a
				// body.
				httpost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse mResponse = client.execute(httpost);
				// The body is read only when the response carries an entity. The HTTP status is
				// not checked, so an error page body is also passed on, and a non-JSON one ends in
				// the server error toast.
				if (mResponse.getEntity() != null) {

					try {
						response = EntityUtils.toString(mResponse.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} catch (ConnectTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (SocketTimeoutException e) {
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after the request succeeds or after one of the caught network exceptions;
			// each of those exceptions leaves response null, which onPostExecute reports as a
			// connection failure.
			client.getConnectionManager().shutdown();
			return response;
		}

		/**
		 * Runs on the UI thread, so it can touch the dialog and the views; null is reported as a
		 * connection failure and a whitespace-only body as a server error.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				// Only a non-blank body reaches processEntity. A blank or null body closes the
				// spinner.
				if (result != null) {
					if (result.trim().length() > 0) {
						processEntity(result);
					} else {
						progressDialog.dismiss();
						Toast.makeText(UccSetting.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
						Log2.e("result is empty");
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(UccSetting.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
					Log2.e("result is null");
				}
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
	 * The back button only finishes this screen and makes no server call.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			}
		}
	};
	
}
