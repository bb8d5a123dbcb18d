package com.lorlelix.util;

import android.content.Context;

import java.io.File;

/**
 * Intent extra keys shared by the account screens, the memo save path, and the movie folders
 * under the app's external files dir. Each folder has a "Temp" twin that a folder is renamed to
 * before it is deleted. The folders are only named here; screens create them when they write.
 */
public class Config {
	public static final boolean DEVELOPER_MODE = false;

	public static final String UNIV_CODES_KEY = "univ_codes";
	public static final String HIGHSCHOOL_CODES_KEY = "highschool_codes";
	public static final String COMPANY_CODES_KEY = "company_codes";
	public static final String SCHOOL_CODES_KEY = "school_codes";
	public static final String JSON_DATA_KEY = "json_data";
	public static final String ID_KEY = "id";

	/** Path (on the school's host) that saves an interview room answer memo. */
	public static final String SaveMemo = "/ir/ajax/irtext_save.ajax.php";

	private static Config instance;
	private final Context app;
	private final File baseDir;

	private Config(Context app) {
		this.app = app;
		File dir = app.getExternalFilesDir(null);
		// Without external storage the app's internal files dir stands in.
		baseDir = dir != null ? dir : app.getFilesDir();
	}

	/** One instance per application. */
	public static synchronized Config getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.app != app)
			instance = new Config(app);
		return instance;
	}

	private String dir(String name) {
		return new File(baseDir, name).getAbsolutePath();
	}

	/** Answers recorded for the current question set. */
	public String getExternalMovieDir() { return dir("movie"); }
	public String getExternalMovieDirTemp() { return dir("movie_temp"); }

	/** Answers recorded in the trial (example) interview. */
	public String getExternalMovieExampleDir() { return dir("movie_example"); }
	public String getExternalMovieExampleDirTemp() { return dir("movie_example_temp"); }

	/** Answers recorded in landscape interview recording. */
	public String getExternalInterviewRecordingMovieDir() { return dir("movie_interview_recording"); }
	public String getExternalInterviewRecordingMovieDirTemp() { return dir("movie_interview_recording_temp"); }

	/** Downloaded question videos. */
	public String getExternalQuestionVideoDir() { return dir("question_video"); }
}
