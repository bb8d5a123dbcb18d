/*
 * Exercises SelfviewDBManager's SQLite tables on Robolectric's application context: three
 * recent-search lists kept per member, user-created practice questions, and discussion topics that
 * come with the database. A new manager is built before each test, and the exact counts asserted
 * assume that each test starts with empty user tables.
 */
package com.lorlelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecentSearches;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelfviewDBManagerTest {
	private SelfviewDBManager db;

	@Before
	public void setUp() {
		db = new SelfviewDBManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void recentSearchesPerMemberNewestFirstWithUpdateDeleteClear() {
		// Two searches for m1 and one for m2. Their date strings set the order: the fetch puts the
		// larger date first, so 엘지 (2000) comes before 삼성 (1000).
		db.insertSearches("삼성", "1000", "m1");
		db.insertSearches("엘지", "2000", "m1");
		db.insertSearches("다른회원", "3000", "m2");

		ArrayList<DaoRecentSearches> list = db.fetchAllRecentSearches("m1");
		assertEquals(2, list.size());
		assertEquals("엘지", list.get(0).getSearches());
		assertEquals("2000", list.get(0).getDate());

		// A repeated search only refreshes its date, which moves it to the top.
		db.updateSearches(list.get(1).getId(), "4000");
		list = db.fetchAllRecentSearches("m1");
		assertEquals("삼성", list.get(0).getSearches());

		// Deleting by row id removes only 삼성, which is now on top with date 4000.
		db.deleteSearches(list.get(0).getId());
		list = db.fetchAllRecentSearches("m1");
		assertEquals(1, list.size());
		assertEquals("엘지", list.get(0).getSearches());

		db.clearRecentSearches("m1");
		assertTrue(db.fetchAllRecentSearches("m1").isEmpty());
		// Clearing is per member, so m2's row survives m1's clear.
		assertEquals(1, db.fetchAllRecentSearches("m2").size());
	}

	@Test
	public void companyAndRoomSearchesAreKeptApart() {
		db.insertSearchesCompany("회사", "1", "m1");
		db.insertSearchesInterviewClassroom("면접방", "1", "m1");
		assertEquals("회사", db.fetchAllRecentSearchesCompany("m1").get(0).getSearches());
		assertEquals("면접방", db.fetchAllRecentSearchesInterviewClassroom("m1").get(0).getSearches());
		// m1's general list stays empty although m1 has company and room entries, so each kind
		// lives in its own store.
		assertTrue(db.fetchAllRecentSearches("m1").isEmpty());

		db.updateSearchesCompany(db.fetchAllRecentSearchesCompany("m1").get(0).getId(), "9");
		assertEquals("9", db.fetchAllRecentSearchesCompany("m1").get(0).getDate());
		db.deleteSearchesInterviewClassroom(db.fetchAllRecentSearchesInterviewClassroom("m1").get(0).getId());
		assertTrue(db.fetchAllRecentSearchesInterviewClassroom("m1").isEmpty());
		db.clearRecentSearchesCompany("m1");
		assertTrue(db.fetchAllRecentSearchesCompany("m1").isEmpty());
	}

	@Test
	public void createdQuestionsInsertFetchDeleteClear() {
		// Arguments map to code, text (read back as getTypeName), qtime, wait_time, admin flag (0
		// reads back as isAdmin false) and language.
		db.insertCreatedQuestion("101", "자기소개를 해 주세요", 60, 10, 0, "KR");
		db.insertCreatedQuestion("102", "지원 동기는?", 90, 20, 0, "KR");

		ArrayList<DaoPracticeInterviewCategory3> list = db.fetchAllCreatedQuestionData();
		assertEquals(2, list.size());
		DaoPracticeInterviewCategory3 q = list.get(0);
		assertEquals("101", q.getCode());
		assertEquals("자기소개를 해 주세요", q.getTypeName());
		assertEquals(60, q.getQtime());
		assertEquals(10, q.getWait_time());
		assertFalse(q.isAdmin());
		assertEquals("KR", q.getLanguage());
		// Created questions do not show up among the selected questions.
		assertTrue(db.fetchAllSelectedQuestionData().isEmpty());

		// Deletion is by question code, not by row id.
		db.deleteCreatedQuestion("101");
		assertEquals("102", db.fetchAllCreatedQuestionData().get(0).getCode());
		db.clearCreatedQuestion();
		assertTrue(db.fetchAllCreatedQuestionData().isEmpty());
	}

	@Test
	public void discussionTopicsShipWithTheSchema() {
		ArrayList<DaoInterviewDiscuss> topics = db.fetchAllInterviewDiscussQuestionData();
		// Nothing is inserted in this test, so any topics come with the schema itself.
		assertFalse(topics.isEmpty());
		for (DaoInterviewDiscuss t : topics) {
			// Each sequence number and count must parse as an int, and each agree/disagree text
			// must be non-null; otherwise parseInt or trim throws and the test fails.
			Integer.parseInt(t.getQu_seq());
			Integer.parseInt(t.getAgreecount());
			Integer.parseInt(t.getDisagreecount());
			// DiscussInterviewDetail trims these.
			t.getAgree2().trim();
			t.getDisagree2().trim();
		}
	}
}
