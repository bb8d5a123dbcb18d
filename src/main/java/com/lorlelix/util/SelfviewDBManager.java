/*
 * Keeps per-member recent searches, stored interview questions and seeded discussion topics in one
 * SQLite database, opened through a single helper that is shared by every manager instance. Each
 * constructor resolves the application context and reuses the static helper unless that context
 * differs from the one it was built with. Every public call then asks the helper for a writable
 * database, so the file is created and seeded by the first call made. The three recent-search
 * tables share one column set and five private routines that take the table name; the public
 * methods only choose the table. Question rows map into DaoPracticeInterviewCategory3 and topic
 * rows into DaoInterviewDiscuss, both in insertion order.
 */
package com.lorlelix.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecentSearches;

import java.util.ArrayList;

/**
 * The app's SQLite store: each member's recent searches (video interviews, companies, interview
 * rooms), the questions the user created and the ones selected for practice, and the discussion
 * (toron) topics. Recent searches come newest first; dates are millisecond strings.
 */
public class SelfviewDBManager {
	/**
	 * SQLiteOpenHelper runs onCreate only when the file does not exist yet, so changes to the
	 * tables or seed rows in onCreate reach existing installs only through a higher version and
	 * onUpgrade.
	 */
	private static final String DB_NAME = "selfview.db";
	private static final int DB_VERSION = 1;

	/**
	 * Package-private table names; the three search tables are built from SEARCH_COLUMNS and the
	 * two question tables from QUESTION_COLUMNS.
	 */
	static final String TABLE_RECENT_SEARCHES = "recent_searches";
	static final String TABLE_RECENT_SEARCHES_COMPANY = "recent_searches_company";
	static final String TABLE_RECENT_SEARCHES_INTERVIEW_CLASSROOM = "recent_searches_interview_classroom";
	static final String TABLE_CREATED_QUESTION = "created_question";
	static final String TABLE_SELECTED_QUESTION = "selected_question";
	static final String TABLE_INTERVIEW_DISCUSS = "interview_discuss";

	/**
	 * Discussion topics shipped with the app: title, agree points, disagree points, the seq of
	 * the first question and the question counts of each side. The agree side's questions are
	 * qu_seq .. qu_seq+agreecount-1, the disagree side's follow on.
	 */
	private static final String[][] DISCUSS_TOPICS = {
		{ "9201", "교복 착용을 자율화해야 한다",
			"개성을 표현할 수 있다", "계절과 활동에 맞게 입을 수 있다",
			"학생 간 위화감이 생길 수 있다", "옷값 부담이 늘어날 수 있다", "2", "2" },
		{ "9211", "초등학생의 스마트폰 사용을 제한해야 한다",
			"학습에 집중할 수 있다", "",
			"필요한 연락과 정보 이용이 어려워진다", "", "1", "1" },
	};

