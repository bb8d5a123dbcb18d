/*
 * Shows the member's project list from a campus server and lets the user open a project, add one,
 * or pull to reload. Each request starts in a try method. It records the request's kind in MODE,
 * builds the shared postParameters and the URL, and hands the URL to RetriveTask, which posts the
 * form off the main thread. The reply string returns to processEntity on the main thread. It
 * checks the "result" flag, then branches on MODE to refill the adapter, reload after a cancel, or
 * open the preview screen. MODE and postParameters are shared fields, so the last request started
 * decides how a reply or a retry is handled.
 */
package com.lorlelix.selfview.projectmanagement;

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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.Preview;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoProjectManagement;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.dao.SchoolCode;
import com.lorlelix.selfview.projectmanagement.add.AddProjectManagement;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Every on-screen action leads to one of the three try methods. A list reload also runs each time
 * the activity resumes, which includes the first start and a return from the add screen.
 */
public class ListProjectManagement extends BaseActivity{

	ArrayList<SchoolCode> univCodes;
    ArrayList<SchoolCode> highschoolCodes;
    /**
     * Supplies the login details every request reads: member sequence, country code, login
     * language, school code and third domain.
     */
    LocalDataStore localDataStore;
    /**
     * Created once and reused. The list load shows it, and the response handlers dismiss it on
     * their success and failure paths.
     */
    ProgressDialog progressDialog;
    /**
     * Form fields for the next POST. The load methods rebuild it, and RetriveTask reads it later
     * on its worker thread.
     */
    ArrayList<NameValuePair> postParameters;
    PullToRefreshListView listProject;
    /**
     * Rows behind the current adapter. A successful list load replaces it rather than appending to
     * it, and the click listener indexes into it.
     */
    ArrayList<DaoProjectManagement> mProjectInfos;
    
    /**
     * Kind of request last started. processEntity and the retry dialog both branch on it, so it
     * must be set before the task executes.
     */
    int MODE = 0;
    final static int SUBMIT_CANCEL = 100;
    final static int LOAD_PROJECT_LIST = 101;
    final static int LOAD_PROJECT_DETAIL = 102;
    
