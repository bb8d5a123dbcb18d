/*
 * Shows the entries posted to one UCC item passed in the intent, and lets the user open an entry,
 * rate it, delete their own entry, or post a new one with photos. onCreate starts loadUccList, and
 * each request method fills postParameters and eNetType before starting RetriveTask. That task
 * posts a form, and processEntity sends the JSON reply to the list, detail or delete handling. A
 * new entry is sent as a hand-built multipart upload by RetriveTask2, using the static arrFilePath
 * that the camera and gallery results fill. One layout holds both the list and the detail view,
 * and which one is visible decides what back does.
 */
package com.lorlelix.selfview.ucc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.ImageLoader;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single screen that swaps between a list layout and a detail ScrollView. Every server call
 * shows progressDialog, and each reply path dismisses it.
 */
public class DetailUccList extends BaseActivity
{	
	/**
	 * Source of the member sequence, the login language, the school code and the third-level
	 * domain that the request URLs and owner checks are built from.
	 */
	private LocalDataStore localDataStore;
	private ProgressDialog progressDialog;
	/**
	 * Form fields for the next RetriveTask. Each request method replaces it with a new list, so a
	 * running task keeps its own list.
	 */
	private ArrayList<NameValuePair> postParameters;
	
	private TextView mUccTitle = null;
	private ListView mUccListView = null;
	
	/**
	 * Backs MyListAdapter. Each list reply clears and refills it, and onItemClick reads it by the
	 * tapped position.
	 */
	private ArrayList<UCCInfo> arrUccList = new ArrayList<UCCInfo>();
	
	//ucc 등록 팝업
	private Dialog mEnteruccDialog = null;
	private EditText editSubject = null;
	private EditText editName = null;
	private EditText editDetail = null;
	/**
	 * Labels for the photo chooser. Index 0 opens the camera, 1 opens the gallery, and 2 starts
	 * nothing.
	 */
	private CharSequence[] items;   
	private static final int REQ_CODE_PICK_PICTURE = 1000;
    private static final int REQ_CODE_CAMERA_CAPTURE = 2000;
    /**
     * Target file for the camera shot, set in captureImage and read in onActivityResult. Because
     * it is static, it is still set if a new instance receives the result.
     */
    private static File filePath = null;
    private static boolean isGetPicture = false;

    /**
     * Static, so the chosen photo paths outlive the entry dialog and this activity instance;
     * closing the dialog leaves them in place and a posted entry clears them. Its size must stay
     * at or below five, the number of file rows setFileName indexes into.
     */
    private static ArrayList<String> arrFilePath = new ArrayList<String>();
    /**
     * The five file rows of the entry dialog and their name labels. showEnteruccDialog refills
     * both with new views each time it opens.
     */
    private ArrayList<FrameLayout> arrFileLayout = new ArrayList<FrameLayout>();
    private ArrayList<TextView> arrFileNameView = new ArrayList<TextView>();
    private int iDeleteFileIndex = -1;
    
    //ucc 상세조회
    private LinearLayout mUccListLayout = null;
    private ScrollView mUccDetailLayout = null;
    private TextView mUccDetailTitle = null;
    private TextView mUccDetailContent = null;
    private ImageView mUccDetailImage1 = null;
    private ImageView mUccDetailImage2 = null;
    private ImageView mUccDetailImage3 = null;
    private ImageView mUccDetailImage4 = null;
    private ImageView mUccDetailImage5 = null;
    private Button mBtnUccDel = null;
    private RatingBar mStarPointRatingBar = null;
    
    /**
     * The UCCInfo passed in as "uccinfo". Its getInfo8() is sent as uccseq, and its getInfo3() is
     * compared with the member sequence to decide whether the settings button is shown.
     */
    private UCCInfo currentUCCInfo = null;
    /**
     * The list entry last tapped. Its getInfo5() is the attendseq sent by setRating and by the
     * delete confirmation.
     */
    private UCCInfo currentUCCDetailInfo = null;
    
    /**
     * processEntity has branches only for the list, detail and delete kinds. A star point reply
     * with a nonzero result just closes the spinner.
     */
    private enum ENET_TYPE
    {
    	eNetType_attenderList,
    	eNetType_uccDetail,
    	eNetType_EnterUcc,
    	eNetType_deleteUcc,
    	eNetType_starPoint
    }
    /**
     * Tells processEntity how to read the next reply. Every request method sets this and
     * postParameters before starting RetriveTask, which keeps both when it is created and sets
     * this field back to its own value before its reply is read.
     */
    private ENET_TYPE eNetType = ENET_TYPE.eNetType_attenderList;
    
