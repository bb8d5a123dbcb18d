/*
 * Keeps the app's persisted settings and session values in one SharedPreferences file, reached
 * through a single shared instance. getInstance builds that instance on its first call and returns
 * it on every later call. Each getter/setter pair maps one key string to one typed value. A getter
 * returns a per-key default when the key is absent. A setter opens an editor, writes that one
 * entry and commits it synchronously. preferenceClear wipes the file, after which every getter
 * falls back to its default.
 */
package com.lorlelix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference를 사용하여 데이터 저장후 가져오기.
 */
public class LocalDataStore {

    /**
     * Name of the preferences file opened in the constructor; because it is public, other code
     * that opens preferences under this name reads and writes the same entries as this class.
     */
    public final static String PREFERENCES_FILE_NAME = "EInterviewPreference";
    /**
     * Created lazily by getInstance and never replaced afterwards; it stays null until the first
     * call.
     */
    private static LocalDataStore instance = null;

    /**
     * Set once in the constructor to the application context, so the shared instance does not keep
     * the caller's Context (for example an Activity) alive.
     */
    private Context        context;
    /**
     * Single preferences handle used by every accessor below; each setter builds a fresh editor
     * from it rather than sharing one.
     */
    private SharedPreferences settings;

    /**
     * Keys are the string values, not the field names, and they are what sits in the file.
     * Changing a string leaves the old entry unreachable, and its getter then returns the default.
     * Several strings differ from their field names, for example ID is stored as "EMAIL".
     */
    private final String COMPLETED_RECORDING_STEP = "COMPLETED_RECORDING_STEP";
    private final String IS_ACCOUNT_LOGIN_MODE = "IS_ACCOUNT_LOGIN_MODE";
    private final String START_MODE = "START_MODE";
    private final String SCHOOL_CODE = "SCHOOL_CODE";
    private final String HOMEWORK_SEQ = "HOMEWORK_SEQ";
    private final String AUTO_LOGIN = "AUTO_LOGIN";
    /**
     * The login id is written under "EMAIL" and the password under "PASSWORD"; getID and getPwd
     * read these exact strings.
     */
    private final String ID = "EMAIL";
    private final String PW = "PASSWORD";
    /**
     * Unlike most keys here these fields are not final, but no method in this class reassigns
     * them, so the stored key strings stay fixed.
     */
    private String MEMBER_SEQ= "MEMBER_SEQ";
    private String NAME = "NAME";
    private String GRADE = "GRADE";
    private String CLASSROOM = "CLASSROOM";
    private String ATTENNUM = "ATTENNUM";
    private String A_SEQ = "A_SEQ";

    private String SCHOOL_TYPE = "SCHOOL_TYPE";
    private String RECORD_STEP = "RECORD_STEP";
    private String IS_RECORD = "IS_RECORD";
    private final String IS_MIDDLE_RESULTVIEW = "IS_MIDDLE_RESULTVIEW";

    private final String LANGUAGE = "LANGUAGE";
    private final String LANGUAGE_NAME = "LANGUAGE_NAME";
    private final String INTRO_MOVIE_LANGUAGE = "INTRO_MOVIE_LANGUAGE";
    private final String MAX_SELECT = "MAX_SELECT";
    private final String TAB_PRACTICE_INDEX = "TAB_PRACTICE_INDEX";

    private final String AUTO_SELECT_MODE = "AUTO_SELECT_MODE";
    private final String AUTO_SELECT_RETURN_SEQ = "AUTO_SELECT_RETURN_SEQ";
    private final String AUTO_SELECT_CHS_TYPE_RETURN_SEQ = "AUTO_SELECT_CHS_TYPE_RETURN_SEQ";

    private final String EINTERVIEW_AGREE = "EINTERVIEW_AGREE";

