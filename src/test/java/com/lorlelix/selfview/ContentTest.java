package com.lorlelix.selfview;

import static com.lorlelix.selfview.NcsTest.hub;
import static com.lorlelix.selfview.NcsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.interviewvideo.ListVideoInterviewDetail;
import com.lorlelix.selfview.review.ReviewDetail;
import com.lorlelix.selfview.review.ReviewList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Answer videos, reviews of college interviews and recommended reading, reached from the practice hub. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/** Answer videos: a category with sub-categories, one of them, and a video open the video's page. */
	@Test
	public void videoBySubcategoryOpensItsPage() throws Exception {
		Activity hub = hub();
		tap(hub, hub.getString(R.string.category_answer_case_report_practice));
		Activity videos = AppHost.follow(AppHost.nextIntent(hub, 3000));
		AppHost.settle(1000);
		tap(videos, "직무 면접");
		AppHost.settle(1000);
		tap(videos, "경영/사무");
		AppHost.settle(1000);
		assertEquals("경영/사무", ((TextView) videos.findViewById(R.id.title)).getText().toString());
		tap(videos, "지원 동기 답변 예시");
		Activity detail = AppHost.follow(AppHost.nextIntent(videos, 3000));
		assertEquals(ListVideoInterviewDetail.class, detail.getClass());
		assertEquals("Q. 지원 동기 답변 예시", ((TextView) detail.findViewById(R.id.txtSubject)).getText().toString());
	}

	/** The hub's search finds an answer video by a word of its title and opens its page. */
	@Test
	public void searchFindsAnswerVideo() throws Exception {
		Activity search = search("자기소개");
		tap(search, "1분 자기소개 모범 답변");
		Activity detail = AppHost.follow(AppHost.nextIntent(search, 3000));
		assertEquals("Q. 1분 자기소개 모범 답변", ((TextView) detail.findViewById(R.id.txtSubject)).getText().toString());
	}

	/** Searching a college opens its interview reviews; a review shows its questions, and practice starts recording them. */
	@Test
	public void collegeReviewLeadsToPractice() throws Exception {
		Activity review = openReview("경영학과 - 학생부종합");
		String questions = ((TextView) review.findViewById(R.id.title_content9)).getText().toString();
		assertTrue(questions, questions.startsWith("Q1. 1분 동안 자기소개를 해 주세요.\nA1. 전공을 선택한 계기부터 말했습니다."));
		review.findViewById(R.id.practice).performClick();
		Intent recording = AppHost.nextIntent(review, 5000);
		assertEquals(Recording.class.getName(), recording.getComponent().getClassName());
		assertEquals("2", recording.getStringExtra("question_cnt"));
		// Practising the same review again gives the same total time.
		review.findViewById(R.id.practice).performClick();
		assertEquals(recording.getIntExtra("endtime", -1), AppHost.nextIntent(review, 5000).getIntExtra("endtime", -2));
	}

	/** The review list's own search finds a review by its major; a review without questions shows its text and offers no practice. */
	@Test
	public void reviewSearchAndReviewWithoutPractice() throws Exception {
		Activity reviews = openReviews();
		((EditText) reviews.findViewById(R.id.edtSearch)).setText("컴퓨터");
		reviews.findViewById(R.id.btnSearch).performClick();
		AppHost.settle(1500);
		tap(reviews, "컴퓨터공학과 - 학생부교과");
		Activity review = AppHost.follow(AppHost.nextIntent(reviews, 3000));
		AppHost.settle(1000);
		assertEquals(View.GONE, review.findViewById(R.id.practice).getVisibility());
		String text = ((TextView) review.findViewById(R.id.title_content9)).getText().toString();
		assertTrue(text, text.startsWith("최근 관심 있게 본 기술을 물었습니다."));
	}

	/** Recommended reading: after recording a review's questions, a question's "recommend" lists its material; a text opens with its content and leads to the next one, an HTML page opens full screen. */
	@Test
	@Config(shadows = { RecordingDevice.Recorder.class, RecordingDevice.Texture.class, RecordingDevice.Camera.class })
	public void readingForAnAnsweredQuestion() throws Exception {
		RecordingDevice.setUp();
		Activity screen = openReview("경영학과 - 학생부종합");
		screen.findViewById(R.id.practice).performClick();
		for (int question = 0; question < 2; question++) {
			screen = next(screen);
			screen.findViewById(R.id.record_btn).performClick();
			screen = next(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
			screen.findViewById(R.id.next_btn).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		Activity preview = next(screen);
		NcsTest.row(preview, "1. 1분 동안 자기소개를 해 주세요.").findViewById(R.id.btnRecommend).performClick();
		Activity reading = AppHost.follow(AppHost.nextIntent(preview, 3000));
		AppHost.settle(1000);
		tap(reading, "[글] 면접 전날 준비할 것들");
		Activity text = AppHost.follow(AppHost.nextIntent(reading, 3000));
		assertEquals("Q. 면접 전날 준비할 것들", ((TextView) text.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("면접 장소와 시간을 확인하고 예상 질문에 대한 답변을 소리 내어 연습하세요.",
			((TextView) text.findViewById(R.id.txtResult)).getText().toString());
		text.findViewById(R.id.btnNext).performClick();
		Activity second = AppHost.follow(AppHost.nextIntent(text, 3000));
		assertEquals("Q. 첫인상을 좋게 만드는 방법", ((TextView) second.findViewById(R.id.txtTitle)).getText().toString());
		tap(reading, "[정보] 자기소개 구성하기");
		Activity page = AppHost.follow(AppHost.nextIntent(reading, 3000));
		page.findViewById(R.id.webView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent full = AppHost.nextIntent(page, 3000);
		assertEquals(WebRecommendedReading.class.getName(), full.getComponent().getClassName());
		assertTrue(full.getStringExtra("source").contains("<b>강점 하나</b>"));
	}

	/** Opens the reviews of the seed college through the hub's search. */
	private static Activity openReviews() throws Exception {
		Activity search = search("데모대학교");
		Activity reviews = AppHost.follow(AppHost.nextIntent(search, 3000));
		assertEquals(ReviewList.class, reviews.getClass());
		AppHost.settle(1500);
		return reviews;
	}

	/** Opens the seed college's review whose row shows this text. */
	private static Activity openReview(String row) throws Exception {
		Activity reviews = openReviews();
		tap(reviews, row);
		Activity review = AppHost.follow(AppHost.nextIntent(reviews, 3000));
		assertEquals(ReviewDetail.class, review.getClass());
		AppHost.settle(1000);
		return review;
	}

	/** Opens the screen the given one starts next; as Android does, pauses the given one before and stops (or destroys) it after. */
	private Activity next(Activity from) throws ClassNotFoundException {
		return AppHost.open(from, AppHost.nextIntent(from, 8000));
	}

	/** Opens the hub's search and searches the text. */
	private static Activity search(String text) throws Exception {
		Activity hub = hub();
		hub.findViewById(R.id.btnSearch).performClick();
		Activity search = AppHost.follow(AppHost.nextIntent(hub, 3000));
		((EditText) search.findViewById(R.id.edtSearch)).setText(text);
		search.findViewById(R.id.btnSearch).performClick();
		AppHost.settle(1500);
		return search;
	}
}
