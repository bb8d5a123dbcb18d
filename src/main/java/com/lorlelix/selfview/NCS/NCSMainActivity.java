/*
 * Presents a four-level category browser in which each level is one page of a ViewPager and each
 * level's list is fetched from a server with a form-encoded POST. Picking an item at a level
 * through selectCategory stores its seq and fetches the next level; picking at level 4 opens
 * NCSSelectStep with all the selections instead. Every request runs through RetriveTask, whose
 * result comes back on the main thread to processEntity, which reads the shared mode field to
 * choose the parser that fills a list and its page. The loading dialog is shown before each
 * request and dismissed on each result path.
 */
package com.lorlelix.selfview.NCS;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.container.NCSCategoryContainer;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode and postParameters fields are written by a load method just before its task starts and
 * read later by the task and by processEntity, so they only ever describe the most recent request.
 */
public class NCSMainActivity extends FragmentActivity  {

	/**
	 * The values only need to be distinct, because they are compared by the switches in
	 * processEntity and in the retry dialog.
	 */
	private static final int MODE_CATEGORY1 =1001;
	private static final int MODE_CATEGORY2 =1002;
	private static final int MODE_CATEGORY3 =1003;
	private static final int MODE_CATEGORY4 =1004;
	
	/**
	 * Rebuilt by each loadCategory method and read later in doInBackground, so it always holds the
	 * body of the last request that was started.
	 */
	ArrayList<NameValuePair> postParameters;
	LocalDataStore localDataStore;
	
	/**
	 * Set by each load method before its request starts; after the response, processEntity uses it
	 * to pick the parser and the retry dialog uses it to pick the reload.
	 */
	private int mode = MODE_CATEGORY1; 

	private MyFragmentDialog_loading progressDialog = null; 
	
	private NCSTabPagerAdapter _adapter;
	private ViewPager _mViewPager;
	
	/**
	 * Current selection per level. Level 1 may come from the Intent; parseCategory2 nulls levels 2
	 * to 4 and parseCategory3 nulls levels 3 and 4, so lower choices never outlive a new parent.
	 */
	private String	m_strCurrentCategory1 = "";
	private String	m_strCurrentCategory2 = "";
	private String	m_strCurrentCategory3 = "";
	private String	m_strCurrentCategory4 = "";
	private String  m_strCurrentNCSSeq = "";
	