    private final String RC_REFRESH = "RC_REFRESH";
    private final String CT_REFRESH = "CT_REFRESH";
    private final String PR_REFRESH = "PR_REFRESH";
    private final String RS_REFRESH = "RS_REFRESH";
    private final String AT_REFRESH = "AT_REFRESH";

    private final String IRR_REFRESH = "IRR_REFRESH";

    private final String EINTERVIEW_USERSEQ = "EINTERVIEW_USERSEQ";

    private final String EINTERVIEW_TYPE = "EINTERVIEW_TYPE";
    private final String SURVEY_SEQ = "SURVEY_SEQ";
    /**
     * ANSWERSET_SEQ is stored under "ANSWER_SEQ", so that is the entry getAnswersetSeq reads.
     */
    private final String ANSWERSET_SEQ = "ANSWER_SEQ";
    private final String TORON_POSITION = "TORON_POSITION";
    private final String TORON_AGREE = "TORON_AGREE";
    private final String COLLEGE_ACC= "COLLEGE_ACC";

    private final String LECTURESEQ= "LECTURESEQ";
    private final String IS_VIDEO_RECORDING = "IS_VIDEO_RECORDING";

    private final String NOTICE_TIME = "NOTICE_TIME";
    private final String IS_DOWNLOAD = "IS_DOWNLOAD";

    private final String COUNTRY = "COUNTRY";
    private final String PACKAGE_NAME = "PACKAGE_NAME";
    private final String SECOND_DOMAIN = "SECOND_DOMAIN";
    private final String THIRD_DOMAIN = "THIRD_DOMAIN";
    /**
     * The first-run flag lives under "IS_FIRST2". An entry under any other key, such as
     * "IS_FIRST", is ignored by getIsFirst, which then reports true.
     */
    private final String IS_FIRST = "IS_FIRST2";
    private final String START_POINT = "START_POINT";
    private final String IS_EXPERIENCE = "IS_EXPERIENCE";
    private final String MEMBER_TYPE = "MEMBER_TYPE";
    private final String MIN_REC_TIME = "MIN_REC_TIME";
    private final String GCM_REG_ID = "GCM_REG_ID";
    private final String DEVICE_SERIAL = "DEVICE_SERIAL";
    private final String BEST_ANSWER_INDEX = "BEST_ANSWER_INDEX";
    private final String WHETHER_LITE = "WHETHER_LITE";
    private final String HIDE_INTERVIEWER_VIDEO = "HIDE_INTERVIEWER_VIDEO";
    private final String HOMEWORK_TYPE = "HOMEWORK_TYPE";

    private final String WHETHER_MOVIE_INTERVIEW_STEP = "WHETHER_MOVIE_INTERVIEW_STEP";
    private final String WHETHER_TENDENCY_STEP = "WHETHER_TENDENCY_STEP";
    private final String WHETHER_GAME_STEP = "WHETHER_GAME_STEP";
    private final String PERSONALITY_TEST_CHECK_STATUS = "PERSONALITY_TEST_CHECK_STATUS";
    private final String AES256_IV_KEY = "AES256_IV_KEY";
    private final String FIRST_URL = "FIRST_URL";
    private String C_INTERVIEW_CODE  = "C_INTERVIEW_CODE";
    /**
     * C_USER_SEQ is stored under "USER_SEQ", not a "C_"-prefixed key like its neighbours.
     */
    private String C_USER_SEQ  = "USER_SEQ";
    private String C_SEQ  = "C_SEQ";
    private String SELECT_LOGIN_LANGUAGE = "SELECT_LOGIN_LANGUAGE";

    private final String IS_HIGH_QUALITY = "IS_HIGH_QUALITY";
    private String MAJOR = "MAJOR";
    private String STUDENT_NUMBER = "STUDENT_NUMBER";
    private String PUBLIC_INTERVIEWROOM_TITLE = "PUBLIC_INTERVIEWROOM_TITLE";

