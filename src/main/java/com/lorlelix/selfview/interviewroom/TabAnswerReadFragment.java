/*
 * Steps through a list of questions as flash cards, one at a time, with the subject on one face of
 * a ViewAnimator and the memo text on the other. The prev and next buttons move currentIndex
 * within bounds and call setQuestion to refill the counter and both faces. Tapping the card flips
 * it. bFront tracks which face is up, so after a move a card that shows its answer is flipped back
 * to the question.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.util.AnimationFactory;

import java.util.ArrayList;

public class TabAnswerReadFragment extends Activity
{
	private int currentIndex = 0;
	private int questionCount = 0;
	private ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion = null;
	private ViewAnimator viewAnimator = null;
	private TextView txtQuestionCount = null, txtQuestion = null, txtAnswer = null;
	/**
	 * True while the question face is up; every flip toggles it so that prev and next know whether
	 * to flip back.
	 */
	private boolean bFront = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewroom_detail_answerread_fragment);

		// The list arrives as the "list" serializable extra; it must be non-null because its size
		// is read below.
		alInterviewClassroomQuestion = (ArrayList<DaoInterviewClassroomQuestion2>)getIntent().getSerializableExtra("list");

		Button buttonFinish = (Button) findViewById(R.id.back_btn);
		buttonFinish.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		txtQuestionCount = (TextView) findViewById(R.id.question_count);
		txtQuestion = (TextView) findViewById(R.id.flipText1);
		txtAnswer = (TextView) findViewById(R.id.flipText2);

		ImageButton prev = (ImageButton) findViewById(R.id.prev_question);
		prev.setOnClickListener(onClick);

		ImageButton next = (ImageButton) findViewById(R.id.next_question);
		next.setOnClickListener(onClick);

		viewAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);
		viewAnimator.setOnClickListener(onClick);

		currentIndex = 0;
		// Valid indices run from 0 to questionCount - 1. With 5 questions the
		// counter runs from "1/5" to "5/5".
		questionCount = alInterviewClassroomQuestion.size();
		bFront = true;
		setQuestion();
	}

	private View.OnClickListener onClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.prev_question:
					// At index 0 the tap does nothing, so the counter never goes below 1.
					if (currentIndex != 0)
					{
						currentIndex--;

						setQuestion();

						if (!bFront)
						{
							AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
							bFront = !bFront;
						}
					}
					break;

				case R.id.next_question:
					// Stops at the last index; with 5 questions, a tap at index 4 is ignored.
					if (currentIndex < questionCount - 1)
					{
						currentIndex++;

						setQuestion();

						if (!bFront)
						{
							AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
							bFront = !bFront;
						}
					}
					break;

				case R.id.viewFlipper:
					AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
					bFront = !bFront;
					break;
			}
		}
	};

	private void setQuestion()
	{
		// Guards the empty list: with 0 questions index 0 is out of range, so the views keep their
		// layout defaults.
		if (currentIndex >= alInterviewClassroomQuestion.size())
			return;

		DaoInterviewClassroomQuestion2 dcq = alInterviewClassroomQuestion.get(currentIndex);

		// Shows a 1-based position; index 2 of 5 reads "3/5".
		txtQuestionCount.setText(String.format("%d/%d", currentIndex+1, questionCount));
		txtQuestion.setText(dcq.getSubject());

		String memotext = dcq.getMemotext();
		// A null or empty memo falls back to the interviewroom_detail_answerdesc string so the
		// back face is never blank.
		if (memotext != null && memotext.length() > 0)
			txtAnswer.setText(memotext);
		else
			txtAnswer.setText(getString(R.string.interviewroom_detail_answerdesc));
	}
}
