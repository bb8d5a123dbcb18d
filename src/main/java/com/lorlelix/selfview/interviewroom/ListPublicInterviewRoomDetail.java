/*
 * Lets the user pick up to LocalDataStore's max count of questions from the room loaded by
 * ListPublicInterviewRoom, then opens ListPracticeInterviewStep2. Both the question list and the
 * selection list live on SelfviewApplication. onCreate reads arListDaoPracticeInterviewCategory3s
 * for display and SelectedarListDaoPracticeInterviewCategory3s for the starting count. Checkbox
 * clicks in MyListAdapter add entries to the selection list or remove them by code.
 * selectedQuestionsSize mirrors that list's size and drives the counter text and color, the limit
 * check and the next button. Both application fields must be set before this activity starts, as
 * jsonDetail does.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.Activity;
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

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.lorlelix.util.SelfviewDBManager;

import java.util.ArrayList;

public class ListPublicInterviewRoomDetail extends Activity {
	
	ListView listPracticeInterviewStep1_2;
	TextView txtSelectedCount;
    
    LocalDataStore localDataStore;
    
    SelfviewApplication application;
    
    ProgressDialog progressDialog;
    
    /**
     * Holds the application's shared question list object as assigned in onCreate.
     */
    ArrayList<DaoPracticeInterviewCategory3> m_arListPracticeInterviewCategory3s;
    int m_nPosition;
    
    /**
     * Cached size of the shared selection list. It is refreshed after every add or remove because
     * getView loops up to it.
     */
    int selectedQuestionsSize;
    
    SelfviewDBManager selfviewDBManager;
    private String roomseq;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_public_interviewroom_detail);
		
		application = (SelfviewApplication) getApplicationContext();
		localDataStore = LocalDataStore.getInstance(this);
		selfviewDBManager = new SelfviewDBManager(this);
		
		Intent intent = getIntent();
		
		String title = intent.getStringExtra("title");
		// Forwarded unchanged to ListPracticeInterviewStep2 from the next button.
		roomseq = intent.getStringExtra("roomseq");

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		TextView txtMax = (TextView) findViewById(R.id.txtMax);

		txtTitle.setText(title);
		// Shows the limit, e.g. "5" after ListPublicInterviewRoom set it.
		txtMax.setText("" + localDataStore.getMaxCount());

		m_arListPracticeInterviewCategory3s = application.arListDaoPracticeInterviewCategory3s;
		listPracticeInterviewStep1_2 = (ListView) findViewById(R.id.list);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		// jsonDetail empties the selection before starting this screen, so this is normally 0 on
		// first entry.
		selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
		
		MyListAdapter adapter = new MyListAdapter(this, m_arListPracticeInterviewCategory3s);
		listPracticeInterviewStep1_2.setAdapter(adapter);
		listPracticeInterviewStep1_2.setOnItemClickListener(mItemClickListener);
		
		progressDialog.dismiss();
		
		txtSelectedCount = (TextView) findViewById(R.id.txtSelectedCount);
		txtSelectedCount.setText("" + selectedQuestionsSize);
		// The counter turns red at or above the limit: with max 5, four selected is blue and five
		// is red.
		if (selectedQuestionsSize >= localDataStore.getMaxCount()) {
			txtSelectedCount.setTextColor(Color.RED);
		} else {
			txtSelectedCount.setTextColor(Color.BLUE);
		}
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton imageButton = (ImageButton) findViewById(R.id.next_btn);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Proceeds only with at least one selected question. The selection itself travels
				// through the application field, and only roomseq goes in the intent.
				if (selectedQuestionsSize > 0) {

					localDataStore.setIsExperience(false);
					Intent intent = new Intent(ListPublicInterviewRoomDetail.this, ListPracticeInterviewStep2.class);
					intent.putExtra("roomseq", roomseq);
					startActivity(intent);

				} else {
					Dialog(getString(R.string.InterviewContest_List_Content10));
				}

			}
		});
	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	
	@SuppressWarnings("deprecation")
	private void Dialog(String message) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(ListPublicInterviewRoomDetail.this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(message).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			m_nPosition = position;
			
		}
	};
	
	public class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3;

		/**
		 * Last state reported by a row's change listener. A CheckBox toggles, firing
		 * onCheckedChanged, before its click listener runs, so the click handler sees the new
		 * state here.
		 */
		boolean isChecked2;
		
		/**
		 * Overwritten on every getView; the listeners below never read this field.
		 */
		CheckBox checkBox;

		public MyListAdapter (Context context, ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3) {
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory3 = listPracticeInterviewCategory3;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory3.size();
		}

		@Override
		public Object getItem(int position) {
			return listPracticeInterviewCategory3.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_practice_interview_step1_3, parent, false);
			}
			TextView txtTypeName = (TextView) convertView.findViewById(R.id.txtTypeName);
			checkBox = (CheckBox)convertView.findViewById(R.id.chkBox);

			txtTypeName.setText(listPracticeInterviewCategory3.get(position).getTypeName());

			// Listeners are replaced on each bind, so a recycled row's box acts on its current
			// position.
			checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isChecked2 = isChecked;
				}
			});

			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log2.i("checkBox isChecked:" + isChecked2);
					if (isChecked2) {
						// Adds only while below the limit: with max 5, sizes 0 to 4 are accepted
						// and size 5 shows the limit dialog. notifyDataSetChanged then rebinds the
						// rows, unchecking the box because its item is not in the selection.
						if (selectedQuestionsSize <= localDataStore.getMaxCount() - 1) {
							DaoPracticeInterviewCategory3 item = listPracticeInterviewCategory3.get(position);
							application.SelectedarListDaoPracticeInterviewCategory3s.add(item);
							selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
						} else {
							Dialog(String.format(getString(R.string.InterviewContest_Participation3_Content1), localDataStore.getMaxCount()));
							notifyDataSetChanged();
						}
					} else {
						// check all items in selected array to make sure there is the same item that needs to be deleted
						DaoPracticeInterviewCategory3 deletingItem = listPracticeInterviewCategory3.get(position);
						// Matches by code rather than object identity, removes only the first
						// matching entry, and then stops.
						for (int j = 0; j < application.SelectedarListDaoPracticeInterviewCategory3s.size(); j++) {
							DaoPracticeInterviewCategory3 storedItem = application.SelectedarListDaoPracticeInterviewCategory3s.get(j);
							if (deletingItem.getCode().equals(storedItem.getCode())) {
								application.SelectedarListDaoPracticeInterviewCategory3s.remove(j);
								break;
							}
						}
						selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
					}

					// The counter turns red only when the selection equals the limit exactly.
					if (selectedQuestionsSize == localDataStore.getMaxCount()) {
						txtSelectedCount.setTextColor(Color.RED);
					} else {
						txtSelectedCount.setTextColor(Color.BLUE);
					}
					txtSelectedCount.setText("" + selectedQuestionsSize);
				}
			});
			// Resets to enabled and black first, because a recycled row may have been disabled and
			// greyed for an admin entry.
			checkBox.setEnabled(true);
			txtTypeName.setTextColor(Color.parseColor("#000000"));
			if (selectedQuestionsSize > 0) {
				boolean selectedQuestions = false;
				boolean isAdmin = false;
				// Scans the selected entries by code; isAdmin is set only when a matching entry is
				// flagged admin. For example, with selected codes "7" and "9", the row with code
				// "9" is checked.
				for (int j = 0; j < selectedQuestionsSize; j++) {

					if (application.SelectedarListDaoPracticeInterviewCategory3s.get(j).getCode().equals(listPracticeInterviewCategory3.get(position).getCode())) {

						selectedQuestions = true;

					}
					if (application.SelectedarListDaoPracticeInterviewCategory3s.get(j).isAdmin() && application.SelectedarListDaoPracticeInterviewCategory3s.get(j).getCode().equals(listPracticeInterviewCategory3.get(position).getCode())) {
						isAdmin = true;
					}
				}

				if (selectedQuestions) {

					// Admin entries are locked with a disabled box and grey text. Questions from
					// jsonDetail are never admin, so they stay enabled.
					if (isAdmin) {
						checkBox.setEnabled(false);
						txtTypeName.setTextColor(Color.parseColor("#808080"));
					} else {
						checkBox.setEnabled(true);
						txtTypeName.setTextColor(Color.parseColor("#000000"));
					}
					// setChecked fires the change listener, which updates isChecked2, but not the
					// click listener, so binding never changes the selection list.
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}

			}

			return convertView;
		}
	}
	
}
