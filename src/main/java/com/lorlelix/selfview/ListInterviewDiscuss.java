/*
 * Lists discussion interview questions for the category code passed in the "code" extra, reading
 * them from the local database through SelfviewDBManager. The school type stored in LocalDataStore
 * and the code together decide whether anything is loaded; otherwise the list stays empty. Tapping
 * a row opens DiscussInterviewDetail and passes the row's index as "position".
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.DaoRecommendedInterview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.SelfviewDBManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ListInterviewDiscuss extends BaseActivity {
	/**
	 * Starts as an empty list so the adapter always gets a non-null list, even when no branch
	 * below loads data.
	 */
	ArrayList<DaoInterviewDiscuss> m_arListInterviewDiscusses = new ArrayList<DaoInterviewDiscuss>();
	ListView listPracticeInterviewStep1_2;
	ArrayList<DaoRecommendedInterview> mDaoRecommendedInterviews;
	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;
	static final int LOAD_RECOMMENDED_INTERVIEW_LIST = 100;
	static final int LOAD_RECOMMENDED_INTERVIEW_DETAIL = 101;
	int MODE = 0;
	
	int m_nPosition;
	String category1code;

	LocalDataStore localDataStore;
	SelfviewDBManager selfviewDBManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.list_discuss);
	
	
	localDataStore = LocalDataStore.getInstance(this);

		//dbstorage
		selfviewDBManager = new SelfviewDBManager(this);
				
	//가져오기
	Intent i = getIntent();
	// Compared with equals() below, so this extra must be present whenever the school type is
	// "college".
	category1code = i.getStringExtra("code");
	
	listPracticeInterviewStep1_2=(ListView)findViewById(R.id.list);
//Create a progressbar
	progressDialog = new ProgressDialog(this);
//Set progressbar style
	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
//Set progressbar message
	progressDialog.setMessage(getString(R.string.msg_Wating));
	progressDialog.setCanceledOnTouchOutside(false);
//Show progressbar
	progressDialog.show();

	//question type list 가져오기
	if(localDataStore.getSchoolType().equals("college")){
      // The list is loaded only for school type "college" with code "toron". The "hs" and "chs"
      // branches, and any other code, leave it empty.
      if(category1code.equals("toron")){
      	

      	m_arListInterviewDiscusses = new ArrayList<DaoInterviewDiscuss>();

      	// Replaces the empty list created just above with the full result of the database query.
      	m_arListInterviewDiscusses = selfviewDBManager.fetchAllInterviewDiscussQuestionData();
      	
      }

	} else if(localDataStore.getSchoolType().equals("hs")){		

	} else if(localDataStore.getSchoolType().equals("chs")){
		
	}
	
//	Set the adapter
	MyListAdapter adapter=new MyListAdapter(ListInterviewDiscuss.this, m_arListInterviewDiscusses);
	// The adapter keeps a reference to this list, so data loaded later would need
	// notifyDataSetChanged() to appear.
	listPracticeInterviewStep1_2.setAdapter(adapter);

	// ListView Item Click Listener
	listPracticeInterviewStep1_2.setOnItemClickListener(mItemClickListener);
	// The database read above runs synchronously on this thread, so the spinner is dismissed
	// before onCreate returns.
	progressDialog.dismiss();


	ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
	back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	
	}

//AlertDialog 사용하는 경우
	private void Dialog(String msg){
		AlertDialog.Builder ad= new AlertDialog.Builder(ListInterviewDiscuss.this);
		ad.setTitle(getString(R.string.notifications));
		ad.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = ad.create();
		alert.show();
	}
	
	//어댑터
		public class MyListAdapter extends BaseAdapter {

			ArrayList<DaoInterviewDiscuss> listInterviewDiscuss;
			Context context;
			LayoutInflater inflater;

			public MyListAdapter(Context context,
					ArrayList<DaoInterviewDiscuss> list) {

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.context = context;
				
				this.listInterviewDiscuss = list;
				
			}

			@Override
			public int getCount() {
				return this.listInterviewDiscuss.size();
			} // getCount

			@Override
			public Object getItem(int position) {
                 
				// Returns the row's title rather than the question object.
				return this.listInterviewDiscuss.get(position).getTitle();
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View itemView = convertView;
				// Reuses a recycled row when one is given; only the title is bound, so no other
				// per-row state needs resetting.
				if (itemView == null) {
					itemView = inflater.inflate(
							R.layout.listitem_practice_interview_step1_2, parent,
							false);
				}


				TextView txtTypeName = (TextView) itemView
						.findViewById(R.id.txtTypeName);
				
				txtTypeName.setText(listInterviewDiscuss.get(
						position).getTitle());

				return itemView;
			}


		}

		//ListView 클릭
		private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
			// Passes only the list index as "position", not the question itself.
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {
				m_nPosition = position;

				
				
				Intent i = new Intent(	ListInterviewDiscuss.this,
						DiscussInterviewDetail.class);
				i.putExtra("position", position);
				// Starting new intent
				startActivity(i);
								
				
				
			}
		};
}