    /**
     * Private so that getInstance is the only way to build one. The context passed must be
     * non-null because getApplicationContext is called on it right away. The second
     * getApplicationContext call on the next line returns the same application context already
     * stored.
     */
    private LocalDataStore(Context context) {
        this.context = context.getApplicationContext();
        this.settings = this.context.getApplicationContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance and uses its context. Every later call returns the
     * same object and ignores its argument, so all callers share one settings handle and see each
     * other's writes.
     */
    public static LocalDataStore getInstance(Context context) {
        if (null == instance) {
            instance = new LocalDataStore(context);
        }
        return instance;
    }

    /**
     * Editor.clear removes every entry in this preferences file, including keys this class does
     * not list. After the commit, defaults come back: getIsFirst, getCheckDownload and
     * getIsHighQuality read true, getMinRecTime reads 10, and getLanguage reads a single space.
     */
    public void preferenceClear() {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Defaults to true when the key is absent, so a fresh install or a cleared store reads as a
     * first run until setIsFirst(false) is stored.
     */
    public boolean getIsFirst() {
        return this.settings.getBoolean(IS_FIRST, true);
    }
    public void setIsFirst(boolean is_first) {
        // Every setter in this class follows the same three steps: edit, put one value, commit.
        // commit writes to disk on the calling thread and returns a success boolean, which these
        // setters discard.
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_FIRST, is_first);
        editor.commit();
    }

    /**
     * Returns 0 until a step has been stored, so 0 cannot be told apart from "never set".
     */
    public int getCompletedRecordingStep() {
        return this.settings.getInt(COMPLETED_RECORDING_STEP, 0);
    }
    public void setCompletedRecordingStep(int completed) {
        // The value is passed to Log2.i before it is stored.
        Log2.i("setCompletedRecordingStep:"+completed);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putInt(COMPLETED_RECORDING_STEP, completed);
        editor.commit();
    }

    /**
     * Returns null, not an empty string, when no URL has been stored, so callers must check for
     * null before using it.
     */
    public String getFirsturl() { return this.settings.getString(FIRST_URL, null); }
    public void setFirsturl(String url) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(FIRST_URL, url);
        editor.commit();
    }