    /**
     * Index into mProjectInfos of the last tapped row, after the header offset is removed.
     */
    int m_nPosition;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_projectmanagement);
        Log2.i("ListProject onCreate");
        
        localDataStore = LocalDataStore.getInstance(this);
        
        // Configured once here. Tapping outside the spinner cannot close it while a request runs.
        progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
				
		final LinearLayout linearNodata = (LinearLayout)findViewById(R.id.linearNodata);
		// Lives inside linearNodata, which is the list's empty view. It can therefore be tapped
		// only while the list has no rows.
		final Button btnRefresh = (Button)findViewById(R.id.btnRefresh); //목록이 없을경우 나오는 새로고침 버튼
		btnRefresh.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				tryLoadingProjectList();
			}
			
		});
		
		listProject = (PullToRefreshListView)findViewById(R.id.listProject);
		listProject.setOnItemClickListener(mItemClickListener);
		// While the adapter is missing or holds no items, the list shows linearNodata in place of
		// rows.
		listProject.setEmptyView(linearNodata);
		listProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	    	@Override
	    	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    		// Offline pulls only show a notice and end the pull, and the list is left unchanged.
	    		if (isOnline() == false){    			
	    			Dialog(getString(R.string.connection_check));
	    			refreshView.onRefreshComplete();
	    		} else {
		    		// Builds an abbreviated date and time string for the moment of this pull. It
		    		// is shown as the pull header's last-updated text.
		    		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	
		    		// Update the LastUpdatedLabel
		    		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	    		
		    		tryLoadingProjectList();
	    		}
	    	}

		});
		
		 Button btnAddProject = (Button)findViewById(R.id.addProject);
		 btnAddProject.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent addIntent = new Intent(ListProjectManagement.this, AddProjectManagement.class);
					// NO_HISTORY keeps the add screen out of the back stack once the user leaves
					// it. Coming back here runs onResume, which reloads the list.
					addIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(addIntent);
				}
			});
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    	// onResume also runs right after onCreate, so this is where the first load starts. When
    	// offline it only shows a notice and keeps the current rows.
    	if (isOnline() == false) {    			
			Dialog(getString(R.string.connection_check));
		} else {
			tryLoadingProjectList();
		}
    }
    
    /**
     * True only when an active network exists and is connected or connecting. With no active
     * network, netInfo is null and the result is false.
     */
    public boolean isOnline() { //네트워크 연결 확인
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
    /**
     * Shows the spinner, then posts userseq, method=total and multilanguage. For login language
     * "CN" a fixed host is used. Otherwise the school code becomes the subdomain, and each "co.kr"
     * in the URL is replaced by the third domain. For example, school code abc with third domain
     * ac.jp turns campus.co.kr into campus.ac.jp under subdomain abc.
     */
    private void tryLoadingProjectList() {
    	MODE = LOAD_PROJECT_LIST;
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("method", "total"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));

		String url = "";
        if(localDataStore.getSelectLoginLanguage().equals("CN")) {
        	url = "https://203.0.113.10/ajax/app.pop_college_hw.ajax.php";
        } else {
        	url = "https://" + localDataStore.getSchoolCode() + ".campus.co.kr.example/ajax/app.pop_college_hw.ajax.php";
        	url = url.replace("co.kr", localDataStore.getThirdDomain());
        }
		new RetriveTask().execute(url);
    }

    /**
     * Uses the same form fields and host rule as the list load, against the detail endpoint. It
     * does not show the spinner itself.
     */
    private void tryLoadingProjectDetail() {
    	MODE = LOAD_PROJECT_DETAIL;

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("method", "total"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));

		String url = "";
        if(localDataStore.getSelectLoginLanguage().equals("CN")) {
        	url = "https://203.0.113.10/ajax/app.view_hw.ajax.php";
        } else {
        	url = "https://" + localDataStore.getSchoolCode() + ".campus.co.kr.example/ajax/app.view_hw.ajax.php";
        	url = url.replace("co.kr", localDataStore.getThirdDomain());
        }
		new RetriveTask().execute(url);
    }

    /**
     * Builds no form fields of its own, so the POST carries whatever postParameters the last load
     * left.
     */
    private void trySubmitCancel() {
    	MODE = SUBMIT_CANCEL;

		String url = "";
        if(localDataStore.getSelectLoginLanguage().equals("CN")) {
        	url = "https://203.0.113.10/ajax/app.homeworkcancel.ajax.php";
        } else {
        	url = "https://" + localDataStore.getSchoolCode() + ".campus.co.kr.example/ajax/app.homeworkcancel.ajax.php";
        	url = url.replace("co.kr", localDataStore.getThirdDomain());
        }
		new RetriveTask().execute(url);
    }

    /**
     * Posts the form to urls[0] and returns the response body as a string. It returns null when no
     * body could be read.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpClient = new DefaultHttpClient();
			// Sets a 10-second limit both for connecting and for waiting between reads. Going past
			// the read limit surfaces as the SocketTimeoutException caught below.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(urls[0]);
			HttpResponse httpResponse = null;
			try {
				// If encoding fails, the entity stays unset and the POST is still sent with no
				// body.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Stays null unless a body is read. onPostExecute treats null as a failed request.
			String mEntityRes = null;
			
			try {
				httpResponse = httpClient.execute(httpPost);
				if(httpResponse.getEntity() != null) {
					try {
						mEntityRes = EntityUtils.toString(httpResponse.getEntity());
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
				// This runs on the background thread, so alertRetry posts the dialog to the main
				// looper.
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
			
			// Releases the client's connections. Each caught failure falls through to this point,
			// so it also runs after errors.
			httpClient.getConnectionManager().shutdown();
			// After a read timeout this is still null. The connection_failed toast from
			// onPostExecute therefore appears alongside the retry dialog.
			return mEntityRes;
		}
		
		@Override
		protected void onPostExecute(String res) {
			// A null response means the request failed before any body was read; the spinner is
			// closed and connection_failed shown.
			if (res != null) {
				try {
					processEntity(res);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				progressDialog.dismiss();
				// Also ends the pull animation, in case the request came from a pull.
				listProject.onRefreshComplete();
				Toast.makeText(ListProjectManagement.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			} 
		}
	}
    
	/**
	 * Expects a JSON object with the fields "result" and "resulttext". An unparsable body or a
	 * missing field throws JSONException, which ends in the server_error toast. A result of "0"
	 * shows resulttext as a notice, and any other value continues according to MODE.
	 */
	private void processEntity(String response) throws IllegalStateException, IOException {
		Log2.i("res : " +response);
		
		try {
			JSONObject resJSON = new JSONObject(response.toString());
			String result = resJSON.getString("result").toString();
			String resulttext = resJSON.getString("resulttext").toString();
			
			// 시스템 에러오류 및 DB 조회 오류에 대한 출력
			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
								
			} else {
				switch (MODE) {
				case SUBMIT_CANCEL:
					// After a cancel succeeds, the list is reloaded so the row shows its new
					// state.
					Toast.makeText(getApplicationContext(), getString(R.string.dlg_etc_14), Toast.LENGTH_SHORT).show();
					tryLoadingProjectList();
					break;
					
				case LOAD_PROJECT_LIST:
					// optInt gives 0 when "listcount" is absent, so a missing count is handled the
					// same as an empty list. In that case the previous rows are cleared.
					if (resJSON.optInt("listcount") == 0) {
						mProjectInfos = new ArrayList<DaoProjectManagement>();
						// The empty list and new adapter make the empty view appear in place of
						// the old rows.
						listProject.setAdapter(new MyListAdapter(this, mProjectInfos));
						listProject.onRefreshComplete();
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					} else {
						loadProjectList(resJSON); 
					}
					
					// Clears the store's refresh flag once a list reply arrives, whether or not it
					// held rows.
					localDataStore.setPRRefresh(false);
					break;
					
				case LOAD_PROJECT_DETAIL:
					loadProjectDetail(resJSON);
					break;
					
				default:
					break;
				}		
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			listProject.onRefreshComplete();
			Toast.makeText(ListProjectManagement.this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();	
			e.printStackTrace();
		}
	}

	/**
	 * Turns each item of the "list" array into a DaoProjectManagement. optString turns any missing
	 * field into an empty string, so partial items still appear. If "list" is missing or an item
	 * is not an object, it shows the server_error toast, and the adapter keeps its previous rows.
	 */
	private void loadProjectList(JSONObject object) {
		try {
			JSONArray originalListProject = object.getJSONArray("list");
			Log2.i(originalListProject);
			int listCount = originalListProject.length();
			// A fresh list, since the current adapter still holds the old one until it is replaced
			// below.
			mProjectInfos = new ArrayList<DaoProjectManagement>();

			for (int i = 0; i < listCount; i++) {
				JSONObject item = originalListProject.getJSONObject(i);
				String seq = item.optString("seq").toString();
				String subject = item.optString("subject").toString();
				String name = item.optString("name").toString();
				String start_d = item.optString("start_d").toString();
				String start_d_str = item.optString("start_d_str").toString();
				String end_d = item.optString("end_d").toString();
				String end_d_str = item.optString("end_d_str").toString();
				String hw_state = item.optString("hw_state").toString();
				String professorname = item.optString("professorname").toString();
				String professorviewid = item.optString("professorviewid").toString();
				String postedcount = item.optString("postedcount").toString();
				String lecture_time = item.optString("lecture_time").toString();
				String mainpopupStr = item.optString("mainpopup").toString();
				String type = item.optString("homeworktype").toString();
				String ncsquestioncount = item.optString("ncsquestioncount").toString();
				
				DaoProjectManagement projectInfo = new DaoProjectManagement();
				projectInfo.setSeq(seq);
				projectInfo.setSubject(subject);
				projectInfo.setName(name);
				projectInfo.setStart_d(start_d);
				projectInfo.setStart_d_str(start_d_str);
				projectInfo.setEnd_d(end_d);
				projectInfo.setEnd_d_str(end_d_str);
				projectInfo.setHw_state(hw_state);
				projectInfo.setProfessorname(professorname);
				projectInfo.setProfessorviewid(professorviewid);
				projectInfo.setPostedcount(postedcount);
				projectInfo.setLecture_time(lecture_time);
				projectInfo.setMainpopup(mainpopupStr);
				projectInfo.setType(type);
				projectInfo.setNcsquestioncount(ncsquestioncount);
				mProjectInfos.add(projectInfo);
			}

			// Each load gets a new adapter because mProjectInfos now refers to a different list.
			MyListAdapter adapter = new MyListAdapter(this, mProjectInfos);
			listProject.setAdapter(adapter);
			listProject.onRefreshComplete();
			progressDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
			listProject.onRefreshComplete();
			progressDialog.dismiss();
			Toast.makeText(ListProjectManagement.this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes every character that is not a digit and returns what is left, so "A1-b23" gives
	 * "123". Null or empty input returns an empty string at once.
	 */
	public static String getOnlyDigit1 (String content) { //숫자만 추출
		if (content == null || content.length() == 0) return "";
	    StringBuffer buffer = new StringBuffer();
	 
	    if (content.length() != 0) {
	      Pattern pattern = Pattern.compile("[^\\d]");
	      Matcher matcher = pattern.matcher(content);
	 
	      while (matcher.find()) {
	        matcher.appendReplacement(buffer, "");
	      }
	      matcher.appendTail(buffer);
	    } else {
	      buffer.append("");
	    }
	 
	    return buffer.toString();
	}
	
	/**
	 * Reads the "question" array. Missing numbers read as 0 and missing strings as empty. The
	 * first question's "lang" is stored as the intro movie language. If at least one question
	 * exists, it sets start mode SUBMIT_PROJECT, clears NCSSelectQuestion.g_squestionseqlist, and
	 * opens Preview. Otherwise it shows the NoData notice.
	 */
	private void loadProjectDetail(JSONObject object) {
		try {
			JSONArray originalList = object.getJSONArray("question");
			int listCount = originalList.length();
			
			ArrayList<QuestionInfo> mListQuestion = new ArrayList<QuestionInfo>();							
			for (int i = 0; i < listCount; i++) {
				JSONObject item = originalList.getJSONObject(i);
				String title = item.optString("title").toString();
				int waittime = item.optInt("waittime");
				int answertime = item.optInt("answertime");
				String seq = item.optString("seq");
				String url = item.optString("url");
				String language = item.optString("lang");

				if (i == 0) {
					//teacher's language setting
					localDataStore.setIntroMovieLanguage(language);
				}

				QuestionInfo questionInfo = new QuestionInfo();
				questionInfo.setTitle(title);
				questionInfo.setWaittime(waittime);
				questionInfo.setAnswertime(answertime);
				questionInfo.setSeq(seq);
				questionInfo.setUrl(url);
				questionInfo.setLanguage(language);
				mListQuestion.add(questionInfo);
			}
			// Dismissed before the branch, so the spinner closes on both outcomes.
			progressDialog.dismiss();
			if(mListQuestion.size() > 0) {
				localDataStore.setStartMode("SUBMIT_PROJECT");
				NCSSelectQuestion.g_squestionseqlist = "";
				Intent intent = new Intent(ListProjectManagement.this, Preview.class);
				startActivity(intent);
			} else {
				Dialog(getString(R.string.NoData));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds each DaoProjectManagement to a listitem_projectmanagement row. It reads the list it
	 * was constructed with, and nothing else.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoProjectManagement> projectInfos;

		public MyListAdapter(Context context, ArrayList<DaoProjectManagement> projectData) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			projectInfos = projectData;
		}

		@Override
		public int getCount() {
			return projectInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the project name rather than the row object. The item id is simply the
			// position.
			return projectInfos.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled one is given. Every field below is set on each
			// call, so a reused row never keeps text from its previous project.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_projectmanagement, parent, false);			
			}
			
			TextView txtCourseName = (TextView)convertView.findViewById(R.id.txtCourseName);
			TextView txtProjectName = (TextView)convertView.findViewById(R.id.txtProjectName);
			TextView txtProfessor = (TextView)convertView.findViewById(R.id.txtProfessor);
			TextView txtSubmissionPeriod = (TextView)convertView.findViewById(R.id.txtSubmissionPeriod);
			TextView txtLectureTime = (TextView)convertView.findViewById(R.id.txtLectureTime);
			TextView txtSubmissionStatus = (TextView)convertView.findViewById(R.id.txtSubmissionStatus);
			TextView txtSubmissionCount = (TextView)convertView.findViewById(R.id.txtSubmissionCount);

			txtCourseName.setText(projectInfos.get(position).getSubject());
			txtProjectName.setText(projectInfos.get(position).getName());
			txtProfessor.setText(projectInfos.get(position).getProfessorname());
			// The period reads start~end, built from the display strings rather than the raw
			// start_d and end_d.
			txtSubmissionPeriod.setText(projectInfos.get(position).getStart_d_str() + "~" + projectInfos.get(position).getEnd_d_str());
			txtLectureTime.setText(projectInfos.get(position).getLecture_time());
			txtSubmissionStatus.setText(projectInfos.get(position).getHw_state());
			// postedcount fills the ProjectManagement_Submit format string, and the formatted text
			// is wrapped in parentheses.
			txtSubmissionCount.setText("(" + String.format(getString(R.string.ProjectManagement_Submit), projectInfos.get(position).getPostedcount()) + ")");
			
			return convertView;
		}
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one because the list counts a header row before the data. A tap reported
			// as position 1 reads mProjectInfos index 0.
			m_nPosition = position - 1;
			// Hands the tab screen the raw start and end dates, along with the fields it needs to
			// show and open the project.
			Intent intent = new Intent(ListProjectManagement.this, TabProjectManagement.class);
			intent.putExtra("seq", mProjectInfos.get(m_nPosition).getSeq());
			intent.putExtra("subject", mProjectInfos.get(m_nPosition).getSubject());
			intent.putExtra("name", mProjectInfos.get(m_nPosition).getName());	
			intent.putExtra("lecture_time", mProjectInfos.get(m_nPosition).getLecture_time());
			intent.putExtra("startdate", mProjectInfos.get(m_nPosition).getStart_d());
			intent.putExtra("enddate", mProjectInfos.get(m_nPosition).getEnd_d());
			intent.putExtra("mainpopup", mProjectInfos.get(m_nPosition).getMainpopup());
			intent.putExtra("homeworktype", mProjectInfos.get(m_nPosition).getType());
			intent.putExtra("ncsquestioncount", mProjectInfos.get(m_nPosition).getNcsquestioncount());
				
			startActivity(intent);				
		}
	};

	/**
	 * Shows a notice titled notifications with one close button, which only dismisses it.
	 */
	private void Dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Scales by the ratio of screen density to the 160 dpi baseline. For example, 10 dp at 320 dpi
	 * gives 20 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	/**
	 * A new thread posts the dialog to the main looper, and then ends.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					@Override
					public void run() {
						// Skips the dialog when the activity is finishing, because a dialog cannot
						// be shown on a closing window.
						if (isFinishing()) return;
						AlertDialog.Builder alert = new AlertDialog.Builder(ListProjectManagement.this);

						alert.setTitle(ListProjectManagement.this.getString(R.string.connection_failed));
						alert.setMessage(ListProjectManagement.this.getString(R.string.please_retry));

						alert.setPositiveButton(ListProjectManagement.this.getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Repeats whichever request MODE names. MODE still holds the
								// timed-out request's kind unless another request has started
								// since.
								switch (MODE) {
								case SUBMIT_CANCEL:
									trySubmitCancel();
									break;
									
								case LOAD_PROJECT_LIST:
									tryLoadingProjectList();
									break;
									
								case LOAD_PROJECT_DETAIL:
									tryLoadingProjectDetail();
									break;
									
								default:
									break;
								}	

								return;
							}
						});

						// No only closes the dialog, without retrying anything.
						alert.setNegativeButton(ListProjectManagement.this.getString(R.string.button_No), null);

						alert.show();
					}
				});
			}
		}).start();
	}  
}
