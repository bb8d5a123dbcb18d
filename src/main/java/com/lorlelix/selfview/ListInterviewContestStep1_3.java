/*
 * Shows the question list passed in the "list" extra as checkbox rows and keeps the user's picks
 * in a list held on the application object, so picks persist beyond this screen. Each tap adds or
 * removes a question by its code, with adding capped at LocalDataStore.getMaxCount(); a counter
 * shows the current total and turns red at the cap. Rows are redrawn from that shared list, and
 * questions flagged admin show as checked, disabled and grey. The next button opens Preview with
 * the subject only when at least one question is picked.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecommendedInterview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ListInterviewContestStep1_3 extends BaseActivity {
	ArrayList<DaoPracticeInterviewCategory3> m_arListPracticeInterviewCategory3s;
	ListView listPracticeInterviewStep1_2;
	ArrayList<DaoRecommendedInterview> mDaoRecommendedInterviews;
	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;
	static final int LOAD_RECOMMENDED_INTERVIEW_LIST = 100;
	static final int LOAD_RECOMMENDED_INTERVIEW_DETAIL = 101;
	int MODE = 0;
	String
			s_subject;
	SelfviewApplication application;
	int m_nPosition;
	/**
	 * Holds the same list object as the application's selection list, not a copy, so changes made
	 * through either name are seen by both.
	 */
	ArrayList<DaoPracticeInterviewCategory3> arListselectedQuestions =null;
	/**
	 * Cached size of the shared selection list; it is refreshed after each tap and in getView, and
	 * the next button and the cap check read it.
	 */
	int selectedQuestionsSize=0;
	TextView txtSelectedCount;

	LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_interviewcontest_step1_3);

		application = (SelfviewApplication)getApplicationContext();

		localDataStore = LocalDataStore.getInstance(this);

		TextView txtMax = (TextView)findViewById(R.id.txtMax);

		txtMax.setText(localDataStore.getMaxCount()+"");

		// Get intent values
		Intent i = getIntent();
		// Receiving the Intent data
		s_subject = i.getStringExtra("subject");

		// The adapter keeps this reference and calls size() on it, so the extra must be present.
		m_arListPracticeInterviewCategory3s = (ArrayList<DaoPracticeInterviewCategory3>) i.getSerializableExtra(
		"list");
		listPracticeInterviewStep1_2=(ListView)findViewById(R.id.list);
//		Create a progressbar
		progressDialog = new ProgressDialog(this);
//		Set progressbar style
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
//		Set progressbar message
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
//		Show progressbar
		progressDialog.show();

		// This runs before the adapter is built, because the first getView calls read the count
		// taken on the next line.
		arListselectedQuestions = application.SelectedarListDaoPracticeInterviewCategory3s;

		selectedQuestionsSize = arListselectedQuestions.size();

		MyListAdapter adapter=new MyListAdapter(ListInterviewContestStep1_3.this, m_arListPracticeInterviewCategory3s);
		listPracticeInterviewStep1_2.setAdapter(adapter);

		// ListView Item Click Listener
		listPracticeInterviewStep1_2.setOnItemClickListener(mItemClickListener);
		// Adapter setup is synchronous, so the spinner is dismissed within the same onCreate call
		// that showed it.
		progressDialog.dismiss();

		txtSelectedCount = (TextView)findViewById(R.id.txtSelectedCount);
		txtSelectedCount.setText(selectedQuestionsSize+"");

		// On entry the count turns red once getMaxCount() or more selections are made. After a
		// tap, red depends on reaching getMaxCount() as well.
		if(selectedQuestionsSize>=localDataStore.getMaxCount()) {
			txtSelectedCount.setTextColor(Color.RED);
		} else {
			txtSelectedCount.setTextColor(Color.parseColor("#1D73FF"));
		}


		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton next_btn = (ImageButton)findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the cached count, which stays current because every checkbox tap recomputes
				// it from the shared list.
				if(selectedQuestionsSize>0) {
					Intent i = new Intent(	ListInterviewContestStep1_3.this,
							Preview.class);

					i.putExtra("subject", s_subject);
					// Starting new intent

					startActivity(i);
				} else {

					// Asks the user to select at least one question.
					Dialog("1개 이상의 질문을 선택해주세요.");

				}
			}
		});

	}
@Override
protected void onRestart() {
	super.onRestart();
	
}