	/**
	 * One list per page, each filled by its parse method; the items are NCSCategoryContainer
	 * objects and are cast back when read.
	 */
	private ArrayList<BaseContainer> m_arrCategoryList1= new ArrayList<BaseContainer>();
	private ArrayList<BaseContainer> m_arrCategoryList2 = new ArrayList<BaseContainer>();
	private ArrayList<BaseContainer> m_arrCategoryList3= new ArrayList<BaseContainer>();
	private ArrayList<BaseContainer> m_arrCategoryList4 = new ArrayList<BaseContainer>();
	private String homeworkseq = "";
    /**
     * Overwritten from the Intent in onCreate and passed unchanged to NCSSelectStep.
     */
    private int maxNcsQuestionCount = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncs_main_layout);
		
		Intent getI = getIntent();
		// getStringExtra returns null when the extra is absent, which is why selectCategory checks
		// homeworkseq for null before forwarding it.
		homeworkseq = getI.getStringExtra("homeworkseq");
        maxNcsQuestionCount = getI.getIntExtra("ncsquestion_count", 10);
        // When this is non-empty, parseCategory1 goes straight on to load level 2, so the screen
        // opens on the second page.
        m_strCurrentCategory1 = getI.getStringExtra("category1");
		m_strCurrentNCSSeq = getI.getStringExtra("ncsseq");
		String title = getI.getStringExtra("title");
		if (title != null) {
			((TextView)findViewById(R.id.title)).setText(title);
		}
		
		localDataStore = LocalDataStore.getInstance(this);
		
		// One instance is reused: it is shown before every request and dismissed on every outcome.
		progressDialog = new MyFragmentDialog_loading();
		
		((LinearLayout)findViewById(R.id.tabmenu1)).setOnClickListener(onTabSelect);
		((LinearLayout)findViewById(R.id.tabmenu2)).setOnClickListener(onTabSelect);
		((LinearLayout)findViewById(R.id.tabmenu3)).setOnClickListener(onTabSelect);
		((LinearLayout)findViewById(R.id.tabmenu4)).setOnClickListener(onTabSelect);
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.back_btn);
		// Steps back one page at a time from 3 to 0 and finishes only from the first page. The
		// listener reads _mViewPager only when clicked, so assigning the field a few lines below
		// is enough.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(_mViewPager.getCurrentItem()== 3){
					_mViewPager.setCurrentItem(2);
				}else if(_mViewPager.getCurrentItem()== 2){
					_mViewPager.setCurrentItem(1);
				}else if(_mViewPager.getCurrentItem()== 1){
					_mViewPager.setCurrentItem(0);
				}else{
					finish();
				}
				
			}
		});
		
		_mViewPager = (ViewPager) findViewById(R.id.ncs_viewpager);
		
		// Must follow the findViewById above, because setTab registers its listener on
		// _mViewPager.
		setTab();    
  
		// Only level 1 is fetched at start; deeper levels are fetched as the user selects items.
		loadCategory1();
	}

	/**
	 * Maps each tab view to page index 0 to 3; any other view id is ignored.
	 */
	private View.OnClickListener onTabSelect = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabmenu1:
				_mViewPager.setCurrentItem(0);
				break;
			case R.id.tabmenu2:
				_mViewPager.setCurrentItem(1);
				break;
			case R.id.tabmenu3:
				_mViewPager.setCurrentItem(2);
				break;
			case R.id.tabmenu4:
				_mViewPager.setCurrentItem(3);
				break;
			}
		}
	};

	/**
	 * Takes a level from 1 to 4 and an index into that level's list; an index outside the list
	 * makes get throw. For example, selectCategory(2, 0) stores the first level-2 item's
	 * category2seq and fetches level 3 for the current level-1 and level-2 selections, while level
	 * 4 opens the next screen instead of loading.
	 */
	public void selectCategory(int level, int position)
	{
		if (level == 1) {
			m_strCurrentCategory1 = ((NCSCategoryContainer) m_arrCategoryList1.get(position)).category1seq;
			loadCategory2(m_strCurrentCategory1);
		} else if (level == 2) {
			m_strCurrentCategory2 = ((NCSCategoryContainer) m_arrCategoryList2.get(position)).category2seq;
			loadCategory3(m_strCurrentCategory1, m_strCurrentCategory2);
		}else if (level == 3) {
			m_strCurrentCategory3 = ((NCSCategoryContainer) m_arrCategoryList3.get(position)).category3seq;
			loadCategory4(m_strCurrentCategory1, m_strCurrentCategory2, m_strCurrentCategory3);
		}else if (level == 4) {
			m_strCurrentCategory4 = ((NCSCategoryContainer) m_arrCategoryList4.get(position)).category4seq;
			m_strCurrentNCSSeq = ((NCSCategoryContainer) m_arrCategoryList4.get(position)).ncsseq;
			
			Intent intent = new Intent(this, NCSSelectStep.class);
			intent.putExtra("category1",  m_strCurrentCategory1);
			intent.putExtra("category2",  m_strCurrentCategory2);
			intent.putExtra("category3",  m_strCurrentCategory3);
			intent.putExtra("category4",  m_strCurrentCategory4);
			intent.putExtra("ncsseq", m_strCurrentNCSSeq);
			// Forwarded only when it is neither null nor empty.
			if (homeworkseq != null && homeworkseq.length() > 0) intent.putExtra("homeworkseq", homeworkseq);
            intent.putExtra("ncsquestion_count", maxNcsQuestionCount);
			startActivity(intent);

            Log2.i("maxNcsQuestionCount:"+maxNcsQuestionCount);
		}
		
	}
	/**
	 * When offline, it shows connection_check and sends nothing, leaving mode and the current page
	 * as they were.
	 */
	private void loadCategory1() {

		if (isOnline() == false) {
			Dialog(getString(R.string.connection_check));
		} else {
			
			mode = MODE_CATEGORY1;
					
			progressDialog.show(getSupportFragmentManager(), "");

			postParameters = new ArrayList<NameValuePair>();
			String path = "";
			 // A login language of "CN" selects one fixed host; otherwise the school code becomes
			 // the first host label and replace swaps every occurrence of the literal "co.kr" in
			 // the built string for getThirdDomain's value.
			 if (localDataStore.getSelectLoginLanguage().equals("CN")) 
				 path = "https://203.0.113.10/ajax/ncs/ncs.load_category1.ajax.php";
			 else 
				 path = ("https" + "://"+ localDataStore.getSchoolCode() + ".interview-portal.co.kr.example/ajax/ncs/ncs.load_category1.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			// Level 1 sends an empty parameter list.
			new RetriveTask().execute(path);
        }
    }
	/**
	 * Builds a new adapter from level 1 only, so pages 2 to 4 start empty; the other parse methods
	 * call this adapter, so this must have run before any of them.
	 */
	private void parseCategory1(JSONObject jsonObj) {
		try {
			JSONArray jsonList = jsonObj.getJSONArray("list");
			Log2.i("arrayToString:" + jsonList.toString());
			
			int count = jsonList.length();
			m_arrCategoryList1.clear();
			for (int i = 0; i < count; i++) {

				JSONObject json_data = jsonList.getJSONObject(i);
				
				// optString gives an empty string for a missing key, so an absent field yields an
				// empty value rather than an exception.
				String number 	= json_data.optString("number");
				String category1seq = json_data.optString("seq");
				String category1name = json_data.optString("category1name");
				
				NCSCategoryContainer itemList = new NCSCategoryContainer();
				itemList.number = number;
				itemList.category1seq = category1seq;
				itemList.title = category1name;
				
				m_arrCategoryList1.add(itemList);
			}
			
			_adapter = new NCSTabPagerAdapter(this, getSupportFragmentManager(), m_arrCategoryList1);
			_mViewPager.setAdapter(_adapter);
			_mViewPager.setCurrentItem(0);
			
			
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
		}

		// Dismissed whether or not parsing succeeded; after a JSON error the chained level-2 load
		// below still runs.
		progressDialog.dismiss();
		
		// Runs for the category1 passed in the Intent, or for the last chosen level-1 seq when
		// level 1 is reloaded by the retry dialog.
		if(m_strCurrentCategory1 !=null && m_strCurrentCategory1.length() > 0){
			loadCategory2(m_strCurrentCategory1);
		}
	}
	private void loadCategory2(String category1seq) {
		
		if (isOnline() == false) {
			Dialog(getString(R.string.connection_check));
			
		} else {
			
			mode = MODE_CATEGORY2;
					
			progressDialog.show(getSupportFragmentManager(), "");

			postParameters = new ArrayList<NameValuePair>();
			// The level-2 request carries only the parent level-1 seq.
			postParameters.add(new BasicNameValuePair("category1seq", category1seq));
			String path = "";
			if (localDataStore.getSelectLoginLanguage().equals("CN")) 
				path = "https://203.0.113.10/ajax/ncs/ncs.load_category2.ajax.php";
			else 
				path = ("https" + "://"+ localDataStore.getSchoolCode() + ".interview-portal.co.kr.example/ajax/ncs/ncs.load_category2.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			new RetriveTask().execute(path);
        }
    	
    }
	/**
	 * Replaces page 2's list, moves to it and empties pages 3 and 4, clearing the lower selections
	 * so a stale choice is never sent with a new level-1 seq.
	 */
	private void parseCategory2(JSONObject jsonObj) {
		
		try {
			JSONArray jsonList = jsonObj.getJSONArray("list");
			Log2.i("arrayToString:" + jsonList.toString());
			
			int count = jsonList.length();
			m_arrCategoryList2.clear();
			for (int i = 0; i < count; i++) {

				JSONObject json_data = jsonList.getJSONObject(i);
				
				String category1seq = json_data.optString("category1seq");
				String category2seq = json_data.optString("category2seq");
				String category2name = json_data.optString("category2name");
				
				NCSCategoryContainer itemList = new NCSCategoryContainer();
				itemList.category1seq = category1seq;
				itemList.category2seq = category2seq;
				itemList.title = category2name;
				
				m_arrCategoryList2.add(itemList);
			}
			
			_adapter.setAdapter(2, m_arrCategoryList2);
			_mViewPager.setCurrentItem(1);
			
			_adapter.clearList(3);
			_adapter.clearList(4);
			
			m_strCurrentCategory2 = null;
			m_strCurrentCategory3 = null;
			m_strCurrentCategory4 = null;
						
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
		}

		progressDialog.dismiss();
	}

	private void loadCategory3(String category1seq, String category2seq) {
		
		if (isOnline() == false) {
			Dialog(getString(R.string.connection_check));
			
		} else {
			
			mode = MODE_CATEGORY3;
					
			progressDialog.show(getSupportFragmentManager(), "");

			postParameters = new ArrayList<NameValuePair>();
			// The body is built from the selection fields, which selectCategory sets just before
			// calling this.
			postParameters.add(new BasicNameValuePair("category1seq", m_strCurrentCategory1));
			postParameters.add(new BasicNameValuePair("category2seq", m_strCurrentCategory2));
			String path = "";
			if (localDataStore.getSelectLoginLanguage().equals("CN")) 
				path = "https://203.0.113.10/ajax/ncs/ncs.load_category3.ajax.php";
			else 
				path = ("https" + "://"+ localDataStore.getSchoolCode() + ".interview-portal.co.kr.example/ajax/ncs/ncs.load_category3.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			new RetriveTask().execute(path);

        }
    }
	/**
	 * Fills page 3, moves to it and empties page 4, keeping the level-1 and level-2 selections.
	 */
	private void parseCategory3(JSONObject jsonObj) {
		
		try {
			JSONArray jsonList = jsonObj.getJSONArray("list");
			Log2.i("arrayToString:" + jsonList.toString());
			
			int count = jsonList.length();
			m_arrCategoryList3.clear();
			for (int i = 0; i < count; i++) {

				JSONObject json_data = jsonList.getJSONObject(i);
				
				String category1seq = json_data.optString("category1seq");
				String category2seq = json_data.optString("category2seq");
				String category3seq = json_data.optString("category3seq");
				String category3name = json_data.optString("category3name").toString();
				
				NCSCategoryContainer itemList = new NCSCategoryContainer();
				itemList.category1seq = category1seq;
				itemList.category2seq = category2seq;
				itemList.category3seq = category3seq;
				itemList.title = category3name;
				
				m_arrCategoryList3.add(itemList);
			}
			_adapter.setAdapter(3, m_arrCategoryList3);
			_mViewPager.setCurrentItem(2);
			
			_adapter.clearList(4);
			
			m_strCurrentCategory3 = null;
			m_strCurrentCategory4 = null;
			
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
		}

		progressDialog.dismiss();
	}
	private void loadCategory4(String category1seq, String category2seq, String category3seq) {
		
		if (isOnline() == false) {
			Dialog(getString(R.string.connection_check));
			
		} else {
			
			mode = MODE_CATEGORY4;
					
			progressDialog.show(getSupportFragmentManager(), "");

			postParameters = new ArrayList<NameValuePair>();
			// Sends the three parent selections held in the fields.
			postParameters.add(new BasicNameValuePair("category1seq", m_strCurrentCategory1));
			postParameters.add(new BasicNameValuePair("category2seq", m_strCurrentCategory2));
			postParameters.add(new BasicNameValuePair("category3seq", m_strCurrentCategory3));
			String path = "";
			if (localDataStore.getSelectLoginLanguage().equals("CN")) 
				path = "https://203.0.113.10/ajax/ncs/ncs.load_category4.ajax.php";
			else 
				path = ("https" + "://"+ localDataStore.getSchoolCode() + ".interview-portal.co.kr.example/ajax/ncs/ncs.load_category4.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			new RetriveTask().execute(path);

        }
    }
	/**
	 * Level-4 items also carry the ncsseq read from "seq", which selectCategory forwards; there is
	 * no lower page to clear.
	 */
	private void parseCategory4(JSONObject jsonObj) {
		
		try {
			JSONArray jsonList = jsonObj.getJSONArray("list");
			Log2.i("arrayToString:" + jsonList.toString());
			
			int count = jsonList.length();
			m_arrCategoryList4.clear();
			for (int i = 0; i < count; i++) {

				JSONObject json_data = jsonList.getJSONObject(i);
				
				String ncsseq = json_data.optString("seq");
				String category1seq = json_data.optString("category1seq");
				String category2seq = json_data.optString("category2seq");
				String category3seq = json_data.optString("category3seq");
				String category4seq = json_data.optString("category4seq");
				String category4name = json_data.optString("category4name").toString();
				
				NCSCategoryContainer itemList = new NCSCategoryContainer();
				itemList.ncsseq = ncsseq;
				itemList.category1seq = category1seq;
				itemList.category2seq = category2seq;
				itemList.category3seq = category3seq;
				itemList.category4seq = category4seq;
				itemList.title = category4name;
				
				m_arrCategoryList4.add(itemList);
			}
			_adapter.setAdapter(4, m_arrCategoryList4);
			_mViewPager.setCurrentItem(3);
			
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
		}

		progressDialog.dismiss();
	}
	/**
	 * Linear search by seq that returns the default string resource when nothing matches, for
	 * example while the list is still empty.
	 */
	private String getNCSTitle1(String category1seq)
	{
		String strName = getString(R.string.new_main_tab3_9);
		
		for(int i = 0; i < m_arrCategoryList1.size(); i++) {
            NCSCategoryContainer itemList = (NCSCategoryContainer) m_arrCategoryList1.get(i);

            if (itemList.category1seq.equals(category1seq)) {
            	strName = itemList.title;
            	break;
            }
		}
		
		return strName;
	}
	private String getNCSTitle2(String category2seq)
	{
		String strName = getString(R.string.new_main_tab3_9);
		
		for(int i = 0; i < m_arrCategoryList2.size(); i++) {
            NCSCategoryContainer itemList = (NCSCategoryContainer) m_arrCategoryList2.get(i);

            if (itemList.category2seq.equals(category2seq)) {
            	strName = itemList.title;
            	break;
            }
		}
		
		return strName;
	}
	private String getNCSTitle3(String category3seq)
	{
		String strName = getString(R.string.new_main_tab3_9);
		
		for(int i = 0; i < m_arrCategoryList3.size(); i++) {
            NCSCategoryContainer itemList = (NCSCategoryContainer) m_arrCategoryList3.get(i);

            if (itemList.category3seq.equals(category3seq)) {
            	strName = itemList.title;
            	break;
            }
		}
		
		return strName;
	}
	/**
	 * Expects a JSON object with "result" and "resulttext"; getString throws if either is missing,
	 * which reaches the catch and shows server_error. A result of "0" shows resulttext in a
	 * dialog; any other value routes by mode.
	 */
	private void processEntity(String res) throws IllegalStateException, IOException {

		Log2.i("res : " + res);
		
		try {
			JSONObject jObject = new JSONObject(res);
			
			String result = jObject.getString("result").toString();
			String resulttext = jObject.getString("resulttext").toString();

			if(result.equals("0")){
				progressDialog.dismiss();
				if (resulttext.equals("max connect")) { 
					Dialog(resulttext);
				}else{
					Dialog(resulttext);
				}
			}else{
				// Requires a positive listcount, and optInt gives 0 when it is missing. With mode
				// MODE_CATEGORY3 and listcount 5, parseCategory3 runs; with listcount 0, the
				// NoData dialog appears and the pages stay unchanged.
				switch (mode) {
				case MODE_CATEGORY1:
					if (jObject.optInt("listcount") > 0) {
						parseCategory1(jObject);
					} else {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					}
					break;
				case MODE_CATEGORY2:
					if (jObject.optInt("listcount") > 0) {
						parseCategory2(jObject);
					} else {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					}
					break;
				case MODE_CATEGORY3:
					if (jObject.optInt("listcount") > 0) {
						parseCategory3(jObject);
					} else {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					}
					break;
				case MODE_CATEGORY4:
					if (jObject.optInt("listcount") > 0) {
						parseCategory4(jObject);
					} else {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					}
					break;
				}
			}

		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();

			progressDialog.dismiss();
		}

	}

	/**
	 * One POST per execute to strings[0], returning the body text, or null when any caught failure
	 * prevents reading it.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			
			HttpClient httpClient = new DefaultHttpClient();
			// The connect timeout is 20000 ms (20 s) and the read timeout is 8000 ms (8 s).
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			 
			HttpPost httppost = new HttpPost(strings[0]);
			try {
				// If building the entity throws, the request is sent without a body.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8")); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String response = null;
			try {
				HttpResponse resp = httpClient.execute(httppost);
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					try {
						response = EntityUtils.toString(entity);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// Only a read timeout opens the retry dialog; response stays null, so
				// onPostExecute also shows the connection_failed toast.
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached on every path, because each exception from execute is caught above.
			httpClient.getConnectionManager().shutdown();
			return response;
		}

		/**
		 * Runs on the main thread, so processEntity and its parsers may touch views and dialogs.
		 */
		protected void onPostExecute(String result) {
			
			// A null result closes the spinner and shows connection_failed instead of processEntity.
			if (result != null) {
				try {
					processEntity(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(NCSMainActivity.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}	
	/**
	 * Called from doInBackground, off the main thread. A fresh thread posts the dialog to the main
	 * Looper and then ends.
	 */
	private void alertRetry() {
		
		new Thread(new Runnable() {
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Skips showing the dialog once the activity is finishing, since it would
						// need a live window.
						if (isFinishing()) return;
						new AlertDialog.Builder(NCSMainActivity.this)
								.setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										
										// Yes reloads the level for the mode at click time, using
										// the selection fields as they are then; No only closes
										// the dialog.
										switch (mode) {
										case MODE_CATEGORY1:
											progressDialog.dismiss();
											loadCategory1();
											break;
										case MODE_CATEGORY2:
											progressDialog.dismiss();
											loadCategory2(m_strCurrentCategory1);
											break;
										case MODE_CATEGORY3:
											progressDialog.dismiss();
											loadCategory3(m_strCurrentCategory1, m_strCurrentCategory2);
											break;
										case MODE_CATEGORY4:
											progressDialog.dismiss();
											loadCategory4(m_strCurrentCategory1, m_strCurrentCategory2, m_strCurrentCategory3);
											break;
										}
									}
								})
								.setNegativeButton(getString(R.string.button_No), null)
								.show();
					}
				});
			}
		}).start();
	}
	/**
	 * Returns false when there is no active network at all, and true while one is connected or
	 * still connecting.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/** 다이알로그 */
	private void Dialog(String content) {
		// content must be set before show, because onCreateDialog reads it when the dialog is
		// built.
		MyFragmentDialog dialog = new MyFragmentDialog();
		dialog.content = content;
		dialog.show(getSupportFragmentManager(), "");
	}
	/**
	 * 메세지창 DialogFragment
	 */
	public static class MyFragmentDialog extends DialogFragment {
		/**
		 * Shown as the message in onCreateDialog; an empty string when never set.
		 */
		public String content="";
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.notifications))
					.setMessage(content)
					.setNegativeButton(getString(R.string.button_Close),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).create();
		}
		
	}
	
	/**
	 * 잠시만 기다려주세요 DialogFragment
	 */
	public static class MyFragmentDialog_loading extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Has no buttons, so the request paths close it through dismiss.
			return new AlertDialog.Builder(getActivity())
					.setMessage(getString(R.string.msg_Wating)).create();
		}
	}
	
	/**
	 * Each page change sets the title and makes exactly one of the four tab indicators visible.
	 */
	private void setTab(){
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int position) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				switch (position) {
				case 0:
				{
					((TextView)findViewById(R.id.title)).setText(getString(R.string.category_job_performance_interview));
					
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.INVISIBLE);
				}
					break;
				case 1:
					// The title becomes the name of the parent selection, for example page 1 shows
					// the chosen level-1 name; with no selection the previous title stays.
					if(m_strCurrentCategory1 !=null && m_strCurrentCategory1.length() > 0){
						((TextView)findViewById(R.id.title)).setText(getNCSTitle1(m_strCurrentCategory1));
					}
					
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.INVISIBLE);
					break;
				case 2:
					if(m_strCurrentCategory2 !=null && m_strCurrentCategory2.length() > 0){
						((TextView)findViewById(R.id.title)).setText(getNCSTitle2(m_strCurrentCategory2));
					}
					
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.INVISIBLE);
					break;
				case 3:
					if(m_strCurrentCategory3 !=null && m_strCurrentCategory3.length() > 0){
						((TextView)findViewById(R.id.title)).setText(getNCSTitle3(m_strCurrentCategory3));
					}
					
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}
	/**
	 * Consumes the back key on pages 1 to 3 by moving one page back; on page 0, and for any other
	 * key, default handling applies.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event){
	    
		if(KeyCode == KeyEvent.KEYCODE_BACK){
		
			if(_mViewPager.getCurrentItem()== 3){
				_mViewPager.setCurrentItem(2);
				return true;
			}else if(_mViewPager.getCurrentItem()== 2){
				_mViewPager.setCurrentItem(1);
				return true;
			}else if(_mViewPager.getCurrentItem()== 1){
				_mViewPager.setCurrentItem(0);
				return true;
			}
		}
	    return super.onKeyDown(KeyCode, event);
	}
	
}
