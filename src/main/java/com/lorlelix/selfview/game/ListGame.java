/*
 * Fetches a list of games from a server and shows it as a grid. Tapping a game opens a detail
 * screen for it. onCreate sets up the image options and the progress dialog, then calls
 * getCategoryList. That method checks connectivity, fills the shared postParameters field from
 * LocalDataStore and starts RetriveTask. The task posts the form off the UI thread and returns the
 * response body or null. onPostExecute passes non-blank text to processEntity, which checks the
 * result code and lets jsonList fill capabilityTestGameArrayList and attach MyListAdapter; the
 * click listener reads that same list by position.
 */
package com.lorlelix.selfview.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoGame;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListGame extends BaseActivity
{
    /**
     * Shared loader instance; getView passes it the options field, which onCreate builds before
     * any adapter can exist.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	GridView listGame;
	LocalDataStore localDataStore;
	ProgressDialog progressDialog;
	ArrayList<NameValuePair> postParameters;

	ArrayList<DaoGame> capabilityTestGameArrayList;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_game);
        
     // Image Loader
    	options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading150)
		.showImageForEmptyUri(R.drawable.no_img)
		.showImageOnFail(R.drawable.no_img)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();

 	    localDataStore = LocalDataStore.getInstance(this);
 	    
 		progressDialog = new ProgressDialog(ListGame.this);

 		progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
 		progressDialog.setMessage(ListGame.this.getString(R.string.msg_Wating));
 		// Once shown, the spinner stays until a code path dismisses it: processEntity, the null or
 		// blank branches of onPostExecute, or a button on a connection alert.
 		progressDialog.setCanceledOnTouchOutside(false);
 		
 		listGame = (GridView)findViewById(R.id.gridGame);
 		ImageButton btn_back = (ImageButton)findViewById(R.id.back_btn);
 		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 		
 		// The list is loaded once per creation; onResume does not fetch it again.
 		getCategoryList();
 	}
	 
	public boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network, meaning none exists, gives false, as does one that is neither
        // connected nor connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
	
	private void getCategoryList() {
		if(this.isOnline() == false) {
			// When offline, only this notice appears; no request is sent and the spinner is never
			// shown.
			Dialog(ListGame.this.getString(R.string.connection_check));
		}else {
			
			progressDialog.show();
			
			// Rebuilt on every call, so a retry from alertRetry sends the current stored values;
			// RetriveTask reads this field when it runs.
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("userseq",localDataStore.getMemberSeq()));
			postParameters.add(new BasicNameValuePair("multilanguage",localDataStore.getCountryCode())); 
			postParameters.add(new BasicNameValuePair("multilanguage2",localDataStore.getLanguage())); 
			
			String url = "";
			
			// A login language of "CN" selects the fixed host; any other value puts the school
			// code in as the subdomain.
			if(localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.load_gamelist.ajax.php";
			}else {
				url = "https://"+localDataStore.getSchoolCode()+".service.co.kr.example/ajax/app.load_gamelist.ajax.php";
			}
			// Every occurrence of the substring co.kr is replaced with getThirdDomain's value; a
			// URL without that substring is left unchanged.
			url = url.replace("co.kr",localDataStore.getThirdDomain());
			
			new RetriveTask().execute(new String[]{url});
			
		}
	}
	
	private void jsonList(JSONObject json) {
		try {
			// Each call makes a fresh list, so the click listener and the new adapter index the
			// same entries.
			capabilityTestGameArrayList = new ArrayList<>();

			JSONArray items = json.getJSONArray("gamelist");

			// looping through All items
			for (int i = 0; i < items.length(); i++) {
				JSONObject c = items.getJSONObject(i);

				// optString gives an empty string for a missing key instead of throwing, so an
				// entry with absent fields still becomes a cell. A missing gamelist array throws
				// instead, and the grid is then left as it was.
				String name = c.optString("name");
				String nameEn = c.optString("nameen");
				String helpUrl = c.optString("helpurl");
				String gameUrl = c.optString("gameurl");
				String helpAndStartUrl = c.optString("helpAndStartUrl");
				String thumbnail = c.optString("shortcutm");
				
				DaoGame daoRapid = new DaoGame();
				daoRapid.setName(name);
				daoRapid.setNameen(nameEn);
				daoRapid.setHelpurl(helpUrl);
				daoRapid.setGameurl(gameUrl);
				daoRapid.setHelpAndStartUrl(helpAndStartUrl);
				daoRapid.setThumbnail(thumbnail);
				capabilityTestGameArrayList.add(daoRapid);
			}

			MyListAdapter listAdapter = new MyListAdapter(ListGame.this, capabilityTestGameArrayList);
			listGame.setAdapter(listAdapter);
			listGame.setOnItemClickListener(mItemClickListener);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

			// Passes the name and the three URLs of the tapped entry; nameen and the thumbnail are
			// not sent.
			Intent intent = new Intent(ListGame.this, GameDetail.class);
			intent.putExtra("type","AI_GAME");
			intent.putExtra("name", capabilityTestGameArrayList.get(position).getName());
			intent.putExtra("game_url", capabilityTestGameArrayList.get(position).getGameurl());
			intent.putExtra("helpurl", capabilityTestGameArrayList.get(position).getHelpurl());
			intent.putExtra("helpAndStartUrl", capabilityTestGameArrayList.get(position).getHelpAndStartUrl());
			ListGame.this.startActivity(intent);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressWarnings("deprecation")
	private void Dialog(String msg) 
	{
		// A notice with a single close button that only cancels it; it is used for the offline
		// case and for result code "0".
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.notifications));
		ab.setMessage(msg)
		.setNegativeButton(getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog al = ab.create();
		al.show();
	}
	
	public class MyListAdapter extends BaseAdapter {
		ArrayList<DaoGame> list;
		LayoutInflater inflater;
		Context context;
		// Constructor
		public MyListAdapter(Context context, ArrayList<DaoGame> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the game's name rather than the DaoGame, and getItemId is just the position.
			return list.get(i).getName();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup vg) {
			// The grid recycles views, so every child is reset on each call to keep an earlier
			// row's content from showing.
			if (v == null) {
				v = inflater.inflate(R.layout.griditem_game, vg, false);
			}

			ImageView imgGame = (ImageView) v.findViewById(R.id.imgGame);
			ImageView imgDone = (ImageView) v.findViewById(R.id.imgDone);
			TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			TextView txtStart = (TextView) v.findViewById(R.id.txtStart);

			imageLoader.displayImage(list.get(i).getThumbnail(), imgGame, options, null);
			txtTitle.setText(list.get(i).getName());
			imgDone.setVisibility(View.GONE);
			txtStart.setText("응시");

			return v;
		}
	}
	
	/**
	 * Runs the form POST on a background thread and returns the response body, or null if the
	 * request fails.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String >{
		@Override
		protected String doInBackground(String... params) {
			String full_url = params[0];
			
			HttpParams httpParams = new BasicHttpParams();

			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
	
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// Times are in milliseconds: 15 s to connect and 10 s to wait for data.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);

			HttpPost httpPost = new HttpPost(full_url);

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Stays null on any caught failure, and onPostExecute then dismisses the spinner and
			// shows the server-error toast.
			String result = null;

			try {
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					try {
						result = EntityUtils.toString(entity);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}  catch (ConnectTimeoutException e) {
				alertConnectionTimeOut();
			} catch (SocketTimeoutException e) {
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				alertConnectionTimeOut();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The client is created per task, so its connections are released here before
			// returning.
			httpClient.getConnectionManager().shutdown();
			return result;

		}
		
		@Override
		protected void onPostExecute(String result) {

			try {
				
				if(result != null){
					// A whitespace-only body such as two spaces and a newline trims to length 0
					// and takes the same error path as null.
					if (result.trim().length() > 0) {
						processEntity(result);
					} else {
						Log2.e("result is empty");
						progressDialog.dismiss();
						Toast.makeText(ListGame.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
					}
				}else{
					Log2.e("result is null");
					progressDialog.dismiss();
					Toast.makeText(ListGame.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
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
	 * Called from doInBackground, which is not the UI thread. The Handler posts the dialog to the
	 * main looper, so the dialog and its buttons run on the UI thread.
	 */
	private void alertRetry() {
		new Thread(new Runnable()
		 {
		   public void run()
		   {
		     new Handler(Looper.getMainLooper()).post(new Runnable()
		     {

				@Override
				public void run() {
					// No alert is shown once the activity is finishing.
					if (isFinishing()) return;
					
					new AlertDialog.Builder(ListGame.this).setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry)).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener()
					{
				    	public void onClick(DialogInterface dialog, int which) 
				    	{
				    		progressDialog.dismiss();
				    		// Yes dismisses the spinner, and getCategoryList then shows it again
				    		// and starts a new task.
				    		getCategoryList();
					    }
					}).setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							progressDialog.dismiss();
						}
					}).show();
					
				}
		     });
		    }
		  }).start();
	}
	
	/**
	 * Posts to the main looper the same way alertRetry does, but offers only a close button and no
	 * retry.
	 */
	private void alertConnectionTimeOut() {
		new Thread(new Runnable()
		 {
		   public void run()
		   {
		     new Handler(Looper.getMainLooper()).post(new Runnable()
		     {

				@Override
				public void run() {
					if (isFinishing()) return;
					
					new AlertDialog.Builder(ListGame.this).setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry_later)).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							progressDialog.dismiss();
						}
					}).show();
					
				}
		     });
		    }
		  }).start();
	}
	
	/**
	 * A result of "0" is a failure whose resulttext is shown; any other code counts as success.
	 * For example, {"result":"1","resulttext":"ok","gamelistcount":0} only dismisses the spinner
	 * and builds no grid. A missing result, resulttext or gamelistcount key throws JSONException,
	 * which ends in the server-error toast.
	 */
	private void processEntity(String result) throws IllegalStateException, IOException {

		Log2.i("res : " + result);

		try {
			JSONObject json = new JSONObject(result.toString());
			
			String resultCode = json.getString("result").toString();
			String message = json.getString("resulttext").toString();

			if(resultCode.equals("0")) {
				progressDialog.dismiss();
				Dialog(message);
			}else {
				progressDialog.dismiss();
				if(json.getInt("gamelistcount") > 0){
			    	jsonList(json);
		    	}
	    	}
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(ListGame.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
