/*
 * Shows one interview room: a header with subject, uploader, item count and a lock icon, a tabbed
 * ViewPager over the room's items, and actions to play, preview, edit, delete, bookmark or copy
 * the room. The item list and room fields arrive as Intent extras, and several actions repack that
 * list into other DAO types for the next screen, through extras or the shared application object.
 * Form-post requests run through RetriveTask, which reads the fields mode and postParameters, so
 * each request method sets both before executing it, and processEntity routes the reply by mode. A
 * successful copy chains into a room-detail request whose reply restarts this screen on the copied
 * room, while the fourth tab uses a separate Retrofit call that opens a public-room detail screen.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoResultPreview2;
import com.lorlelix.selfview.interviewroom.CreateInterviewRoom.AddInterviewRoom;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;
import com.lorlelix.util.SelfviewApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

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

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@SuppressWarnings("deprecation")
public class InterviewClassroomDetail extends FragmentActivity {
	/**
	 * Application object cast from the app context; its selected and full practice-category lists
	 * are how this screen hands question sets to the practice and public-room screens.
	 */
	SelfviewApplication application;
	/**
	 * Form body for the next RetriveTask; every request method replaces it with a new list just
	 * before starting the task.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Identifies the request in flight: ROOM_DETAIL or one of the MENU_ values. It is set by the
	 * request methods and switched on in processEntity to decide what a successful reply does.
	 */
	int mode;
	/**
	 * Kept outside the 101–105 range so a room-detail reply can never be mistaken for a popup-menu
	 * action.
	 */
	final static int ROOM_DETAIL = 200;
	
	/**
	 * These values are both popup item IDs and mode values, so the ID of the clicked item is also
	 * the key processEntity uses to handle that action's reply.
	 */
	final static int MENU_BOOKMARK = 101;
	final static int MENU_BOOKMARKDEL = 102;
	final static int  MENU_COPY = 103;
	final static int MENU_COPYDEL = 104;
	final static int  MENU_COPYEDIT = 105;
	
	/**
	 * Popup behind the more button; its items are built in onCreate and rebuilt after each
	 * bookmark reply.
	 */
	PopupMenu popup;
	private String type;
	String name;
	String roomseq;
	ProgressDialog progressDialog;
	LocalDataStore localDataStore;
	/**
	 * Room items from the "list" extra; onCreate replaces a missing extra with an empty list, so
	 * this is never null after that. Item 0 supplies the practice language and the info-dialog
	 * thumbnail.
	 */
	ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion;
	final static int TEXT = 1001;
	private InterviewroomDetailPagerAdapter _adapter;
    private ViewPager _mViewPager;
    /**
     * Passed on unchanged to the edit and answer-writing screens; this class never reads their
     * values.
     */
    String subscribed;
	String myinterviewroomadded;
	ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Image options built once in onCreate and used only for the info dialog's thumbnail.
     */
    DisplayImageOptions options;
    LinearLayout linearInfo;
    private String mSubject;
    private String mContent;
    private String mPublic2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.interviewclassroom_detail);		
		application = (SelfviewApplication)getApplicationContext();	
		localDataStore = LocalDataStore.getInstance(InterviewClassroomDetail.this);
		localDataStore.setStartMode("INTERVIEW_CLASSROOM");

		// Stub image while loading, no_img for an empty URI or a failed load, memory and disc
		// caching, and corners rounded by 5.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading150) 
		.showImageForEmptyUri(R.drawable.no_img)
		.showImageOnFail(R.drawable.no_img)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();

		// One spinner dialog is reused by every request; touching outside does not close it, so it
		// stays up until a reply or click handler dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		ImageView imgMainThumbnail = (ImageView) findViewById(R.id.imgMainThumbnail);
		TextView txtSubject = (TextView) findViewById(R.id.txtSubject);
		TextView txtUploader = (TextView) findViewById(R.id.txtUploader);
		TextView txtVideoCount = (TextView) findViewById(R.id.txtVideoCount);
		
		ImageView imgLock = (ImageView) findViewById(R.id.imgLock);
		ImageView imgPlay = (ImageView) findViewById(R.id.imgPlay);
		
		LinearLayout linearTop = (LinearLayout) findViewById(R.id.linearTop);
		linearInfo = (LinearLayout) findViewById(R.id.linearInfo);
		
		LinearLayout linearPlay = (LinearLayout) findViewById(R.id.linearPlay);
		
		
		Intent intent = getIntent();
		// An absent list becomes an empty one, so the counts below read 0 and later size() calls
		// do not throw.
		alInterviewClassroomQuestion = (ArrayList<DaoInterviewClassroomQuestion2>) intent.getSerializableExtra("list");
		if(alInterviewClassroomQuestion==null){
			alInterviewClassroomQuestion = new ArrayList<DaoInterviewClassroomQuestion2>();
		}
		
		// Extras are read as given; "public2" and "type" are dereferenced below, so the caller
		// must supply both or onCreate throws a NullPointerException.
		roomseq = intent.getStringExtra("roomseq");
		name = intent.getStringExtra("name");
		type = intent.getStringExtra("type");
		mSubject =intent.getStringExtra("subject");
		mContent = intent.getStringExtra("content");
		mPublic2 = intent.getStringExtra("public2");
		subscribed = intent.getStringExtra("subscribed");
		myinterviewroomadded =intent.getStringExtra("myinterviewroomadded");
		
		TextView answercount = (TextView) findViewById(R.id.answercount);
		// The tab label gets the item count in parentheses, e.g. a 3-item list gives the label
		// text followed by "(3)".
		answercount.setText(String.format("%s(%d)", getString(R.string.interviewroom_detail_tab_answercount),
				alInterviewClassroomQuestion.size()));
		
		TextView rankcount = (TextView) findViewById(R.id.rankcount);
		rankcount.setText(getString(R.string.interviewroom_detail_tab_read_answer));
		
		txtSubject.setText(mSubject);
		txtUploader.setText(name);
		txtVideoCount.setText(alInterviewClassroomQuestion.size()+"");
		
		// Only the value "0" shows the lock icon; any other value hides it.
		if(mPublic2.equals("0")){
			imgLock.setVisibility(View.VISIBLE);
		}else{
			imgLock.setVisibility(View.GONE);
		}
		
		ImageButton btnMore = (ImageButton) findViewById(R.id.btnMore);
		popup = new PopupMenu(this, btnMore);
		TextView txt_title = (TextView)findViewById(R.id.txtTitle);

		txt_title.setText(mSubject);
		// Only "my" rooms show the more button, with edit at order 1 and delete at order 2. Other
		// types keep the button's space but hide it. Bookmark and copy items appear only when
		// processEntity rebuilds the menu after a bookmark reply.
		if(type.equals("my")){
			btnMore.setVisibility(View.VISIBLE);
			popup.getMenu().add(Menu.NONE, MENU_COPYEDIT, 1, getString(R.string.create_interview_room_edit2));
			popup.getMenu().add(Menu.NONE, MENU_COPYDEL, 2, getString(R.string.InterviewResult_Detail_Button_Delete));
		}else{
			btnMore.setVisibility(View.INVISIBLE);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning true below marks every click as handled, including IDs that match no
				// case.
				switch (item.getItemId()) {
				case MENU_BOOKMARK:
					//북마크 추가부분
					addBookmark();
					break;
				case MENU_BOOKMARKDEL:
					//북마크 삭제부분
					deleteBookmark();
					break;
				case MENU_COPY:
					/*내 면접방에 복사하기*/
					copytoMyInterviewroom();
					break;
				case MENU_COPYDEL:
					/*내 면접방에서 삭제하기*/
					deleteMyInterviewroom();
					break;
				case MENU_COPYEDIT:
					/*내 면접방에서 수정하기*/
					Intent i = new Intent(InterviewClassroomDetail.this, AddInterviewRoom.class);
					// With NO_HISTORY the edit screen leaves the back stack once the user moves
					// away from it, and finish() removes this screen too, so neither one is
					// returned to.
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					i.putExtra("seq", roomseq);//면접방식별자
					i.putExtra("subject", mSubject);//제목
					i.putExtra("content", mContent);//설명
					i.putExtra("public2", mPublic2);//비공개 공개여부
					i.putExtra("name", name);
					i.putExtra("subscribed", subscribed);//즐겨찾기 유무
					i.putExtra("type", type);//난폐방이 내 면접방인지 상점의 면접방인지
					// The whole item list travels as a Serializable extra so the edit screen
					// starts from the current items.
					i.putExtra("list", alInterviewClassroomQuestion);//리스트
					startActivity(i);
					finish();
					break;
				}

				return true;
			}
		});
		
		btnMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
		ImageButton backbtn = (ImageButton)findViewById(R.id.back_btn);
		backbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		linearInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first item's image is the dialog thumbnail; an empty room passes null, which
				// the loader treats as an empty URI and shows no_img.
				String thumbnail = alInterviewClassroomQuestion.isEmpty() ? null : alInterviewClassroomQuestion.get(0).getImagesrc();
				DialogReviewerDetail(mSubject, mContent, thumbnail, name);
			}
		});
		
		linearPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared selection list is replaced on every click, so questions picked on an
				// earlier click are not carried over.
				application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
				int count = alInterviewClassroomQuestion.size();
				
				int tmp = 0;
				for (int i = 0; i < count; i++) {
					// Only items of type "question" whose url is longer than 5 characters are
					// playable. For three items of types question, url, question with urls of 30,
					// 0 and 3 characters, only the first qualifies and tmp ends at 1.
					if (alInterviewClassroomQuestion.get(i).getType().equals("question") && alInterviewClassroomQuestion.get(i).getUrl().length()>5) {
						DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
						daoPracticeInterviewCategory3.setCode(alInterviewClassroomQuestion.get(i).getSeq());
						daoPracticeInterviewCategory3.setTypeName(alInterviewClassroomQuestion.get(i).getSubject());
						daoPracticeInterviewCategory3.setLanguage(alInterviewClassroomQuestion.get(i).getLang());
						daoPracticeInterviewCategory3.setQtime(alInterviewClassroomQuestion.get(i).getAnswertime());
						daoPracticeInterviewCategory3.setWait_time(alInterviewClassroomQuestion.get(i).getWaittime());
						daoPracticeInterviewCategory3.setAdmin(false);
						daoPracticeInterviewCategory3.setUrl(alInterviewClassroomQuestion.get(i).getUrl());
						application.SelectedarListDaoPracticeInterviewCategory3s.add(daoPracticeInterviewCategory3);
						tmp++;
					}
				}
				
				if(tmp>0){
					// The practice language is taken from item 0 even when item 0 is not one of
					// the playable questions.
					localDataStore.setIntroMovieLanguage(alInterviewClassroomQuestion.get(0).getLang());
					localDataStore.setTabPracticeIndex("interviewroom");
					Intent intent = new Intent(InterviewClassroomDetail.this, ListPracticeInterviewStep2.class);
					intent.putExtra("roomseq",roomseq);
					
					startActivity(intent);
				}else{
					// When no item qualifies, a message dialog is shown and nothing is started.
					Dialog(getString(R.string.etc_3));
				}
			}
		});
		
		
		linearTop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty room makes this click do nothing.
				if (alInterviewClassroomQuestion != null && alInterviewClassroomQuestion.size() > 0) {					
					progressDialog.show();
					// Builds one preview entry per item in list order, so entry positions match
					// item positions; only "url" items also carry their content.
					ArrayList<DaoResultPreview2> alResultPreview = new  ArrayList<DaoResultPreview2>();
					
					int count = alInterviewClassroomQuestion.size();
					for (int i = 0; i < count; i++) {
						DaoResultPreview2 tData = new DaoResultPreview2();
						tData.setFilePath(alInterviewClassroomQuestion.get(i).getUrl());
						tData.setQuestsion(alInterviewClassroomQuestion.get(i).getSubject());
						tData.setThumbnailUrl(alInterviewClassroomQuestion.get(i).getImagesrc());
						tData.setType(alInterviewClassroomQuestion.get(i).getType());
						tData.setName(alInterviewClassroomQuestion.get(i).getName());
						tData.setVoice_sink(alInterviewClassroomQuestion.get(i).getVoice_sink());
						if(alInterviewClassroomQuestion.get(i).getType().equals("url"))
						{
							tData.setContent(alInterviewClassroomQuestion.get(i).getContent());
						}
						alResultPreview.add(tData);
					}
					
					Intent intent = new Intent(InterviewClassroomDetail.this, InterviewClassroomVideo.class);
					intent.putExtra("listClassroom", alInterviewClassroomQuestion);
					intent.putExtra("list", alResultPreview);
					intent.putExtra("roomseq", roomseq);
					// Starts from the beginning in auto mode with no index; answerListClick passes
					// an index with auto false instead.
					intent.putExtra("auto", true);
					
					startActivity(intent);
					// The spinner covers only the list building, as it is dismissed right after
					// startActivity returns.
					progressDialog.dismiss();
				}
			}
		});
		//////////////////////////////
		//탭버튼 설정
		////////////////////////////
		LinearLayout tabmenu1 = (LinearLayout) findViewById(R.id.tabmenu1);
		// The four tab buttons share the onTabSelect listener, which tells them apart by view ID.
		tabmenu1.setOnClickListener(onTabSelect);

		LinearLayout tabmenu2 = (LinearLayout) findViewById(R.id.tabmenu2);
		tabmenu2.setOnClickListener(onTabSelect);

		LinearLayout tabmenu3 = (LinearLayout) findViewById(R.id.tabmenu3);
		tabmenu3.setOnClickListener(onTabSelect);
				
		LinearLayout tabmenu4 = (LinearLayout) findViewById(R.id.tabmenu4);
		tabmenu4.setOnClickListener(onTabSelect);
		tabmenu4.setVisibility(View.VISIBLE);
		// The fourth tab button is visible, but its indicator starts hidden until page 3 is
		// selected.
		findViewById(R.id.fourth_tab).setVisibility(View.INVISIBLE);
		//View 페이져 담당
        _mViewPager = (ViewPager) findViewById(R.id.interviewroom_detail_pager);
        // The page listener is registered before the adapter and the setCurrentItem call below, so
        // the initial move to page 1 updates the indicators.
        setTab();
        
		// The pager fragments get the same list, room seq and content as this screen.
		_adapter = new InterviewroomDetailPagerAdapter(InterviewClassroomDetail.this, getSupportFragmentManager(), alInterviewClassroomQuestion, roomseq,mContent,4);
		_mViewPager.setAdapter(_adapter);
	    // Rooms with a description open on page 0; rooms with null or empty content open on page
	    // 1.
	    if(mContent!=null&&mContent.length()>0){
	    	_mViewPager.setCurrentItem(0);			
	    }else{
	    	_mViewPager.setCurrentItem(1);			
	    }
	}
	
	/*북마크 추가*/
	private void addBookmark() {
		// mode and postParameters must be set before execute, because the task builds its body
		// from the fields and processEntity reads mode when the reply arrives.
		mode = MENU_BOOKMARK;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("interviewroomseq", roomseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		progressDialog.show();

		String url = "";		
		// A "CN" login language posts to a fixed host; every other value builds a host from the
		// school code.
		if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
			url = "https://203.0.113.10/ir/ajax/subscriberoom.ajax.php";
		} else {
			// String.replace swaps every "co.kr" for the third domain; with school code "abc" and
			// third domain "jp" the host becomes "abc." followed by the base domain with its
			// "co.kr" part turned into "jp".
			url = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ir/ajax/subscriberoom.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}
	/*북마크삭제*/
	private void deleteBookmark() {
		mode = MENU_BOOKMARKDEL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("interviewroomseq",roomseq));

		// Rooms of type "sb" add parent=1 to the cancel request; other types send only user, room
		// and language fields.
		if (type.equals("sb")) {
			postParameters.add(new BasicNameValuePair("parent", "1"));

		}
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		progressDialog.show();

		String url = "";
		if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
			url = "https://203.0.113.10/ir/ajax/subscribecancel.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ir/ajax/subscribecancel.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	/*복사*/
	private void copytoMyInterviewroom() {
		mode = MENU_COPY;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		// The copy and delete endpoints take the room as "roomseq", while the bookmark endpoints
		// take it as "interviewroomseq".
		postParameters.add(new BasicNameValuePair("roomseq", roomseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		progressDialog.show();

		String url = "";

		if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
			url = "https://203.0.113.10/ir/ajax/myroomadd.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ir/ajax/myroomadd.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}

	/*내 면접방에서 삭제하기*/
	private void deleteMyInterviewroom() {
		// A successful delete reply shows a toast and finishes this screen.
		mode = MENU_COPYDEL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("roomseq", roomseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		progressDialog.show();

		String url = "";
		if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
			url = "https://203.0.113.10/ir/ajax/interviewroomdelete.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ir/ajax/interviewroomdelete.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Form-post room-detail request, reached after a successful copy with the new room seq; its
	 * reply goes to jsonInterviewRoomListDetail2. The lower-case getInterviewRoomListDetail
	 * further down is a separate Retrofit request.
	 */
	private void GetInterviewRoomListDetail(String roomSeq) {

		mode = ROOM_DETAIL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("roomseq", roomSeq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		progressDialog.show();
		String url="";
		if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
			url = "https://203.0.113.10/ir/mobile/my.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ir/mobile/my.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		// The experience flag in the shared store is cleared before the request starts.
		localDataStore.setIsExperience(false);
		new RetriveTask().execute(url);
	}
	/**
	 * One listener instance per screen, but its record of shown images is static and shared by all
	 * instances.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Builds and shows a full-width info dialog with thumbnail, title, description and publisher
	 * for the room.
	 */
	private void DialogReviewerDetail(String m_tTitle, String m_tContent, String m_tThumbnail, String name) {
		// 0.사용할 xml을 불러와야 겠지? <- xml 작성
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because the Dialog provides the window that will hold the
		// layout.
		View layout = inflater.inflate(R.layout.dlg_interviewclassroom_info, null);

		// 2.다이얼로그 내 컴포넌트 선언
		ImageView thumbnail = (ImageView) layout.findViewById(R.id.imgThumbnail);
		TextView title = (TextView) layout.findViewById(R.id.txtTitle);
		TextView content = (TextView) layout.findViewById(R.id.txtContent);
		TextView uploder = (TextView) layout.findViewById(R.id.txtUploader2);
		Button btCancel = (Button) layout.findViewById(R.id.btnCancel);
		
		//3.지정한 버튼이나 텍스트뷰에 값 셋팅
		imageLoader.displayImage(m_tThumbnail, thumbnail, options, animateFirstListener);
		title.setText(m_tTitle);
		content.setText(m_tContent);
		uploder.setText(getString(R.string.InterviewClassroom_Detail_Publisher) + name);
		
		// 4.다이얼로그 호출
		final Dialog dialog = new Dialog(InterviewClassroomDetail.this);
		dialog.setContentView(layout);
		// A transparent window background lets the layout's own background and shape show instead
		// of the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//투명 배경
		
		/*너비 설계*/
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copies the window's current attributes first so only width and height change; without
		// the MATCH_PARENT width the dialog wraps its content.
		params.copyFrom(window.getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// 5.다이얼로그 보여주기
		dialog.show();
	}
	
	/**
	 * Public handler for a tap on an item position, which must be a valid index into the list.
	 * Items whose voice_sink is "200" do nothing; other items open in the player at that position
	 * or, for "url" items, as a YouTube video.
	 */
	public void answerListClick(int position) {
		if (!alInterviewClassroomQuestion.get(position).getVoice_sink().equals("200")) {
			progressDialog.show();
			ArrayList<DaoResultPreview2> alResultPreview = new  ArrayList<DaoResultPreview2>();
			
			int count = alInterviewClassroomQuestion.size();
			// Rebuilt from the whole list each tap so the player receives every entry and can move
			// past the tapped one.
			for (int i = 0; i < count; i++) {
				DaoResultPreview2 tData = new DaoResultPreview2();
				tData.setFilePath(alInterviewClassroomQuestion.get(i).getUrl());
				tData.setQuestsion(alInterviewClassroomQuestion.get(i).getSubject());
				tData.setThumbnailUrl(alInterviewClassroomQuestion.get(i).getImagesrc());
				tData.setType(alInterviewClassroomQuestion.get(i).getType());
				tData.setName(alInterviewClassroomQuestion.get(i).getName());
				tData.setVoice_sink(alInterviewClassroomQuestion.get(i).getVoice_sink());
				if(alInterviewClassroomQuestion.get(i).getType().equals("url"))
				{
					tData.setContent(alInterviewClassroomQuestion.get(i).getContent());
				}
				alResultPreview.add(tData);
			}
			
			if(alResultPreview.get(position).getType().equals("url")){
				//유투브인경우 앱에서 플레이 할 수 있도록 작업
				String str = alResultPreview.get(position).getContent();
				// The video id is everything after "/embed/". For example, ".../embed/abc123"
				// gives "abc123", and any query string stays attached. If "/embed/" is absent,
				// the whole content is used as the id.
				int index = str.indexOf("/embed/");
				Log2.i("index:"+index);
				// The offset 7 is the length of "/embed/", so the substring starts just after it.
				String id = index < 0 ? str : str.substring(index+7, str.length());
				Log2.i("id:"+id);
				// API 11 and later play the id in the in-app web-view player; older devices hand a
				// vnd.youtube URI to whatever app handles it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					Intent intent = new Intent(InterviewClassroomDetail.this, YoutubePlayerWebview.class);
					intent.putExtra("id", id);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse( "vnd.youtube:" + id));

					startActivity(intent);
				}

			}else{
				// Non-url items open the video player at the tapped index with auto false.
				Intent intent = new Intent(InterviewClassroomDetail.this, InterviewClassroomVideo.class);
				intent.putExtra("listClassroom", alInterviewClassroomQuestion);
				intent.putExtra("list", alResultPreview);
				intent.putExtra("index", position);
				intent.putExtra("roomseq", roomseq);
				intent.putExtra("auto", false);
				startActivity(intent);
			}
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Opens the answer-writing screen with every room field it needs to rebuild this screen, then
	 * finishes this one.
	 */
	public void setAnswerMemo(){
		Intent i = new Intent(InterviewClassroomDetail.this, InterviewClassroomWriteAnswers.class);
		i.putExtra("listClassroom", alInterviewClassroomQuestion);
		i.putExtra("roomseq", roomseq);
		i.putExtra("name", name);
		i.putExtra("subject", mSubject);
		i.putExtra("public2", mPublic2);
		i.putExtra("subscribed", subscribed);
		i.putExtra("myinterviewroomadded", myinterviewroomadded);
		i.putExtra("type", type);
		i.putExtra("content", mContent);
		startActivity(i);
		finish();
	}
	/**
	 * Public entry that runs the same copy request as the popup's copy item.
	 */
	public void setCopyMyRoom() {
		copytoMyInterviewroom();
	}
	
	/**
	 * Posts room and question seqs to the text-load endpoint. It leaves mode unchanged, so
	 * processEntity routes the reply by whatever mode the previous request set.
	 */
	private void getQuestionAndAnswerTextUrlProfix(String roomSeq, String quseq) {
		progressDialog.dismiss();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("irseq", roomSeq));
		postParameters.add(new BasicNameValuePair("quseq", quseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		String url = "";
		if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
			url = "https://203.0.113.10/ir/ajax/irtext_load.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ir/ajax/irtext_load.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	
	private void jsonInterviewRoomListDetail2(JSONObject jsonInterviewRoom) {
		
		try {
			// optInt yields 0 when "listcount" is missing; the loop is skipped and the screen
			// restarts with an empty list.
			int listcount = jsonInterviewRoom.optInt("listcount");
			ArrayList<DaoInterviewClassroomQuestion2> arListDaoInterviewClassroomQuestions = new ArrayList<DaoInterviewClassroomQuestion2>();
			if (listcount > 0) {
				JSONArray interviewroom = jsonInterviewRoom.getJSONArray("list");
				Log2.i("arrayToString:" + interviewroom.toString());
				int count = interviewroom.length();
				for (int i = 0; i < count; i++) {
					JSONObject jso = interviewroom.getJSONObject(i);
					// optString returns "" for a missing key, so every field below is non-null.
					String subject = jso.optString("subject").toString().trim();
					String type = jso.optString("type").toString();
					String imagesrc = jso.optString("imagesrc").toString();
					String mp4url = jso.optString("mp4url");
					String seq = jso.optString("seq");
					String quseq = jso.optString("quseq");
					String viewcount = jso.optString("viewcount").toString();
					String answerseq = jso.optString("answerseq").toString();
					String duration = jso.optString("duration").toString();
					String name = jso.optString("name").toString();
					String content = jso.optString("content").toString();
					String voice_sink = jso.optString("voice_sink").toString();

					String lang = jso.optString("lang").toString();
					String memotext = jso.optString("memotext").toString();

					if (!imagesrc.contains("http://")&&!imagesrc.contains("https://")) {
						if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
							
							imagesrc = "https://203.0.113.10" + imagesrc;
							
						} else {
						
							imagesrc = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example").replace("co.kr", localDataStore.getThirdDomain()) + imagesrc;
						}
					
						imagesrc = "" + imagesrc;
					}
					// A literal "null" text from the server is stored as an empty memo.
					if(memotext==null||memotext.equals("null")|| memotext.length()<=0)
						memotext = "";
					
					
					DaoInterviewClassroomQuestion2 dbData = new DaoInterviewClassroomQuestion2();
					
					dbData.setSubject(subject);
					dbData.setType(type);
					dbData.setImagesrc(imagesrc);
					dbData.setUrl(mp4url);
					dbData.setSeq(seq);
					dbData.setQuseq(quseq);
					dbData.setViewcount(viewcount);
					dbData.setAnswersetseq(answerseq);
					dbData.setDuration(duration);
					dbData.setName(name);
					dbData.setContent(content);
					// wait_time is stored as the answer time and toronqtime as the wait time on
					// the item.
					int answertime = jso.optInt("wait_time");//대기시간
					int waittime = jso.optInt("toronqtime");//다음 문제와의 간격
					dbData.setWaittime(waittime);
					dbData.setAnswertime(answertime);
					dbData.setVoice_sink(voice_sink);
					dbData.setLang(lang);
					dbData.setMemotext(memotext);
					arListDaoInterviewClassroomQuestions.add(dbData);
				}
			}

			// Room-level subject, content and subscribed come from the reply's top-level object
			// rather than from the current extras.
			String subject = jsonInterviewRoom.optString("subject").toString();
			String content = jsonInterviewRoom.optString("content").toString();
			String subscribed = jsonInterviewRoom.optString("subscribed").toString();

			// Restarts this screen on the copied room: type becomes "my" so the edit and delete
			// menu appears, while name and public2 are carried from the current screen, then
			// finish() drops the old instance.
			Intent intent = new Intent(InterviewClassroomDetail.this, InterviewClassroomDetail.class);
			intent.putExtra("list", arListDaoInterviewClassroomQuestions);
			intent.putExtra("roomseq", roomseq);
			intent.putExtra("name", name);
			intent.putExtra("subject", subject);
			intent.putExtra("public2", mPublic2);
			intent.putExtra("subscribed", subscribed);
			intent.putExtra("type", "my");
			intent.putExtra("content", content);
			startActivity(intent);
			finish();
			
			progressDialog.dismiss();
			
		} catch (JSONException e) {
			// A malformed list shows a server-error toast and leaves this screen open.
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();

		}
	}
	/**
	 * 가공된 데이터를 처리한다.
	 * @param result
	 */
	private void processEntity(String result) throws IllegalStateException,
			IOException {

		Log2.i("res : " + result);

		// The reply must contain "result" and "resulttext"; getString throws when either is
		// missing, which lands in the server-error toast below.
		try {
			JSONObject jsonObject = new JSONObject(result);
			/*---------------성공이든 아니든 두경우 모두 데이터를 받는다-------------------*/
			String resultCode = jsonObject.getString("result").toString();
			String resultText = jsonObject.getString("resulttext").toString();
			
			// Result "0" is a server-side failure and shows resulttext; any other value is handled
			// according to mode.
			if (resultCode.equals("0")) {
				progressDialog.dismiss();
				Dialog(resultText);
			} else {
				progressDialog.dismiss();

				switch (mode) {
				case ROOM_DETAIL: {
					jsonInterviewRoomListDetail2(jsonObject);
				}
				break;
				case MENU_BOOKMARK:
					//북마크추가가 성공한경우
					Toast.makeText(this, getString(R.string.dlg_etc_41), Toast.LENGTH_SHORT).show();
					/*팝업 내용을 수정*/
					popup.getMenu().clear();
					popup.getMenu().add(Menu.NONE, MENU_BOOKMARKDEL, 1, getString(R.string.dlg_etc_36));
					popup.getMenu().add(Menu.NONE, MENU_COPY, 2, getString(R.string.dlg_etc_37));
					
					break;
				case MENU_BOOKMARKDEL:
					//북마크삭제가 성공한경우
					Toast.makeText(this, getString(R.string.dlg_etc_40), Toast.LENGTH_SHORT).show();

					// After removing a bookmark the menu offers add-bookmark and copy again.
					popup.getMenu().clear();
					popup.getMenu().add(Menu.NONE, MENU_BOOKMARK, 1, getString(R.string.dlg_etc_35));
					popup.getMenu().add(Menu.NONE, MENU_COPY, 2, getString(R.string.dlg_etc_37));
					
					break;
				case MENU_COPY:
					//복사가 성공한 경우 메세지를 보여준다.
					Toast.makeText(InterviewClassroomDetail.this, getString(R.string.dlg_etc_41), Toast.LENGTH_SHORT).show();
					// The copied room's seq replaces roomseq, and the following detail request
					// shows the spinner again and sets mode to ROOM_DETAIL.
					roomseq = jsonObject.getString("myroomseq").toString();

					//복사된 방의 내용으로 다시 새로고침 한다
					GetInterviewRoomListDetail(roomseq);
					
					
					break;
				case MENU_COPYDEL:
					// 네트워크로 작업한 경우
					Toast.makeText(InterviewClassroomDetail.this, getString(R.string.dlg_etc_16), Toast.LENGTH_SHORT).show();
					// The deleted room no longer exists, so the screen closes after the toast.
					finish();
					break;

				default:
					break;
				}// end of switch
			} // end of else
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(InterviewClassroomDetail.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Dialog
	 * 
	 * @param message
	 */
	private void Dialog(String message) {
		// Plain notice with a single Close button that cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(message).setNegativeButton(
				getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * 네트워징을 위한 ASYNCTASK
	 * 
	 *
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * 네트워킹을 위한 doInBackground
		 */
		String result = null;
		/**
		 * Runs off the main thread: posts postParameters as a form to params[0] and returns the
		 * body, or null if the request or read failed.
		 */
		@Override
		protected String doInBackground(String... params) {
			/* http client */
			HttpParams httpParams = new BasicHttpParams();
			// Each task builds its own HTTP/1.1 client, shut down at the end of this method.
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			/* Timeout */
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
			/* post 방식 */
			HttpPost httpPost = new HttpPost(params[0]);

			try {
				// Encodes the current postParameters as UTF-8; if encoding fails the post is sent
				// without a body.
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(
						postParameters, HTTP.UTF_8);

				httpPost.setEntity(entityRequest);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				/* HttpClient 실행 */
				HttpResponse response = httpclient.execute(httpPost);
				// The body is read only when a response and entity exist; otherwise result stays
				// null.
				if(response!=null&&response.getEntity()!=null)
				try {
					result = EntityUtils.toString(response.getEntity());					
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// A socket timeout also queues the retry dialog; result stays null, so
				// onPostExecute still shows the server-error dialog.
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
			// Runs after every path through the try blocks above, releasing this task's
			// connections.
			httpclient.getConnectionManager().shutdown();
			return result;
		}

		/**
		 * 네트워킹후 처리를 하는 메서드
		 */
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread; a null result means no usable reply, so the spinner is
			// closed and a server-error dialog shown.
			try {
				if(result!=null){
					processEntity(result);
				}else{
					progressDialog.dismiss();
					Dialog(getString(R.string.server_error));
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
	 * Online when an active network exists and is connected or still connecting; no active network
	 * yields null and false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	/**
	 * Runs on its own thread so it can be called from doInBackground. The dialog is posted to the
	 * main looper, so the thread ends once it has posted it.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 여기에 필요한 내용을 작성한다 ex> Toast
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Skips the dialog if the screen is already closing, since showing one on
						// a finishing activity fails.
						if (isFinishing()) return;
						new AlertDialog.Builder(InterviewClassroomDetail.this)
								.setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(
										getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										})
								.setNegativeButton(
										getString(R.string.button_No), null)
								.show();
					}
				});
			}
		}).start();
	}
	// 이미지가 처음 표시될 때 페이드인 효과
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so all listener instances and loader threads share one record:
         * each URI fades in only the first time it completes in the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load delivers no bitmap and is ignored, so the URI is not recorded and can
            // still fade in later.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
	/**
	 * Keeps the four tab indicators in step with the pager: the selected page's indicator is
	 * visible and the others are invisible.
	 */
	private void setTab() {
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.INVISIBLE);
					break;

				case 1:
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.INVISIBLE);
					break;

				case 2:
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.INVISIBLE);

					// Selecting page 2 also starts the answer-reading screen, but only when the
					// room has items.
					if (alInterviewClassroomQuestion != null && alInterviewClassroomQuestion.size() > 0) {
						Intent intent = new Intent(InterviewClassroomDetail.this, TabAnswerReadFragment.class);
						intent.putExtra("list", alInterviewClassroomQuestion);
						startActivity(intent);
					}
					break;
				case 3:
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}
	
	private OnClickListener onTabSelect = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tabs 1 and 2 move the pager; tab 3 opens the answer-reading screen directly, without
			// the empty-list check the page listener makes; tab 4 fetches the public room detail.
			switch (v.getId()) {
			case R.id.tabmenu1:
				_mViewPager.setCurrentItem(0);
				break;
			case R.id.tabmenu2:
				_mViewPager.setCurrentItem(1);
				break;
			case R.id.tabmenu3:
				Intent intent = new Intent(InterviewClassroomDetail.this, TabAnswerReadFragment.class);
				intent.putExtra("list", alInterviewClassroomQuestion);
				startActivity(intent);
				break;
			case R.id.tabmenu4:
				// The room subject becomes the title of the public-room screen.
				getInterviewRoomListDetail(roomseq,mSubject);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Returns the "type" extra as received, e.g. "my".
	 */
	public String getType() {
		return type;
	}
	/**
	 * Turns the Retrofit reply into practice categories and opens the public-room screen with
	 * them. When listcount is 0 or missing nothing is opened, and a JSON error is only printed.
	 */
	private void jsonDetail(JSONObject object,String title) {
		try {
			int listcount = object.optInt("listcount");
			if( listcount > 0)
			{
				ArrayList<DaoPracticeInterviewCategory3> arListDaoPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
				JSONArray interviewroom = object.getJSONArray("list");
				Log2.i("arrayToString:"+ interviewroom.toString());
				int count = interviewroom.length();
				for (int i = 0; i < count; i++) 
				{
					JSONObject jso = interviewroom.getJSONObject(i);
					String subject = jso.optString("subject");
					String seq = jso.optString("seq");
					int toronqtime = jso.optInt("toronqtime");//문제와 문제 사이의 대기 시간
					int questiontime = jso.optInt("wait_time");//질문의 남은 시간
					String mp4url = jso.optString("mp4url");
					mp4url = mp4url.replace("http://", "https://");
					DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
					daoPracticeInterviewCategory3.setCode(seq);
					daoPracticeInterviewCategory3.setTypeName(subject);
					daoPracticeInterviewCategory3.setQtime(questiontime);
					daoPracticeInterviewCategory3.setWait_time(toronqtime);
					daoPracticeInterviewCategory3.setAdmin(false);
					daoPracticeInterviewCategory3.setUrl(mp4url);
					arListDaoPracticeInterviewCategory3s.add(daoPracticeInterviewCategory3);
				}
				// Clears the selected list and stores the full list in the application object,
				// where the public-room screen can read it; max count is set to 5.
				application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
				
				application.arListDaoPracticeInterviewCategory3s = arListDaoPracticeInterviewCategory3s;
				localDataStore.setMaxCount(5);
				localDataStore.setTabPracticeIndex("interviewroom");
				Intent intent = new Intent(InterviewClassroomDetail.this, ListPublicInterviewRoomDetail.class);
				intent.putExtra("title", title);
				intent.putExtra("roomseq", roomseq);
				startActivity(intent);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*****
	 * 웹에서 리스트를 가져오는 부분
	 * 
	 * @param roomSeq
	 * ********/
	private void getInterviewRoomListDetail(String roomSeq,String title) {

		// Offline devices only get a connection notice, and no request or spinner is started.
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		}
		else
		{
			localDataStore.setIsExperience(false);
			progressDialog.show();
			
			// 3-second limits for connect, read and write on this call's client.
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
			.connectTimeout(3, TimeUnit.SECONDS)//3초 Connection timeout
			.readTimeout(3, TimeUnit.SECONDS)//3초 Read timeout
			.writeTimeout(3, TimeUnit.SECONDS)//3초 쓰기 타임아웃
			.build();
		
			String url = "";
			if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
				url = "https://203.0.113.10";
			} else {
				url = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example").replace("co.kr", localDataStore.getThirdDomain());
			}
			// The scalars converter returns the body as a raw String, which is parsed as JSON
			// below.
			Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(url)
			.client(okHttpClient)
			.addConverterFactory(ScalarsConverterFactory.create())
			.build();
			
			RetrofitService service = retrofit.create(RetrofitService.class);
			
			// The request carries only the room seq.
			HashMap<String, Object> temp = new HashMap<String, Object>();
			//면접방seq
			temp.put("roomseq", roomSeq);
			
			Call<String> call = service.getInterviewRoomListDetail(temp);
		    
			call.enqueue(new AutoRetryCallback<String>() {
	
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
			
					// A non-2xx response only closes the spinner, with no message to the user.
					if (response.isSuccessful()) {
						
						String result = response.body();
						Log2.i("result:"+ result);
						try {
							JSONObject object = new JSONObject(result);
							// A missing "result" defaults to "", which is not "0", so the reply
							// goes on to jsonDetail.
							String errorcode = object.optString("result", "");
							if(errorcode.equals("0"))
							{
								Dialog(object.optString("resulttext"));
								
							}
							else
							{
								jsonDetail(object,title);
	
							}
							
						} catch (Exception e) {
	
								Log2.e("error:"+ e.getMessage());
						}
					}
					progressDialog.dismiss();
				}
	
				@Override
				public void onFinalFailure(Call<String> call, Throwable t) {
	
					progressDialog.dismiss();
					Log2.e("onFinalFailure:"+ t.getMessage());
					Dialog(getString(R.string.server_error));
				}
			});
		}
	}	
}
