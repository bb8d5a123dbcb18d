/*
 * Sets up multidex and the image loader when the application starts, then watches activity starts
 * to run an update check. When the main tab or login activity starts, getAppVer asks a fixed host
 * for the latest version. If the comparator ranks that version above the installed versionName, a
 * non-cancelable dialog sends the user to the store listing. registerPushID posts device and
 * member identifiers from LocalDataStore to a host built from the stored school code. Both
 * requests run asynchronously through RetrofitService on a fresh client with 3-second timeouts and
 * only log their outcome.
 */
package com.lorlelix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoVideoInterviewCategory;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SelfviewApplication extends MultiDexApplication {
	static final boolean DEVELOPER_MODE = false;

    private LocalDataStore localDataStore;
    public JSONObject jsonObjectInterviewResultAnswersetRating;
    public int reviewQuestionEndTime = 0;
    public ArrayList<QuestionInfo> reviewQuestionList;
    public ArrayList<String> arListFile;
    public ArrayList<String> arListSeq;
    public ArrayList<DaoPracticeInterviewCategory3> arListDaoPracticeInterviewCategory3s;
    public ArrayList<DaoPracticeInterviewCategory3> SelectedarListDaoPracticeInterviewCategory3s;
    public ArrayList<DaoVideoInterviewCategory> arListVideoInterviewCategory;
    /**
     * Static and created lazily on the first successful version reply, then reused by later
     * checks.
     */
    private static VersionComparator cmp;


    @Override
	public void onCreate() {

		super.onCreate();
		initImageLoader(getApplicationContext());

        registerActivityLifecycleCallbacks(new SelfviewApplication.MyActivityLifecycleCallbacks());
        // registerPushID dereferences localDataStore, so it must not run before this assignment.
        localDataStore = LocalDataStore.getInstance(this);
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that startup code can load classes
        // from secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Runs loader threads two steps below normal priority, serves the newest queued request first,
     * names disk cache files by MD5 hash and keeps one size per image in memory.
     */
    public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		//  ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging() // Not necessary in common
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * An inner class, so its callbacks can reach getAppVer on this application; only
	 * onActivityStarted has a body.
	 */
	public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private int running = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
			Log2.i("onActivityStarted:" + activity.getLocalClassName());
			// getLocalClassName gives the name relative to the package, so this matches only these
			// two classes placed directly in the app package. The check repeats on every start,
			// including returns from the background.
			if(activity.getLocalClassName().equals("TabMain") || activity.getLocalClassName().equals("LoginAccountActivity"))
            	getAppVer(activity);
		}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

    }

    /**
     * Builds a new client and Retrofit on each call. enqueue returns at once, and Retrofit
     * delivers the callbacks on the Android main thread, which is what allows onResponse to show
     * dialogs.
     */
    private void getAppVer(final Activity activity) {

		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(3, TimeUnit.SECONDS)
				.readTimeout(3, TimeUnit.SECONDS)
				.writeTimeout(3, TimeUnit.SECONDS)
				.build();
		Retrofit retrofit = new Retrofit.Builder().baseUrl("https://demo.app-host.example").client(client)
				.addConverterFactory(ScalarsConverterFactory.create())
				.build();
		RetrofitService retrofitService = retrofit.create(RetrofitService.class);
		HashMap<String, Object> params = new HashMap<>();
		params.put("appname", "selfview");
		params.put("ostype", "Android");
		retrofitService.getAppVer(params).enqueue(new AutoRetryCallback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (response.isSuccessful()) {
					String result = response.body();
					Log2.i("result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optString returns an empty string when version is missing, and that
						// value still goes to the comparator.
						String verServer = jsonObject.optString("version");
						Log2.i("verServer:" + verServer);

						PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						String verApp = packageInfo.versionName;

						if(cmp == null)
							cmp = new VersionComparator();
						// The dialog appears only when compare(server, app) is positive. Invalid
						// JSON, a missing package entry or any exception while showing the dialog
						// all land in the catch below.
						if(cmp.compare(verServer, verApp) > 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							// Not cancelable, so back cannot dismiss it and the confirm button is
							// the only way out.
							builder.setMessage("최신 버전 앱이 출시 됐습니다. 업데이트 후 이용하시기 바랍니다. ")
									.setCancelable(false)
									.setPositiveButton(getString(R.string.button_Confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											Intent i = new Intent(Intent.ACTION_VIEW);
											i.addCategory(Intent.CATEGORY_DEFAULT);
											// A market: URI opens the store listing for this
											// package, and NEW_TASK starts the store in its own
											// task.
											i.setData(Uri.parse("market://details?id=" + getPackageName()));
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											// resolveActivity returns null when no installed app
											// handles the URI; the fallback dialog's confirm only
											// finishes the activity.
											if (i.resolveActivity(getPackageManager()) == null) {
												AlertDialog.Builder builder = new AlertDialog.Builder(activity);
												builder.setMessage("'구글플레이' 앱을 찾을 수 없습니다.")
														.setCancelable(false)
														.setPositiveButton(getString(R.string.button_Confirm), (dialog1, id2) -> activity.finish());
												AlertDialog alert = builder.create();
												alert.show();
											} else {
												activity.startActivity(i);
												activity.finish();
											}
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					} catch (Exception e) {
						Log2.e("error:" + e.getMessage());
					}
				}
			}

			@Override
			public void onFinalFailure(Call<String> call, final Throwable t) {
				Log2.e("onFinalFailure:" + t.getMessage());
			}
		});
	}

	public void registerPushID() {
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(3, TimeUnit.SECONDS)
				.readTimeout(3, TimeUnit.SECONDS)
				.writeTimeout(3, TimeUnit.SECONDS)
				.build();
		String baseUrl ="https://" + localDataStore.getSchoolCode() + ".app-host.example";
		Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
				.client(client).addConverterFactory(ScalarsConverterFactory.create())
				.build();

		RetrofitService retrofitService = retrofit.create(RetrofitService.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uniqueid", localDataStore.getDeviceSerial());
        params.put("userseq", localDataStore.getMemberSeq());
        params.put("deviceid", localDataStore.getGcmRegId());
        params.put("type", "android");

		// The reply is only logged and nothing is stored, so the caller gets no signal of success
		// or failure.
		retrofitService.registerPushID(params).enqueue(new AutoRetryCallback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (response.isSuccessful()) {
					String result = response.body();
					Log2.i("result:" + result);
				}
			}

			@Override
			public void onFinalFailure(Call<String> call, final Throwable t) {
				Log2.e("onFinalFailure:" + t.getMessage());
			}
		});
	}
}
