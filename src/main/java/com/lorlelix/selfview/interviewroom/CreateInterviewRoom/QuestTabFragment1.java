/*
 * Tab for typing a custom question with a waiting time and a recording time, which it hands to
 * AddQuestion. Each time button stores its selected value in seconds as an Integer tag, 3 and 30
 * by default. createDialog rewrites a button's label and tag together, and the add button reads
 * both tags and passes them with the text to addQuestionFromTab1.
 */
package com.lorlelix.selfview.interviewroom.CreateInterviewRoom;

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

public class QuestTabFragment1 extends Fragment {
	
	private CharSequence[] items;
	private EditText m_CustomQuestion = null;
	private Button m_btnWaitTime = null;
	private Button m_btnRecordTime = null;
	private Button m_btnAdd = null;
	
	/**
	 * Set by the one-argument constructor, or by onAttach when the no-argument constructor was
	 * used, as when the framework recreates the fragment.
	 */
	private AddQuestion rootActivity = null;
	
	public QuestTabFragment1(AddQuestion activity)
	{
		rootActivity = activity;
	}
	
	public QuestTabFragment1()
	{
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps an activity supplied by the constructor, and falls back to the attaching context
		// only if it is an AddQuestion.
		if (rootActivity == null && context instanceof AddQuestion) {
			rootActivity = (AddQuestion) context;
		}
	}
	
	public static Fragment newInstance(AddQuestion context) {
    	return new QuestTabFragment1(context);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  (ViewGroup) inflater.inflate(R.layout.create_interviewroom_add_question_manual, null);
		
		m_CustomQuestion = (EditText) view.findViewById(R.id.edtQuestion);
	    m_btnWaitTime = (Button) view.findViewById(R.id.btnWaitingTime);
	    m_btnRecordTime = (Button) view.findViewById(R.id.btnRecordingTime);
	    m_btnAdd = (Button) view.findViewById(R.id.btnAdd);
	    
	    m_btnWaitTime.setOnClickListener(onClick);
	    m_btnRecordTime.setOnClickListener(onClick);
	    m_btnAdd.setOnClickListener(onClick);
	    
	    Integer defaultWaitingTime = 3;
	    Integer defaultRecordingTime = 30;

	    m_btnWaitTime.setTag(defaultWaitingTime);
	    m_btnRecordTime.setTag(defaultRecordingTime);
	    
		return view;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btnWaitingTime:
				createDialog(1);
				break;
			case R.id.btnRecordingTime:
				createDialog(2);
				break;
			case R.id.btnAdd:
				String question = m_CustomQuestion.getText().toString();

				// Empty text is ignored; after a hand-off the field is cleared for the next
				// question, while both time tags keep their last values.
				if(question != null && question.length() > 0)
				{
					Integer waitTime = (Integer)m_btnWaitTime.getTag();
					Integer recordTime = (Integer)m_btnRecordTime.getTag();
					
					rootActivity.addQuestionFromTab1(waitTime, recordTime, question);
					
					m_CustomQuestion.setText("");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * nWhich 1 opens the waiting-time list and 2 the recording-time list. items is a field so the
	 * click handler can copy the chosen label onto the button.
	 */
	private void createDialog(final int nWhich)
	{
		String strTitle = null;

		String seconds = getString(R.string.Recording2_Second);//초
		if(nWhich == 1)
		{
			strTitle = getString(R.string.InterviewPractice_CreateQuestion_Content4);
			items = new CharSequence[] {"3" + seconds, "5" + seconds, "10" + seconds, "15" + seconds, "20" + seconds, "30" + seconds, "40" + seconds, "50" + seconds, "60" + seconds};
		}
		else
		if(nWhich == 2)
		{
			strTitle = getString(R.string.InterviewPractice_CreateQuestion_Content5);
			items = new CharSequence[] {"30" + seconds, "40" + seconds, "50" + seconds, "60" + seconds, "90" + seconds, "120" + seconds};
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle(strTitle);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) 
		    {
		    	// Indexed by the clicked position in the dialog that was opened, these arrays must
		    	// match the label lists above in length and order. For example, waiting-time index
		    	// 2 sets the label to "10" plus the seconds suffix and the tag to 10.
		    	Integer []wait = {3, 5, 10, 15, 20, 30, 40, 50, 60};
		    	Integer []recoding = {30, 40, 50, 60, 90, 120};
		    	
		    	if(nWhich == 1)
		    	{
		    		m_btnWaitTime.setText(items[item]);
		    		m_btnWaitTime.setTag(wait[item]);
		    	}
		    	else
		    	if(nWhich == 2)
		    	{
		    		m_btnRecordTime.setText(items[item]);
		    		m_btnRecordTime.setTag(recoding[item]);
		    	}

		    }
		}).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() 
		{
        	public void onClick(DialogInterface dialog, int id) 
        	{
        		dialog.cancel();
        	}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
}
