package com.lorlelix.util;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit client for the logged-in school's host (school code as subdomain, "co.kr" swapped for
 * the school's third domain). Replies come back as raw Strings; 3-second timeouts as elsewhere.
 */
public class APIRequest {

	public static Retrofit getClient(Context context) {
		LocalDataStore localDataStore = LocalDataStore.getInstance(context);
		String baseUrl = ("https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example")
				.replace("co.kr", localDataStore.getThirdDomain());
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(3, TimeUnit.SECONDS)
				.readTimeout(3, TimeUnit.SECONDS)
				.writeTimeout(3, TimeUnit.SECONDS)
				.build();
		return new Retrofit.Builder().baseUrl(baseUrl).client(client)
				.addConverterFactory(ScalarsConverterFactory.create())
				.build();
	}
}