	/**
	 * Appended right after the table name in CREATE TABLE, hence the leading parenthesis; userseq
	 * keeps each member's searches apart, and date is millisecond text that fetchSearches casts to
	 * a number for sorting.
	 */
	private static final String SEARCH_COLUMNS =
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, searches TEXT, date TEXT, userseq TEXT)";
	/**
	 * admin is stored as an INTEGER and read back as a boolean, so 0 is false and any other value
	 * is true.
	 */
	private static final String QUESTION_COLUMNS =
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, question TEXT, qtime INTEGER, "
			+ "wait_time INTEGER, admin INTEGER, language TEXT)";

	/**
	 * onCreate runs inside the transaction SQLiteOpenHelper opens for it, so the six tables and
	 * the seeded topics are committed together or not at all.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_RECENT_SEARCHES + SEARCH_COLUMNS);
			db.execSQL("CREATE TABLE " + TABLE_RECENT_SEARCHES_COMPANY + SEARCH_COLUMNS);
			db.execSQL("CREATE TABLE " + TABLE_RECENT_SEARCHES_INTERVIEW_CLASSROOM + SEARCH_COLUMNS);
			db.execSQL("CREATE TABLE " + TABLE_CREATED_QUESTION + QUESTION_COLUMNS);
			db.execSQL("CREATE TABLE " + TABLE_SELECTED_QUESTION + QUESTION_COLUMNS);
			db.execSQL("CREATE TABLE " + TABLE_INTERVIEW_DISCUSS
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, qu_seq TEXT, title TEXT, agree1 TEXT, "
					+ "agree2 TEXT, disagree1 TEXT, disagree2 TEXT, agreecount TEXT, disagreecount TEXT)");
			// Row entries map by index: 0 is qu_seq, 1 the title, 2-3 the agree points, 4-5 the
			// disagree points and 6-7 the two counts; a row with fewer than eight entries throws
			// ArrayIndexOutOfBoundsException here.
			for (String[] t : DISCUSS_TOPICS) {
				ContentValues values = new ContentValues();
				values.put("qu_seq", t[0]);
				values.put("title", t[1]);
				values.put("agree1", t[2]);
				values.put("agree2", t[3]);
				values.put("disagree1", t[4]);
				values.put("disagree2", t[5]);
				values.put("agreecount", t[6]);
				values.put("disagreecount", t[7]);
				db.insert(TABLE_INTERVIEW_DISCUSS, null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** One helper (one open connection) per application, shared by every manager. */
	private static DBHelper sharedHelper;
	/**
	 * The application context the shared helper was built with. A manager built from a different
	 * context replaces the helper for later managers, while earlier managers keep the one they
	 * captured in helper.
	 */
	private static Context sharedContext;
	private final DBHelper helper;

	public SelfviewDBManager(Context context) {
		// Using the application context keeps the static helper from holding an activity alive;
		// the given context is used only when getApplicationContext returns null.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Locking on the class makes the check and the creation one step, so managers constructed
		// on two threads at once do not each build a helper.
		synchronized (SelfviewDBManager.class) {
			if (sharedHelper == null || sharedContext != app) {
				sharedHelper = new DBHelper(app);
				sharedContext = app;
			}
			helper = sharedHelper;
		}
	}

	/**
	 * Every operation goes through here. getWritableDatabase opens the database on the first call,
	 * creating it if needed, and returns the same open instance on later calls, so calling it once
	 * per operation costs little.
	 */
	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	// ---- recent searches (three tables of the same shape) ----

	private ArrayList<DaoRecentSearches> fetchSearches(String table, String userseq) {
		ArrayList<DaoRecentSearches> list = new ArrayList<DaoRecentSearches>();
		// Casting date to INTEGER sorts by number rather than by text: for dates "999" and "1000",
		// text order puts "999" first when descending, but the cast puts 1000 first. _id DESC then
		// places the later insert first when two searches share a millisecond.
		Cursor c = db().query(table, new String[] { "_id", "searches", "date" }, "userseq = ?",
				new String[] { userseq }, null, null, "CAST(date AS INTEGER) DESC, _id DESC");
		// The finally block closes the cursor even if a setter throws.
		try {
			while (c.moveToNext()) {
				DaoRecentSearches item = new DaoRecentSearches();
				item.setId(c.getString(0));
				item.setSearches(c.getString(1));
				item.setDate(c.getString(2));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * There is no uniqueness check, so inserting the same text twice gives two rows; updateSearch
	 * moves an existing row to the front by giving it a newer date.
	 */
	private void insertSearch(String table, String searches, String date, String userseq) {
		ContentValues values = new ContentValues();
		values.put("searches", searches);
		values.put("date", date);
		values.put("userseq", userseq);
		db().insert(table, null, values);
	}

	/**
	 * Only the date changes, and because fetchSearches orders by date, a newer value moves the row
	 * to the head of that member's list.
	 */
	private void updateSearch(String table, String id, String date) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		db().update(table, values, "_id = ?", new String[] { id });
	}

	private void deleteSearch(String table, String id) {
		db().delete(table, "_id = ?", new String[] { id });
	}

	/**
	 * Removes only this member's rows; other members' searches in the same table stay.
	 */
	private void clearSearches(String table, String userseq) {
		db().delete(table, "userseq = ?", new String[] { userseq });
	}

	/** Video interview searches. */
	public ArrayList<DaoRecentSearches> fetchAllRecentSearches(String userseq) {
		return fetchSearches(TABLE_RECENT_SEARCHES, userseq);
	}

	public void insertSearches(String searches, String date, String userseq) {
		insertSearch(TABLE_RECENT_SEARCHES, searches, date, userseq);
	}

	public void updateSearches(String id, String date) {
		updateSearch(TABLE_RECENT_SEARCHES, id, date);
	}

	public void deleteSearches(String id) {
		deleteSearch(TABLE_RECENT_SEARCHES, id);
	}

	public void clearRecentSearches(String userseq) {
		clearSearches(TABLE_RECENT_SEARCHES, userseq);
	}

	/** Company searches. */
	public ArrayList<DaoRecentSearches> fetchAllRecentSearchesCompany(String userseq) {
		return fetchSearches(TABLE_RECENT_SEARCHES_COMPANY, userseq);
	}

	public void insertSearchesCompany(String searches, String date, String userseq) {
		insertSearch(TABLE_RECENT_SEARCHES_COMPANY, searches, date, userseq);
	}

	public void updateSearchesCompany(String id, String date) {
		updateSearch(TABLE_RECENT_SEARCHES_COMPANY, id, date);
	}

	public void deleteSearchesCompany(String id) {
		deleteSearch(TABLE_RECENT_SEARCHES_COMPANY, id);
	}

	public void clearRecentSearchesCompany(String userseq) {
		clearSearches(TABLE_RECENT_SEARCHES_COMPANY, userseq);
	}

	/** Interview room searches. */
	public ArrayList<DaoRecentSearches> fetchAllRecentSearchesInterviewClassroom(String userseq) {
		return fetchSearches(TABLE_RECENT_SEARCHES_INTERVIEW_CLASSROOM, userseq);
	}

	public void insertSearchesInterviewClassroom(String searches, String date, String userseq) {
		insertSearch(TABLE_RECENT_SEARCHES_INTERVIEW_CLASSROOM, searches, date, userseq);
	}

	public void updateSearchesInterviewClassroom(String id, String date) {
		updateSearch(TABLE_RECENT_SEARCHES_INTERVIEW_CLASSROOM, id, date);
	}

	public void deleteSearchesInterviewClassroom(String id) {
		deleteSearch(TABLE_RECENT_SEARCHES_INTERVIEW_CLASSROOM, id);
	}

	public void clearRecentSearchesInterviewClassroom(String userseq) {
		clearSearches(TABLE_RECENT_SEARCHES_INTERVIEW_CLASSROOM, userseq);
	}

	// ---- questions ----

	private ArrayList<DaoPracticeInterviewCategory3> fetchQuestions(String table) {
		ArrayList<DaoPracticeInterviewCategory3> list = new ArrayList<DaoPracticeInterviewCategory3>();
		// The indexes 0-5 read below follow this projection array, so the two must change
		// together. Ordering by _id returns rows in the order they were inserted.
		Cursor c = db().query(table, new String[] { "code", "question", "qtime", "wait_time", "admin", "language" },
				null, null, null, null, "_id ASC");
		try {
			while (c.moveToNext()) {
				DaoPracticeInterviewCategory3 item = new DaoPracticeInterviewCategory3();
				item.setCode(c.getString(0));
				// The question text is carried in the DAO's typeName field.
				item.setTypeName(c.getString(1));
				item.setQtime(c.getInt(2));
				item.setWait_time(c.getInt(3));
				// A stored 1 from insertCreatedQuestion reads back as true, and so does any other
				// non-zero value.
				item.setAdmin(c.getInt(4) != 0);
				item.setLanguage(c.getString(5));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Questions the user created, in the order they were added. */
	public ArrayList<DaoPracticeInterviewCategory3> fetchAllCreatedQuestionData() {
		return fetchQuestions(TABLE_CREATED_QUESTION);
	}

	/** Questions selected for practice, in the order they were added. */
	public ArrayList<DaoPracticeInterviewCategory3> fetchAllSelectedQuestionData() {
		return fetchQuestions(TABLE_SELECTED_QUESTION);
	}

	/**
	 * Stores a created question: its server code, text, answer (recording) time and waiting time
	 * in seconds, admin flag (1: fixed by the school, not deletable) and language.
	 */
	public void insertCreatedQuestion(String code, String question, int qtime, int waitTime, int admin, String language) {
		ContentValues values = new ContentValues();
		values.put("code", code);
		values.put("question", question);
		values.put("qtime", qtime);
		values.put("wait_time", waitTime);
		values.put("admin", admin);
		values.put("language", language);
		db().insert(TABLE_CREATED_QUESTION, null, values);
	}

	public void deleteCreatedQuestion(String code) {
		// Deletes every row with that code, so duplicate entries of one code go together.
		db().delete(TABLE_CREATED_QUESTION, "code = ?", new String[] { code });
	}

	public void clearCreatedQuestion() {
		// A null where clause deletes all rows of created_question; selected_question is
		// untouched.
		db().delete(TABLE_CREATED_QUESTION, null, null);
	}

	// ---- discussion topics ----

	public ArrayList<DaoInterviewDiscuss> fetchAllInterviewDiscussQuestionData() {
		// Returns the seeded topics in seed order. The counts stay strings as stored, so callers
		// must parse them.
		ArrayList<DaoInterviewDiscuss> list = new ArrayList<DaoInterviewDiscuss>();
		Cursor c = db().query(TABLE_INTERVIEW_DISCUSS, new String[] { "qu_seq", "title", "agree1", "agree2",
				"disagree1", "disagree2", "agreecount", "disagreecount" }, null, null, null, null, "_id ASC");
		try {
			while (c.moveToNext()) {
				DaoInterviewDiscuss item = new DaoInterviewDiscuss();
				item.setQu_seq(c.getString(0));
				item.setTitle(c.getString(1));
				item.setAgree1(c.getString(2));
				item.setAgree2(c.getString(3));
				item.setDisagree1(c.getString(4));
				item.setDisagree2(c.getString(5));
				item.setAgreecount(c.getString(6));
				item.setDisagreecount(c.getString(7));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
