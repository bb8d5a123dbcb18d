package com.lorlelix.selfview.projectmanagement.add;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;

/**
 * Tab for typing a custom question. The waiting and recording times are kept as Integer seconds in
 * the tags of their buttons.
 */
public class QuestTabFragment1 extends Fragment {

    private AddQuestion rootActivity = null;

	private EditText m_CustomQuestion = null;
	private Button m_btnWaitTime = null;
	private Button m_btnRecordTime  = null;
	private Button m_btnAdd = null;
	private CharSequence[] items;

	public QuestTabFragment1(AddQuestion activity) {
		super();
		this.rootActivity= activity;
	}

	public QuestTabFragment1() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (rootActivity == null && context instanceof AddQuestion) {
			rootActivity = (AddQuestion) context;
		}
	}

	public static Fragment newInstance(AddQuestion activity) {
		return new QuestTabFragment1(activity);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnWaitingTime:
				// Create Waiting Time popup
				createDialog(1);
				break;
			case R.id.btnRecordingTime:
				// Create Recording Time popup
				createDialog(2);
				break;
			// Empty text adds nothing and leaves the field as it is. Null tags are passed on
			// unchecked.
			case R.id.btnAdd:
				// Get the question content entered by user
				String question = m_CustomQuestion.getText().toString();

				// Check question content
				if (question != null && question.length() > 0) {
					// Load waiting time
					Integer waitingTime = (Integer) m_btnWaitTime.getTag();

					// Load recording time
					Integer recordingTime = (Integer) m_btnRecordTime.getTag();

					// Add the created question
					rootActivity.addQuestionFromTab1(waitingTime,
							recordingTime, question);

					// Clear text field
					m_CustomQuestion.setText("");
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.create_interviewroom_add_question_manual, null);

		// Find object view
		m_CustomQuestion = (EditText) v.findViewById(R.id.edtQuestion);
		m_btnWaitTime = (Button) v.findViewById(R.id.btnWaitingTime);
		m_btnRecordTime = (Button) v.findViewById(R.id.btnRecordingTime);
		m_btnAdd = (Button) v.findViewById(R.id.btnAdd);

		// Add onClick listener
		m_btnWaitTime.setOnClickListener(onClick);
		m_btnRecordTime.setOnClickListener(onClick);
		m_btnAdd.setOnClickListener(onClick);

		// Set default waiting time
		Integer waitingTime = 3; // second
		Integer recordingTime = 30; // second

		// The tags are the values read back when a question is added. Their defaults, 3 and 30,
		// match the first entry of each dialog list.
		m_btnWaitTime.setTag(waitingTime);
		m_btnRecordTime.setTag(recordingTime);

		return v;

	}

	/**
	 *	Create dialog for waiting time and recording time list.
	 * 
	 * @param type
	 * 			1: waiting time, 2: recording time
	 */
	private void createDialog(int type) {
		// Set title and items dialog list
		String title = null;

		String second = getString(R.string.Recording2_Second);
		// Items is a field that is rebuilt on each call. The click handler below reads it when a
		// row is picked.
		if (type == 1) {
			// Set title
			title = getString(R.string.InterviewPractice_CreateQuestion_Content4);

			// Create items list
			items = new CharSequence[] { "3" + second, "5" + second,
					"10" + second, "15" + second, "20" + second, "30" + second,
					"40" + second, "50" + second, "60" + second };
		} else if (type == 2) {
			// Set title
			title = getString(R.string.InterviewPractice_CreateQuestion_Content5);

			// Create items list
			items = new CharSequence[] { "30" + second, "40" + second,
					"50" + second, "60" + second, "90" + second, "120" + second };
		}

		// Create Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(title);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				// Get value second
				Integer[] waitingTimeList = {3, 5, 10, 15, 20, 30, 40, 50, 60};
				Integer[] recordingTimeList = {30, 40, 50, 60, 90, 120};
				
				if (type == 1) {
					// Set value second to btnWaitTime
					m_btnWaitTime.setText(items[index]);
					m_btnWaitTime.setTag(waitingTimeList[index]);
				} else if (type == 2) {
					// Set value second to btnRecordTime
					m_btnRecordTime.setText(items[index]);
					m_btnRecordTime.setTag(recordingTimeList[index]);
				}
			}
		}).setNegativeButton(getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closing leaves the text and tag of the button unchanged.
						dialog.cancel();
					}
				});

		builder.create().show();
	}
}