//AlertDialog 사용하는 함수
	private void Dialog(String message){
		AlertDialog.Builder ad= new AlertDialog.Builder(ListInterviewContestStep1_3.this);
		ad.setTitle(getString(R.string.notifications));
		ad.setMessage(message).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = ad.create();
		alert.show();
	}
	public class MyListAdapter extends BaseAdapter {

		ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3;
		Context context;
		LayoutInflater inflater;
		CheckBox checkBox;
		/**
		 * One flag shared by every row: a tap toggles the box first, which fires onCheckedChanged
		 * and stores the new state here, and then onClick reads it.
		 */
		boolean isChecked2;


		public MyListAdapter(Context context,
				ArrayList<DaoPracticeInterviewCategory3> list) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;

			this.listPracticeInterviewCategory3 = list;

		}

		@Override
		public int getCount() {
			return this.listPracticeInterviewCategory3.size();
		} // getCount

		@Override
		public Object getItem(int position) {
			// Returns the row's type name rather than the question object.
			return this.listPracticeInterviewCategory3.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View itemView = convertView;
			// Recycled rows keep their old checkbox state and listeners; both listeners are
			// replaced below so each one captures this row's position.
			if (itemView == null) {
				itemView = inflater.inflate(
						R.layout.listitem_practice_interview_step1_3, parent,
						false);
			}


			TextView txtTypeName = (TextView) itemView
					.findViewById(R.id.txtTypeName);
			checkBox = (CheckBox) itemView
					.findViewById(R.id.chkBox);

			txtTypeName.setText(listPracticeInterviewCategory3.get(
					position).getTypeName());

			// Set before the restore step further down, so the setChecked calls there also write
			// isChecked2 while rows are drawn.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {


					isChecked2 = isChecked;



				}
			});
			checkBox.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View v) {

					//checkbox 선택
						Log2.i("checkBox isChecked:"+isChecked2);
						// Box now unchecked: drop this question from the shared list.
						if(!isChecked2){
							DaoPracticeInterviewCategory3 obj = listPracticeInterviewCategory3.get(position);

							int SelectedarListDaoPracticeInterviewCategory3sSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
							// Matches by getCode() and removes only the first matching entry.
							for(int i=0 ; i<SelectedarListDaoPracticeInterviewCategory3sSize ; i++) {
								if(obj.getCode().equals(application.SelectedarListDaoPracticeInterviewCategory3s.get(i).getCode())) {
									application.SelectedarListDaoPracticeInterviewCategory3s.remove(i);
									break;
								}
							}
							selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
						} else {
							// Adds only while below the cap; with a max of 5, a count of 4 passes
							// (4 <= 4) and becomes 5, but a count of 5 fails and shows the limit
							// dialog.
							if (selectedQuestionsSize <= localDataStore.getMaxCount()-1) {
								DaoPracticeInterviewCategory3 obj = listPracticeInterviewCategory3.get(position);
								application.SelectedarListDaoPracticeInterviewCategory3s.add(obj);
								selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
							} else {

								String message = String.format(getString(R.string.InterviewContest_Participation3_Content1),localDataStore.getMaxCount());
								Dialog(message);

								// Redraws the rows so getView resets this box from the shared
								// list, which does not contain the rejected question.
								notifyDataSetChanged();
							}
						}

						// Uses equality, so the count turns red exactly when the cap is reached,
						// e.g. 5 of 5.
						if(selectedQuestionsSize==localDataStore.getMaxCount()){
							txtSelectedCount.setTextColor(Color.RED);
						}else{
							txtSelectedCount.setTextColor(Color.parseColor("#1D73FF"));
						}

						txtSelectedCount.setText(selectedQuestionsSize+"");
				}//onclick
			});
			Log2.i("selectedQuestionsSize:"+selectedQuestionsSize);
			// Runs only when something is selected; with zero selections, a recycled row keeps
			// whatever check state it last showed.
			if(selectedQuestionsSize > 0){


				arListselectedQuestions = application.SelectedarListDaoPracticeInterviewCategory3s;
				selectedQuestionsSize = arListselectedQuestions.size();

				boolean hasItemTrue = false;
				boolean hasItemAdmin = false;
				// Scans the whole list, so if a code appears more than once, the last match
				// decides the admin flag.
				for( int i=0 ; i<selectedQuestionsSize; i++){


					if(arListselectedQuestions.get(i).getCode().equals(listPracticeInterviewCategory3.get(position).getCode())) {

						if(arListselectedQuestions.get(i).isAdmin() == true){
							hasItemTrue = true;
							hasItemAdmin = true;
						}else{
							hasItemTrue = true;
							hasItemAdmin = false;
						}

					}

				}


				if(hasItemTrue){
					checkBox.setChecked(true);

					if(checkBox.isChecked()){
						// Admin-flagged selections are locked: the box cannot be unticked and the
						// name turns grey.
						if(hasItemAdmin){
							checkBox.setEnabled(false);
							txtTypeName.setTextColor(Color.parseColor("#808080"));
						}else{
							checkBox.setEnabled(true);
							txtTypeName.setTextColor(Color.parseColor("#000000"));
						}

					}





				}else{

					// Not in the shared list, so reset the row, undoing any state left from a
					// recycled view.
					checkBox.setChecked(false);
				checkBox.setEnabled(true);
				txtTypeName.setTextColor(Color.parseColor("#000000"));
				}

			}

			return itemView;
		}


	}

	//ListView 클릭
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			m_nPosition = position;

		}
	};

}