	@Override
	protected void onCreate(Bundle icicle)
	{
	     super.onCreate(icicle);
	     setContentView(R.layout.ucc_list_detail);
		
		addActivity(DetailUccList.this);
		
		localDataStore = LocalDataStore.getInstance(this);
	     
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage(this.getString(R.string.msg_Wating));
	    progressDialog.setCanceledOnTouchOutside(false);
	    
	    // Later code calls methods on this value without a null check, so the intent must carry
	    // "uccinfo".
	    currentUCCInfo = (UCCInfo)getIntent().getSerializableExtra("uccinfo");
	    
		items = new CharSequence[] {
				this.getString(R.string.add_photo_camera), this.getString(R.string.add_photo_gallery), this.getString(R.string.button_Cancel) 
		};
		
		// Reset here and in onResume and set when a chooser item is picked. The shown code does
		// not read it.
		isGetPicture = false;
		
	    mUccTitle = (TextView)findViewById(R.id.title);
		mUccListView = (ListView)findViewById(R.id.ucc_detail_list);

		mUccListView.setOnItemClickListener(onItemClick);
		
		mUccTitle.setText(currentUCCInfo.getTitle());
		
		//layout
		mUccListLayout = (LinearLayout)findViewById(R.id.listlayout);
		mUccDetailLayout = (ScrollView)findViewById(R.id.ucc_detail_layout);
		mUccListLayout.setVisibility(View.VISIBLE);
		mUccDetailLayout.setVisibility(View.GONE);
		mUccDetailTitle = (TextView)findViewById(R.id.issue_title);
		mUccDetailContent = (TextView)findViewById(R.id.issue_detail);
		mUccDetailImage1 = (ImageView)findViewById(R.id.image1);
		mUccDetailImage2 = (ImageView)findViewById(R.id.image2);
		mUccDetailImage3 = (ImageView)findViewById(R.id.image3);
		mUccDetailImage4 = (ImageView)findViewById(R.id.image4);
		mUccDetailImage5 = (ImageView)findViewById(R.id.image5);
		mBtnUccDel = (Button)findViewById(R.id.del_issue);
		mBtnUccDel.setOnClickListener(onClick);
		mBtnUccDel.setVisibility(View.GONE);
		mStarPointRatingBar = (RatingBar)findViewById(R.id.issue_rating);
		// The listener checks fromUser, so a rating set from code, as in setUccDetail, does not
		// post the star point.
		mStarPointRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				if (fromUser)
				{
					setRating((int)rating);
				}
			}
		});
		
		((Button)findViewById(R.id.enterucc)).setOnClickListener(onClick);
		((ImageButton)findViewById(R.id.back_btn)).setOnClickListener(onClick);
		((ImageButton)findViewById(R.id.navi_setting)).setOnClickListener(onClick);
		
		// Only a member whose sequence matches the item's getInfo3() gets the settings button,
		// which opens UccSetting.
		if (localDataStore.getMemberSeq().equals(currentUCCInfo.getInfo3()))
		{
			((ImageButton)findViewById(R.id.navi_setting)).setVisibility(View.VISIBLE);
		}
		else
		{
			((ImageButton)findViewById(R.id.navi_setting)).setVisibility(View.GONE);
		}
		
		// The first request of the screen. Its reply fills the list through processEntity and
		// parseAttenderList.
		loadUccList();
	}
	
	protected void onResume()
	{
		super.onResume();
		isGetPicture = false;
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (mEnteruccDialog != null)
		{
			mEnteruccDialog.dismiss();
		}
		// Dismissing the dialog before the activity goes away keeps its window from outliving the
		// activity. The field is nulled the same way the OK and Cancel buttons do.
		mEnteruccDialog = null;
	}
	
	/**
	 * Asks for every entry of this UCC by uccseq. The reply is handled as eNetType_attenderList.
	 */
	private void loadUccList()
	{
		eNetType = ENET_TYPE.eNetType_attenderList;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("uccseq", currentUCCInfo.getInfo8()));
		
		progressDialog.show();
		
		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
		{
			url = "https://203.0.113.10/ajax/ucc/list_ucc_attender.ajax.php";
		}
		else
		{
			url = ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/list_ucc_attender.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Rebuilds arrUccList from the reply's "list" array, mapping subject to title, then name,
	 * regdatetext, starpointavg, starpointcount and attendseq to info1 to info5. The adapter is
	 * replaced only after every item has been read, and any exception is swallowed.
	 */
	private void parseAttenderList(JSONObject result)
	{
		try
		{
			JSONArray list = result.getJSONArray("list");
			int listCount = list.length();
			
			arrUccList.clear();
			
			for (int i = 0 ; i < listCount ; ++i)
			{
				JSONObject item = list.getJSONObject(i);
				
				String subject = item.optString("subject").toString();
				String name = item.optString("name").toString();
				String regDateTime = item.optString("regdatetext").toString();
				String starPoint = item.optString("starpointavg").toString();
				String starCount = item.optString("starpointcount").toString();
				String attendSeq = item.optString("attendseq").toString();
				
				// An empty average or count becomes "0", so MyListAdapter's Float.parseFloat
				// always gets a number and shows "0.0" and "(0)".
				if(starPoint.equals(""))
				{
					starPoint = "0";
				}
				
				if(starCount.equals(""))
				{
					starCount = "0";
				}
				
				UCCInfo ucc = new UCCInfo();
				
				ucc.setTitle(subject);
				ucc.setInfo1(name);
				ucc.setInfo2(regDateTime);
				ucc.setInfo3(starPoint);
				ucc.setInfo4(starCount);
				ucc.setInfo5(attendSeq);
				
				arrUccList.add(ucc);
			}
			
			// A new adapter is set instead of notifying the old one, so the ListView scrolls back
			// to the top.
			mUccListView.setAdapter(new MyListAdapter(DetailUccList.this));
			
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Asks for one entry's detail by attendseq, together with the member sequence encoded through
	 * AES256Cipher. If encoding throws, userseq is sent as the empty string.
	 */
	private void loadUccDetail(String attendseq)
	{
		String userseq = "";
		
		try
		{
			userseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "AES256_KEY_PLACEHOLDER");
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		
		eNetType = ENET_TYPE.eNetType_uccDetail;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", userseq));
		postParameters.add(new BasicNameValuePair("attendseq", attendseq));
		
		progressDialog.show();
		
		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
		{
			url = "https://203.0.113.10/ajax/ucc/view_ucc.ajax.php";
		}
		else
		{
			url = ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/view_ucc.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Fills the detail view from the reply. The reply holds file1 to fileN for N = filecount, and
	 * N must be parseable as an int. Every image is hidden first, so only the first N are shown
	 * again, each loaded through a new ImageLoader with the blank drawable as its placeholder. The
	 * view then switches from list to detail.
	 */
	private void setUccDetail(JSONObject result)
	{
		String subject = result.optString("subject").toString();
		String detail = result.optString("detail").toString();
		int filecount = Integer.parseInt(result.optString("filecount").toString());
		String[] fileUrl = new String[filecount];
		for (int i = 0 ; i < filecount ; ++i)
		{
			fileUrl[i] = result.optString(String.format("file%d", i+1)).toString();
		}
		String ismine = result.optString("ismine").toString();
		// The room subject is read but not used.
		result.optString("roomsubject").toString();
		String mystarpoint = result.optString("mystarpoint").toString();
		
		mUccDetailTitle.setText(subject);
		mUccDetailContent.setText(detail);
		
		mUccDetailImage1.setVisibility(View.GONE);
		mUccDetailImage2.setVisibility(View.GONE);
		mUccDetailImage3.setVisibility(View.GONE);
		mUccDetailImage4.setVisibility(View.GONE);
		mUccDetailImage5.setVisibility(View.GONE);
		
		ImageView[] image = {mUccDetailImage1, mUccDetailImage2, mUccDetailImage3, mUccDetailImage4, mUccDetailImage5};
		for (int i = 0 ; i < filecount ; ++i)
		{
			image[i].setVisibility(View.VISIBLE);
			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
			imageLoader.DisplayImage(fileUrl[i], R.drawable.blank, image[i]);
		}
		
		// The delete button appears only when the server marks the entry as the viewer's own with
		// ismine "1".
		if (ismine.equals("1"))
		{
			mBtnUccDel.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnUccDel.setVisibility(View.GONE);
		}
		
		// A missing star point or one of 0 leaves the rating bar empty.
		mStarPointRatingBar.setRating(0);
		if (mystarpoint != null && mystarpoint.length() > 0)
		{
			int starpoint = Integer.parseInt(mystarpoint);
			if (starpoint > 0)
			{
				mStarPointRatingBar.setRating(starpoint);
			}
		}
		
		mUccListLayout.setVisibility(View.GONE);
		mUccDetailLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Deletes the given entry for the encoded member. A nonzero result is handled in processEntity
	 * by returning to the list and reloading it.
	 */
	private void deleteMyUcc(String attendseq)
	{
		String userseq = "";
		
		try
		{
			userseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "AES256_KEY_PLACEHOLDER");
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		
		eNetType = ENET_TYPE.eNetType_deleteUcc;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", userseq));
		postParameters.add(new BasicNameValuePair("attendseq", attendseq));
		
		progressDialog.show();
		
		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
		{
			url = "https://203.0.113.10/ajax/ucc/del_ucc_attend.ajax.php";
		}
		else
		{
			url = ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/del_ucc_attend.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Posts the star rating the user chose, as a whole number, for the entry in
	 * currentUCCDetailInfo. It is called only from the rating bar listener, which means a detail
	 * view is open and currentUCCDetailInfo is set.
	 */
	private void setRating(int rating)
	{
		String userseq = "";
		
		try
		{
			userseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "AES256_KEY_PLACEHOLDER");
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		
		eNetType = ENET_TYPE.eNetType_starPoint;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", userseq));
		postParameters.add(new BasicNameValuePair("attendseq", currentUCCDetailInfo.getInfo5()));
		postParameters.add(new BasicNameValuePair("starpoint", String.format("%d", rating)));
		
		progressDialog.show();
		
		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
		{
			url = "https://203.0.113.10/ajax/ucc/set_starpoint.ajax.php";
		}
		else
		{
			url = ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/set_starpoint.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Posts postParameters as a UTF-8 form to the given URL and hands the body to processEntity.
	 * Network failures yield null, which closes the spinner with a message.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * Both values are read when the task is created, right after the request method set them.
		 * A later request that changes the outer fields does not change how this reply is read.
		 */
		private final ArrayList<NameValuePair> postParameters = DetailUccList.this.postParameters;
		private final ENET_TYPE netType = eNetType;
		
		/**
		 * A new client is built for each request and its connection manager shut down at the end.
		 * Connect timeout, unknown host and socket timeout are dropped silently, and these and
		 * every other caught failure leave result null.
		 */
		protected String doInBackground(String... urls)
		{
			String result = null;
			
			HttpParams myParams = new BasicHttpParams();
			myParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient httpclient = new DefaultHttpClient(myParams);
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000); // 타임 아웃을 15초로 지정
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000); // 소켓타임 아웃을 10초로 지정
			HttpPost httppost = new HttpPost(urls[0]);
		    // Add your data
			try
			{
				httppost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		    
			HttpResponse response = null;
			try
			{
				// Execute HTTP Post Request
				response = httpclient.execute(httppost);
				// A reply with no entity also yields null.
				if (response.getEntity() != null)
				{
					try
					{
						result = EntityUtils.toString(response.getEntity());
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (ConnectTimeoutException e)
			{
				
			}
			catch (UnknownHostException e)
			{
				
			}
			catch (SocketTimeoutException e)
			{
				
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (HttpHostConnectException e)
			{
				e.printStackTrace();
			}
			catch (ConnectException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			httpclient.getConnectionManager().shutdown();
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// Null and blank replies are logged and not parsed; both close the spinner.
				if (result != null)
				{
					if (result.trim().length() > 0)
					{
						// Restores this request's kind, because another request may have changed
						// the shared field while this one was running.
						eNetType = netType;
						processEntity(result);
					}
					else
					{
						progressDialog.dismiss();
						Toast.makeText(DetailUccList.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
						Log2.e("result is empty");
					}
				}
				else
				{
					progressDialog.dismiss();
					Toast.makeText(DetailUccList.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
					Log2.e("result is null");
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Every reply must have "result" and "resulttext", or the JSONException branch closes the
	 * spinner and shows a server error. A result of "0" shows resulttext in a dialog, whatever the
	 * request was.
	 */
	private void processEntity(String str) throws IllegalStateException, IOException
	{
		Log2.i("res : " + str);

		try
		{
			JSONObject json		= new JSONObject(str);
			String result	= json.getString("result").toString();
			String resulttext	= json.getString("resulttext").toString();

			if (result.equals("0"))
			{
				progressDialog.dismiss();
				
				Dialog(resulttext);
			}
			else
			{
				progressDialog.dismiss();

				switch (eNetType)
				{
					case eNetType_attenderList:
					{
						// A listcount of 0 or less clears the list and sets an empty adapter
						// instead of parsing "list".
						int listcount = Integer.parseInt(json.getString("listcount").toString());
						if (listcount > 0)
						{
							parseAttenderList(json);
						}
						else
						{
							arrUccList.clear();
							
							mUccListView.setAdapter(new MyListAdapter(DetailUccList.this));
						}
					}
					break;
					case eNetType_uccDetail:
					{
						setUccDetail(json);
					}
					break;
					case eNetType_deleteUcc:
					{
						// After a delete, the view goes back to the list before the reload, so the
						// removed entry is not left on screen.
						mUccDetailLayout.setVisibility(View.GONE);
						mUccListLayout.setVisibility(View.VISIBLE);
						
						loadUccList();
					}
					break;
				}
			}
		}
		catch (JSONException e)
		{
			progressDialog.dismiss();
			Toast.makeText(this, this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Builds the entry dialog each time it is opened. Photos chosen earlier are still in the
	 * static arrFilePath, so setFileName shows them again. The dialog cannot be closed with back
	 * because it is not cancelable; only OK with a subject and name, or Cancel, closes it.
	 */
	private void showEnteruccDialog()
	{
		mEnteruccDialog = new Dialog(DetailUccList.this);
		mEnteruccDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mEnteruccDialog.setContentView(R.layout.dlg_enter_ucc);
		mEnteruccDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mEnteruccDialog.setCancelable(false);
		
		editSubject = (EditText)mEnteruccDialog.findViewById(R.id.subject);
		editName = (EditText)mEnteruccDialog.findViewById(R.id.name);
		editDetail = (EditText)mEnteruccDialog.findViewById(R.id.detail);
		
		arrFileLayout.clear();
		arrFileLayout.add((FrameLayout)mEnteruccDialog.findViewById(R.id.file_layout1));
		arrFileLayout.add((FrameLayout)mEnteruccDialog.findViewById(R.id.file_layout2));
		arrFileLayout.add((FrameLayout)mEnteruccDialog.findViewById(R.id.file_layout3));
		arrFileLayout.add((FrameLayout)mEnteruccDialog.findViewById(R.id.file_layout4));
		arrFileLayout.add((FrameLayout)mEnteruccDialog.findViewById(R.id.file_layout5));
		arrFileNameView.clear();
		arrFileNameView.add((TextView)mEnteruccDialog.findViewById(R.id.file_name1));
		arrFileNameView.add((TextView)mEnteruccDialog.findViewById(R.id.file_name2));
		arrFileNameView.add((TextView)mEnteruccDialog.findViewById(R.id.file_name3));
		arrFileNameView.add((TextView)mEnteruccDialog.findViewById(R.id.file_name4));
		arrFileNameView.add((TextView)mEnteruccDialog.findViewById(R.id.file_name5));
		((ImageView)mEnteruccDialog.findViewById(R.id.file_del1)).setOnClickListener(onClick);
		((ImageView)mEnteruccDialog.findViewById(R.id.file_del2)).setOnClickListener(onClick);
		((ImageView)mEnteruccDialog.findViewById(R.id.file_del3)).setOnClickListener(onClick);
		((ImageView)mEnteruccDialog.findViewById(R.id.file_del4)).setOnClickListener(onClick);
		((ImageView)mEnteruccDialog.findViewById(R.id.file_del5)).setOnClickListener(onClick);
		setFileName();
		
		Button btnOk = (Button)mEnteruccDialog.findViewById(R.id.add_ok);
		Button btnCancel = (Button)mEnteruccDialog.findViewById(R.id.add_cancel);
		
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Detail may be empty. An empty subject or name leaves the dialog open and does
				// nothing else.
				String subject = editSubject.getText().toString();
				String name = editName.getText().toString();
				editDetail.getText().toString();
				
				if (subject.length() > 0 && name.length() > 0)
				{
					// The dialog is dismissed, but editSubject, editName and editDetail still
					// refer to its fields. RetriveTask2 reads them from there.
					mEnteruccDialog.dismiss();
					mEnteruccDialog = null;
					
					String url;
					if (localDataStore.getSelectLoginLanguage().equals("CN"))
					{
						url = "https://203.0.113.10/ajax/ucc/attend_ucc.ajax.php";
					}
					else
					{
						url = ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/attend_ucc.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
					}
					
					progressDialog.show();
					 
					new RetriveTask2().execute(url);
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mEnteruccDialog.dismiss();
				mEnteruccDialog = null;
			}
		});
		
		ImageView ivPhoto = (ImageView)mEnteruccDialog.findViewById(R.id.getphoto);
		ivPhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// No more photos can be added once three paths are held, which stays within the
				// five file rows.
				if (arrFilePath.size() >= 3)
				{
					Toast.makeText(DetailUccList.this, DetailUccList.this.getString(R.string.add_photo_alert), Toast.LENGTH_SHORT).show();
					return;
				}
		
				AlertDialog.Builder builder = new AlertDialog.Builder(DetailUccList.this);
				builder.setTitle(DetailUccList.this.getString(R.string.add_photo));
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						isGetPicture = true;
						if (item == 0)
						{
							// Photos from the camera are written to the app's own external
							// Pictures directory.
							File outDir = new File(DetailUccList.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
							captureImage(outDir);
						}
						else if (item == 1)
						{
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("vnd.android.cursor.dir/image");
							intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, REQ_CODE_PICK_PICTURE);
						}
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// The window attributes are copied, and only width and height changed, so the dialog spans
		// the screen width and keeps its other settings.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(mEnteruccDialog.getWindow().getAttributes());

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		mEnteruccDialog.getWindow().setAttributes(params);
		mEnteruccDialog.show();
	}
	
	/**
	 * Hides all five rows, then shows one row per path in list order, labelled with the file name
	 * only. For example, two paths show rows 1 and 2 with their base names.
	 */
	private void setFileName()
	{
		for (int i = 0 ; i < arrFileLayout.size() ; ++i)
		{
			arrFileLayout.get(i).setVisibility(View.GONE);
		}
		
		for (int i = 0 ; i < arrFilePath.size() ; ++i)
		{
			arrFileLayout.get(i).setVisibility(View.VISIBLE);
			
			String filepath = arrFilePath.get(i);
			File imagefile = new File(filepath);
	    	
			arrFileNameView.get(i).setText(imagefile.getName());
		}
	}
	
	/**
	 * Back from the detail view returns to the list and reloads it. Back from the list closes this
	 * and the other tracked activities. The key is reported as not handled, and other keys go to
	 * the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (mUccDetailLayout.getVisibility() == View.VISIBLE)
			{
				mUccDetailLayout.setVisibility(View.GONE);
				mUccListLayout.setVisibility(View.VISIBLE);
				
				loadUccList();
			}
			else
			{
				finishedAllActivity();
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 카메라 촬영후 이미지 저장
	 * @param outDir
	 */
	public void captureImage(File outDir)
	{
		Calendar nowCal = Calendar.getInstance();
		// The calendar fields are joined without padding. Per Calendar, MONTH counts from 0 and
		// HOUR is on the 12-hour clock.
		String outFileName = String.format("%d%d%d%d%d%d.jpg", nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH), nowCal.get(Calendar.HOUR), nowCal.get(Calendar.MINUTE), nowCal.get(Calendar.SECOND));

		filePath = new File(outDir, outFileName);
		
		String state = Environment.getExternalStorageState();
		// The camera is started only when external storage is mounted. Otherwise a dialog shows
		// the current storage state.
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The "output" extra makes the camera write the full image to filePath, which
			// onActivityResult then adds to the list.
			captureIntent.putExtra("output", Uri.fromFile(filePath));
			startActivityForResult(captureIntent, REQ_CODE_CAMERA_CAPTURE);
		}
		else
		{
			new AlertDialog.Builder(this)
					.setMessage(
							"External Storeage (SD Card) is required.\n\nCurrent state: "
									+ state).setCancelable(true).create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed picks add nothing.
		if (resultCode == RESULT_OK)
		{
	        switch (requestCode)
	        {
	        case  REQ_CODE_PICK_PICTURE:
	        	{
	        		String filepath = getPath(data.getData());
					
	        		// The same gallery file picked twice is not added again. A camera shot gets a
	        		// new name from the clock each time, so it is not checked.
	        		for (int i = 0 ; i < arrFilePath.size() ; ++i)
	        		{
	        			if (arrFilePath.get(i).equals(filepath))
	        			{
	        				return;
	        			}
	        		}
	        		
	        		arrFilePath.add(filepath);
	        		setFileName();
	        	}
	        	break;
	        case REQ_CODE_CAMERA_CAPTURE:
	        	{
	        		arrFilePath.add(filePath.getAbsolutePath());
	        		setFileName();
		        }
	        	break;
	        }
		}
		super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Resolves a gallery content Uri to a file path by reading the MediaStore DATA column of the
	 * first row of the query.
	 */
	public String getPath(Uri uri)
	{
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		startManagingCursor(cursor);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}
	
	/**
	 * Sends the new entry as multipart/form-data with the boundary "*****", then reads the reply
	 * as text. Any exception is logged and leaves result empty.
	 */
	private class RetriveTask2 extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... urls)
		{
			String result = "";
			
			String userSeq = "";
			try
			{
				userSeq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "AES256_KEY_PLACEHOLDER");
			}
			catch (InvalidKeyException e1)
			{
				e1.printStackTrace();
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			catch (NoSuchAlgorithmException e1)
			{
				e1.printStackTrace();
			}
			catch (NoSuchPaddingException e1)
			{
				e1.printStackTrace();
			}
			catch (InvalidAlgorithmParameterException e1)
			{
				e1.printStackTrace();
			}
			catch (IllegalBlockSizeException e1)
			{
				e1.printStackTrace();
			}
			catch (BadPaddingException e1)
			{
				e1.printStackTrace();
			}
			
			try
			{
				// The AES output is URL-encoded as well, like the subject, name and detail fields
				// below.
				userSeq = URLEncoder.encode(userSeq, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			
			HttpURLConnection con = null;
			FileInputStream fis = null;
			try
			{
				URL url = new URL(urls[0]);
				con = (HttpURLConnection)url.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				String boundary = "*****";
				
				con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				DataOutputStream dos = new DataOutputStream(con.getOutputStream());
				
				dos.writeBytes("\r\n--" + boundary + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"userseq\"\r\n\r\n" + userSeq);
				dos.writeBytes("\r\n--" + boundary + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"uccseq\"\r\n\r\n" + currentUCCInfo.getInfo8());
				dos.writeBytes("\r\n--" + boundary + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"subject\"\r\n\r\n" + URLEncoder.encode(editSubject.getText().toString(), "utf-8"));
				dos.writeBytes("\r\n--" + boundary + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"name\"\r\n\r\n" + URLEncoder.encode(editName.getText().toString(), "utf-8"));
				dos.writeBytes("\r\n--" + boundary + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"detail\"\r\n\r\n" + URLEncoder.encode(editDetail.getText().toString(), "utf-8"));
				dos.writeBytes("\r\n--" + boundary + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"filetype\"\r\n\r\n" + "image");
				
				for (int i = 0; i < arrFilePath.size(); i++)
				{
		    		String filepath = arrFilePath.get(i);
		    		
		    		if (!filepath.contains("http://"))
		    		{
		        		fis = new FileInputStream(filepath);
		        		
		        		dos.writeBytes("\r\n--" + boundary + "\r\n");
		        		dos.writeBytes(String.format("Content-Disposition:form-data;name=\"file%d\";filename=\"", i+1) + new File(arrFilePath.get(i)).getName() + "\"\r\n");
						dos.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
						
						// The file is copied in chunks of at most 1024 bytes, each chunk sized by
						// available(), until a read returns 0 or -1.
						int bytesAvailable = fis.available();
						int maxBufferSize = 1024;
						int bufferSize = Math.min(bytesAvailable, maxBufferSize);
						byte[] buffer = new byte[bufferSize];
						int bytesRead = fis.read(buffer, 0, bufferSize);
						
						while (bytesRead > 0)
						{
							dos.write(buffer, 0, bytesRead);
							bytesAvailable = fis.available();
							bufferSize = Math.min(bytesAvailable, maxBufferSize);
							bytesRead = fis.read(buffer, 0, bufferSize);
						}
						fis.close();
		    		}
				}
				
				// Ends the last part and writes the closing boundary "--*****--".
				dos.writeBytes("\r\n");
				dos.writeBytes("--" + boundary + "--" + "\r\n");
				dos.flush();
				
				InputStream is = con.getInputStream();
				InputStreamReader reader = new InputStreamReader(is, "UTF-8");
				StringBuffer b = new StringBuffer();
				// The reply is decoded as UTF-8 text, one char at a time.
				for (int ch; (ch = reader.read()) != -1;)
				{
					b.append((char)ch);
				}
				result = b.toString();
				
				dos.close();
			}
			catch (Exception e)
			{
				Log.e("ASDASDASD",e.toString());
			}
			finally
			{
				try
				{
					if (fis != null) fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				if (con != null) con.disconnect();
			}
			
			return result;
		}

		protected void onProgressUpdate(Integer... progress)
		{
			
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// An empty result from a failed upload cannot be parsed as JSON, so it lands in
				// the catch and shows a server error.
				JSONObject json			= new JSONObject(result.toString());
				String resultMsg	= json.optString("result");
				String resultMsgText	= json.optString("resulttext");
				
				if (resultMsg.equals("0")) {
					Dialog(resultMsgText);
				}
				else
				{
					// The chosen photos are cleared only after a successful post. After a failure
					// they stay for the next time the dialog opens.
					arrFilePath.clear();
					loadUccList();
				}
				
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
				progressDialog.dismiss();
				Toast.makeText(DetailUccList.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * One listener serves the settings, delete, enter, back and five file delete controls, telling
	 * them apart by view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.navi_setting:
				{
					Intent intent = new Intent(DetailUccList.this, UccSetting.class);
					intent.putExtra("uccinfo", currentUCCInfo);
					startActivity(intent);
				}
				break;
				case R.id.del_issue:
				{
					new AlertDialog.Builder(DetailUccList.this)
					.setTitle(DetailUccList.this.getString(R.string.notifications))
					.setMessage(DetailUccList.this.getString(R.string.del_alert))
					.setPositiveButton(DetailUccList.this.getString(R.string.button_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which)
								{
									// Deletes the entry currently shown in detail, after the user
									// confirms.
									deleteMyUcc(currentUCCDetailInfo.getInfo5());
								}
							}
					)
					.setNegativeButton(DetailUccList.this.getString(R.string.button_No), null)
					.show();
				}
				break;
				case R.id.enterucc:
				{
					showEnteruccDialog();
				}
				break;
				case R.id.back_btn:
				{
					// Same back behavior as onKeyDown: detail returns to the list, and the list
					// closes the screen.
					if (mUccDetailLayout.getVisibility() == View.VISIBLE)
					{
						mUccDetailLayout.setVisibility(View.GONE);
						mUccListLayout.setVisibility(View.VISIBLE);
						
						loadUccList();
					}
					else
					{
						finishedAllActivity();
						finish();
					}
				}
				break;
				case R.id.file_del1:
				{
					// Rows map by index to arrFilePath, so this icon needs at least one path.
					// Removing a middle path moves the later ones up: with three paths, removing
					// index 1 shows the former third path in row 2.
					if (arrFilePath.get(0).contains("http://"))
					{
						iDeleteFileIndex = 0;
					}
					else
					{
						arrFilePath.remove(0);
			    		setFileName();
					}
				}
				break;
				case R.id.file_del2:
				{
					if (arrFilePath.get(1).contains("http://"))
					{
						iDeleteFileIndex = 1;
					}
					else
					{
						arrFilePath.remove(1);
			    		setFileName();
					}
				}
				break;
				case R.id.file_del3:
				{
					if (arrFilePath.get(2).contains("http://"))
					{
						iDeleteFileIndex = 2;
					}
					else
					{
						arrFilePath.remove(2);
			    		setFileName();
					}
				}
				break;
				case R.id.file_del4:
				{
					if (arrFilePath.get(3).contains("http://"))
					{
						iDeleteFileIndex = 3;
					}
					else
					{
						arrFilePath.remove(3);
			    		setFileName();
					}
				}
				break;
				case R.id.file_del5:
				{
					if (arrFilePath.get(4).contains("http://"))
					{
						iDeleteFileIndex = 4;
					}
					else
					{
						arrFilePath.remove(4);
			    		setFileName();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Remembers the tapped entry so rating and delete can use its attendseq, then loads its
	 * detail.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> a, View v, int position, long id) 
		{
			currentUCCDetailInfo = arrUccList.get(position);
			loadUccDetail(currentUCCDetailInfo.getInfo5());
		}
	};
	
	/**
	 * Draws each entry in arrUccList, reusing recycled rows. Subject is on one line, name and date
	 * on the next, then the average to one decimal and the rating count in parentheses.
	 */
	private class MyListAdapter extends BaseAdapter
	{
        LayoutInflater inflater;
		
        public MyListAdapter(Context c) {
            inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
        	return arrUccList.size();
        }

        public Object getItem(int position) {
            return arrUccList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	if (convertView == null)
        	{
        		convertView = inflater.inflate(R.layout.listitem_ucc_detail, parent, false);
        	}

        	TextView tvTitle1 = (TextView)convertView.findViewById(R.id.title1);
        	TextView tvTitle2 = (TextView)convertView.findViewById(R.id.title2);
        	TextView tvStarPoint = (TextView)convertView.findViewById(R.id.start_point);
        	TextView tvPeople = (TextView)convertView.findViewById(R.id.people);
        	
			UCCInfo ucc = arrUccList.get(position);
			
			tvTitle1.setText(ucc.getTitle());
			
			tvTitle2.setText(String.format("%s %s", ucc.getInfo1(), ucc.getInfo2()));

			// Info3 is a numeric string, "0" when empty, so "3.666" shows as "3.7" and "0" as
			// "0.0".
			tvStarPoint.setText(String.format("%.1f", Float.parseFloat(ucc.getInfo3())));

			tvPeople.setText(String.format("(%s)", ucc.getInfo4()));
			
        	return convertView;
        }
    }
	
	//Dialog 출력
	private void Dialog(String messageTxt) 
	{
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(this.getString(R.string.notifications));
		alert_confirm.setMessage(messageTxt)
				.setNegativeButton(this.getString(R.string.button_Close), new DialogInterface.OnClickListener()
				{ 
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					} 
				});
		final AlertDialog alert = alert_confirm.create();
		alert.show();
	}
}