    /**
     * The string getters differ in their default when the key is absent. This one and several
     * others (homework seq, C/A seq, school type, auto-select values, e-interview and survey
     * values) return null; most of the rest return "".
     */
    public String  getSchoolCode() { return this.settings.getString(SCHOOL_CODE, null); }
    public void setSchoolCode(String code) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(SCHOOL_CODE, code);
        editor.commit();
    }

    public String  getHomeworkSeq() { return this.settings.getString(HOMEWORK_SEQ, null); }
    public void setHomeworkSeq(String code) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(HOMEWORK_SEQ, code);
        editor.commit();
    }

    public boolean getAutoLogin() { return this.settings.getBoolean(AUTO_LOGIN, false); }
    public void setAutoLogin(boolean autoLogin) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(AUTO_LOGIN, autoLogin);
        editor.commit();
    }

    /**
     * Empty string when no id has been stored.
     */
    public String  getID() { return this.settings.getString(ID, ""); }
    public void setID(String id) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(ID, id);
        editor.commit();
    }

    /**
     * Returns the stored string unchanged, or an empty string when unset.
     */
    public String  getPwd() { return this.settings.getString(PW, ""); }
    public void setPwd(String pwd) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(PW, pwd);
        editor.commit();
    }

    /**
     * Member seq is kept as a string; it is not parsed as a number here, and the default is "".
     */
    public String  getMemberSeq() { return this.settings.getString(MEMBER_SEQ, ""); }
    public void setMemberSeq(String member_seq) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(MEMBER_SEQ, member_seq);
        editor.commit();
    }

    public String  getName() { return this.settings.getString(NAME, ""); }
    public void setName(String name) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(NAME, name);
        editor.commit();
    }

    public String  getGrade() { return this.settings.getString(GRADE, ""); }
    public void setGrade(String grade) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(GRADE, grade);
        editor.commit();
    }
    
    
    public String  getClassroom() { return this.settings.getString(CLASSROOM, ""); }
    public void setClassroom(String classroom) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(CLASSROOM, classroom);
        editor.commit();
    }

    public String  getAttenNum() { return this.settings.getString(ATTENNUM, ""); }
    public void setAttenNum(String attennum) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(ATTENNUM, attennum);
        editor.commit();
    }

    /**
     * The C_ interview code and C user seq default to "", while getCSeq below defaults to null.
     */
    public String  getInterviewCode() { return this.settings.getString(C_INTERVIEW_CODE, ""); }
    public void setInterviewCode(String interview_code) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(C_INTERVIEW_CODE, interview_code);
        editor.commit();
    }

    public String  getCUserSeq() { return this.settings.getString(C_USER_SEQ, ""); }
    public void setCUserSeq(String user_seq) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(C_USER_SEQ, user_seq);
        editor.commit();
    }

    /**
     * Null when unset, unlike the two C_ getters above.
     */
    public String  getCSeq() { return this.settings.getString(C_SEQ, null); }
    public void setCSeq(String seq) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(C_SEQ, seq);
        editor.commit();
    }

    /**
     * Null when unset.
     */
    public String  getASeq() { return this.settings.getString(A_SEQ, null); }
    public void setASeq(String seq) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(A_SEQ, seq);
        editor.commit();
    }

    /**
     * False until setIsAccountLoginMode(true) is stored.
     */
    public boolean getIsAccountLoginMode() {return this.settings.getBoolean(IS_ACCOUNT_LOGIN_MODE, false);}
    public void setIsAccountLoginMode(boolean isAccountLoginMode) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_ACCOUNT_LOGIN_MODE, isAccountLoginMode);
        editor.commit();
    }

    /**
     * Logs the raw mode string through Log2.i, then stores it. getStartMode below returns "" when
     * nothing has been set.
     */
    public void setStartMode(String mode) {
        Log2.i(mode);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(START_MODE, mode);
        editor.commit();
    }
    public String getStartMode() { return this.settings.getString(START_MODE, ""); }

    public void setSchoolType(String schoolType){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(SCHOOL_TYPE, schoolType);
        editor.commit();
    }
    public String getSchoolType() { return this.settings.getString(SCHOOL_TYPE, null); }

    /**
     * Stored as an int under RECORD_STEP, a key separate from COMPLETED_RECORDING_STEP; the two
     * step values are never synchronized here.
     */
    public void setRecordStep(int record_step){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putInt(RECORD_STEP, record_step);
        editor.commit();
    }
    /**
     * Defaults to 0 when unset.
     */
    public int getRecordStep() { return this.settings.getInt(RECORD_STEP, 0); }

    /**
     * False until setIsRecord(true) is stored; the flag stays set until explicitly cleared or the
     * store is wiped.
     */
    public boolean getIsRecord() { return this.settings.getBoolean(IS_RECORD, false); }
    public void setIsRecord(boolean is_record) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_RECORD, is_record);
        editor.commit();
    }
    /**
     * False when unset.
     */
    public boolean getIsMiddleResultView() {return this.settings.getBoolean(IS_MIDDLE_RESULTVIEW, false);}
    public void setIsMiddleResultView(boolean is_middleresult_view) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_MIDDLE_RESULTVIEW, is_middleresult_view);
        editor.commit();
    }

    public void setLanguage(String lang){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(LANGUAGE, lang);
        editor.commit();
    }
    /**
     * The default is a single space, not an empty string. An unset language therefore fails an
     * isEmpty check, and a caller comparing against "" will not match it.
     */
    public String getLanguage() { return this.settings.getString(LANGUAGE, " "); }


    public void setLanguageName(String name){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(LANGUAGE_NAME, name);
        editor.commit();
    }
    /**
     * Empty string when no language name has been stored.
     */
    public String getLanguageName() { return this.settings.getString(LANGUAGE_NAME, ""); }

    public void  setIntroMovieLanguage(String lang){
        Log2.i("lang:"+lang);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(INTRO_MOVIE_LANGUAGE, lang);
        editor.commit();
    }
    /**
     * Falls back to "KR" when no intro-movie language has been stored.
     */
    public String getIntroMovieLanguage() { return this.settings.getString(INTRO_MOVIE_LANGUAGE, "KR"); }

    /**
     * Writes under the MAX_SELECT key. The value is stored as given, with no range check, and
     * getMaxCount returns 0 when unset.
     */
    public void  setMaxCount(int max_cnt){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putInt(MAX_SELECT, max_cnt);
        editor.commit();
    }

    public int getMaxCount() {
        return this.settings.getInt(MAX_SELECT, 0);
    }

    /**
     * The tab index is stored as a string, not an int, and getTabPracticeIndex returns null when
     * unset, so callers parse and null-check it themselves.
     */
    public void  setTabPracticeIndex(String index){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(TAB_PRACTICE_INDEX, index);
        editor.commit();
    }
    public String getTabPracticeIndex() { return this.settings.getString(TAB_PRACTICE_INDEX, null); }

    /**
     * Stored under AUTO_SELECT_MODE; getSelectAutoMode returns null when unset.
     */
    public void  setSelectAutoMode(String mod){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(AUTO_SELECT_MODE, mod);
        editor.commit();
    }
    public String getSelectAutoMode() { return this.settings.getString(AUTO_SELECT_MODE, null); }

    /**
     * Logs the seq through Log2.i before storing it; getAutoSelectSeq returns null when unset.
     */
    public void setAutoSelectSeq(String seq){
        Log2.i("seq:"+seq);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(AUTO_SELECT_RETURN_SEQ, seq);
        editor.commit();
    }
    public String getAutoSelectSeq() { return this.settings.getString(AUTO_SELECT_RETURN_SEQ, null); }

    /**
     * Same as setAutoSelectSeq but under its own key, so the two seqs are independent.
     */
    public void setAutoSelectChsTypeSeq(String chs_type_seq){
        Log2.i("seq:"+chs_type_seq);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(AUTO_SELECT_CHS_TYPE_RETURN_SEQ, chs_type_seq);
        editor.commit();
    }
    public String getAutoSelectChsTypeSeq() { return this.settings.getString(AUTO_SELECT_CHS_TYPE_RETURN_SEQ, null); }

    /**
     * False until setIsEinterviewAgree(true) is stored.
     */
    public boolean getIsEinterviewAgree() { return this.settings.getBoolean(EINTERVIEW_AGREE, false); }
    public void setIsEinterviewAgree(boolean isAgree) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(EINTERVIEW_AGREE, isAgree);
        editor.commit();
    }

    /**
     * The six refresh flags (RC, CT, PR, RS, AT, IRR) each have their own key and default to
     * false. Once set to true, a flag stays true until its setter writes false or the store is
     * cleared.
     */
    public boolean getRCRefresh() { return this.settings.getBoolean(RC_REFRESH, false); }
    public void setRCRefresh(boolean refresh) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(RC_REFRESH, refresh);
        editor.commit();
    }

    public boolean getCTRefresh() { return this.settings.getBoolean(CT_REFRESH, false); }
    public void setCTRefresh(boolean refresh) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(CT_REFRESH, refresh);
        editor.commit();
    }

    public boolean getPRRefresh() { return this.settings.getBoolean(PR_REFRESH, false); }
    public void setPRRefresh(boolean refresh) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(PR_REFRESH, refresh);
        editor.commit();
    }

    public boolean getRSRefresh() { return this.settings.getBoolean(RS_REFRESH, false); }
    public void setRSRefresh(boolean refresh) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(RS_REFRESH, refresh);
        editor.commit();
    }

    public boolean getATRefresh() { return this.settings.getBoolean(AT_REFRESH, false); }
    public void setATRefresh(boolean refresh) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(AT_REFRESH, refresh);
        editor.commit();
    }

    public boolean getIRRRefresh() { return this.settings.getBoolean(IRR_REFRESH, false); }
    public void setIRRRefresh(boolean refresh) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IRR_REFRESH, refresh);
        editor.commit();
    }

    /**
     * Null when no user seq has been stored.
     */
    public String getEinterviewUserSeq() { return this.settings.getString(EINTERVIEW_USERSEQ, null); }
    public void setEinterviewUserSeq(String user_seq) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(EINTERVIEW_USERSEQ, user_seq);
        editor.commit();
    }
    
    /**
     * Null when unset.
     */
    public String getEinterviewType() { return this.settings.getString(EINTERVIEW_TYPE, null); }
    public void setEinterviewType(String type) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(EINTERVIEW_TYPE, type);
        editor.commit();
    }

    /**
     * Null when unset.
     */
    public String getSurveySeq() { return this.settings.getString(SURVEY_SEQ, null); }
    public void setSurveySeq(String surveyseq) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(SURVEY_SEQ, surveyseq);
        editor.commit();
    }

    /**
     * Reads the "ANSWER_SEQ" entry; null when unset.
     */
    public String getAnswersetSeq() { return this.settings.getString(ANSWERSET_SEQ, null); }
    public void setAnswersetSeq(String answerseq) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(ANSWERSET_SEQ, answerseq);
        editor.commit();
    }

    /**
     * Position is an int defaulting to 0, so 0 also means "never set".
     */
    public int getToronPosition() { return this.settings.getInt(TORON_POSITION, 0); }
    public void setToronPosition(int pos) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putInt(TORON_POSITION, pos);
        editor.commit();
    }


    /**
     * False when unset.
     */
    public boolean getToronAgree() { return this.settings.getBoolean(TORON_AGREE, false); }
    public void setToronAgree(boolean isAgree) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(TORON_AGREE, isAgree);
        editor.commit();
    }

    /**
     * Stored as a string under COLLEGE_ACC; getCollegeAcc returns null when unset.
     */
    public void setCollegeAcc(String acc){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(COLLEGE_ACC, acc);
        editor.commit();
    }
    public String getCollegeAcc() { return this.settings.getString(COLLEGE_ACC, null); }

    /**
     * getLectureSeq returns null when nothing has been stored.
     */
    public void setLectureSeq(String seq){
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(LECTURESEQ, seq);
        editor.commit();
    }
    public String getLectureSeq() { return this.settings.getString(LECTURESEQ, null); }

    /**
     * False until setIsVideoRecording(true) is stored.
     */
    public boolean getIsVideoRecording() { return this.settings.getBoolean(IS_VIDEO_RECORDING, false); }
    public void setIsVideoRecording(boolean isvideo) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_VIDEO_RECORDING, isvideo);
        editor.commit();
    }

    /**
     * The time is kept as an opaque string with no parsing or validation; getNoticeTime returns ""
     * when unset.
     */
    public void setNoticeTime(String time) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(NOTICE_TIME, time);
        editor.commit();
    }
    public String getNoticeTime() { return this.settings.getString(NOTICE_TIME, ""); }


    /**
     * Defaults to true, so an unset store reports that a download check is wanted.
     */
    public boolean getCheckDownload() { return this.settings.getBoolean(IS_DOWNLOAD, true); }
    public void setCheckDownload(boolean is_download) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_DOWNLOAD, is_download);
        editor.commit();
    }

    /**
     * The country code is stored as given; getCountryCode returns "" when unset.
     */
    public void setCountryCode(String code) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(COUNTRY, code);
        editor.commit();
    }
    public String getCountryCode() { return this.settings.getString(COUNTRY, ""); }

    /**
     * Logs the name through Log2.i, then stores it. The stored value is independent of the app's
     * real package, and getPackageName below is this class's own getter, not
     * Context.getPackageName.
     */
    public void setPackageName(String name) {
        Log2.i("setPackageName:"+name);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(PACKAGE_NAME, name);
        editor.commit();
    }
    public String getPackageName() { return this.settings.getString(PACKAGE_NAME, ""); }
    /**
     * getSecondDomain returns the stored value, or a fixed built-in string when nothing has been
     * stored.
     */
    public void setSecondDomain(String domain) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(SECOND_DOMAIN, domain);
        editor.commit();
    }
    public String getSecondDomain() { return this.settings.getString(SECOND_DOMAIN, "selfview"); }

    /**
     * getThirdDomain likewise falls back to the fixed string "co.kr" when nothing has been stored.
     */
    public void setThirdDomain(String domain) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(THIRD_DOMAIN, domain);
        editor.commit();
    }
    public String getThirdDomain() { return this.settings.getString(THIRD_DOMAIN, "co.kr"); }

    /**
     * getStartPoint returns "" when unset.
     */
    public void setStartPoint(String startpoint) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(START_POINT, startpoint);
        editor.commit();
    }
    public String getStartPoint() { return this.settings.getString(START_POINT, ""); }

    /**
     * False until setIsExperience(true) is stored.
     */
    public boolean getIsExperience() { return this.settings.getBoolean(IS_EXPERIENCE, false); }
    public void setIsExperience(boolean iexperience) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_EXPERIENCE, iexperience);
        editor.commit();
    }

    /**
     * getMemberType returns "" when unset.
     */
    public void setMemberType(String membertype) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(MEMBER_TYPE, membertype);
        editor.commit();
    }
    public String getMemberType() { return this.settings.getString(MEMBER_TYPE, ""); }

    /**
     * Returns 10 when unset. A stored value is returned as-is, so 0 or a negative number comes
     * back if one was stored.
     */
    public int getMinRecTime() { return this.settings.getInt(MIN_REC_TIME, 10); }
    public void setMinRecTime(int time) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putInt(MIN_REC_TIME, time);
        editor.commit();
    }

    /**
     * getGcmRegId returns "" until an id has been stored.
     */
    public void setGcmRegId(String reg_id) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(GCM_REG_ID, reg_id);
        editor.commit();
    }
    public String getGcmRegId() { return this.settings.getString(GCM_REG_ID, ""); }

    /**
     * getDeviceSerial returns "" until a serial has been stored.
     */
    public void setDeviceSerial(String serial) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(DEVICE_SERIAL, serial);
        editor.commit();
    }
    public String getDeviceSerial() { return this.settings.getString(DEVICE_SERIAL, ""); }


    /**
     * The index is kept as a string; getBestAnswerIndex returns "" when unset.
     */
    public void setBestAnswerIndex(String index) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(BEST_ANSWER_INDEX, index);
        editor.commit();
    }
    public String getBestAnswerIndex() { return this.settings.getString(BEST_ANSWER_INDEX, ""); }

    /**
     * Separate from the LANGUAGE key. getSelectLoginLanguage returns "" when unset, while
     * getLanguage returns a space.
     */
    public void setSelectLoginLanguage(String lang) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(SELECT_LOGIN_LANGUAGE, lang);
        editor.commit();
    }
    public String getSelectLoginLanguage() { return this.settings.getString(SELECT_LOGIN_LANGUAGE, ""); }

    // 설정 고화질 체크
    public boolean getIsHighQuality() {return this.settings.getBoolean(IS_HIGH_QUALITY, true);}
    /**
     * Pairs with getIsHighQuality above, which reads true until this stores false.
     */
    public void setIsHighQuality(boolean is_high_quality) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(IS_HIGH_QUALITY, is_high_quality);
        editor.commit();
    }
    /**
     * Empty string when no major has been stored.
     */
    public String  getMajor() { return this.settings.getString(MAJOR, ""); }
    public void setMajor(String major) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(MAJOR, major);
        editor.commit();
    }
    /**
     * Empty string when no student number has been stored.
     */
    public String  getStudentNumber() { return this.settings.getString(STUDENT_NUMBER, ""); }
    public void setStudentNumber(String student_number) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(STUDENT_NUMBER, student_number);
        editor.commit();
    }
    // 공개인터뷰룸의 title
    public String  getPublicInterviewroomTitle() { return this.settings.getString(PUBLIC_INTERVIEWROOM_TITLE, ""); }
    /**
     * Pairs with getPublicInterviewroomTitle above, which returns "" until a title is stored.
     */
    public void setPublicInterviewroomTitle(String public_interviewroom_title) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(PUBLIC_INTERVIEWROOM_TITLE, public_interviewroom_title);
        editor.commit();
    }

    /**
     * Reads the WHETHER_LITE key; false when unset.
     */
    public boolean isLite() {
        return this.settings.getBoolean(WHETHER_LITE, false);
    }

    public void setLite(boolean lite) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(WHETHER_LITE, lite);
        editor.commit();
    }

    /**
     * False when unset, so the interviewer video is shown by default.
     */
    public boolean isHideInterviewerVideo() {
        return this.settings.getBoolean(HIDE_INTERVIEWER_VIDEO, false);
    }

    public void setHideInterviewerVideo(boolean whether) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(HIDE_INTERVIEWER_VIDEO, whether);
        editor.commit();
    }

    // 일반과제/원격과제 구분
    public String getHomeworkType() {
        // Empty string when no homework type has been stored.
        return this.settings.getString(HOMEWORK_TYPE, "");
    }

    public void setHomeworkType(String homework_type) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(HOMEWORK_TYPE, homework_type);
        editor.commit();
    }

    /**
     * The step flags read here and below (movie interview, tendency, game, personality test) each
     * default to false and are independent keys; setting one does not change the others.
     */
    public boolean isMovieInterviewStep() {
        return this.settings.getBoolean(WHETHER_MOVIE_INTERVIEW_STEP, false);
    }
    public void setMovieInterviewStep(boolean whether) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(WHETHER_MOVIE_INTERVIEW_STEP, whether);
        editor.commit();
    }

    // 인성 면접 여부
    public boolean isTendencyStep() {
        // False until setTendencyStep(true) is stored.
        return this.settings.getBoolean(WHETHER_TENDENCY_STEP, false);
    }
    public void setTendencyStep(boolean whether) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(WHETHER_TENDENCY_STEP, whether);
        editor.commit();
    }
    // 게임 단계 여부
    public boolean isGameStep() {
        // False until setGameStep(true) is stored.
        return this.settings.getBoolean(WHETHER_GAME_STEP, false);
    }
    public void setGameStep(boolean whether) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(WHETHER_GAME_STEP, whether);
        editor.commit();
    }

    // 성향검사 테스트를 진행 하였는지 여부
    public boolean isPersonalityTestChecked() {
        // False until setPersonalityTestChecked(true) is stored.
        return this.settings.getBoolean(PERSONALITY_TEST_CHECK_STATUS, false);
    }
    public void setPersonalityTestChecked(boolean whether) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean(PERSONALITY_TEST_CHECK_STATUS, whether);
        editor.commit();
    }

    /**
     * Returns the string last written by setAes256IvKeyY unchanged; no encoding or decoding
     * happens here.
     */
    public String getAes256IvKey() {
        return this.settings.getString(AES256_IV_KEY, "");
    }

    /**
     * Writes the value read back by getAes256IvKey; callers must use this exact method name.
     */
    public void setAes256IvKeyY(String iv_key) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putString(AES256_IV_KEY, iv_key);
        editor.commit();
    }
}
