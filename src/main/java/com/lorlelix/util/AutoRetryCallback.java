package com.lorlelix.util;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit callback that sends a failed call again, up to TOTAL_RETRIES more times, and then
 * hands the last failure to onFinalFailure. Responses, successful or not, go to onResponse as
 * usual; only failures (no response at all) are retried.
 */
public abstract class AutoRetryCallback<T> implements Callback<T> {
	public static final int TOTAL_RETRIES = 3;
	private int retryCount = 0;

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		Log2.w("onFailure:" + t.getMessage());
		if (retryCount++ < TOTAL_RETRIES) {
			Log2.i("Retrying... (" + retryCount + " out of " + TOTAL_RETRIES + ")");
			// A Retrofit call runs only once, so each retry sends a clone.
			call.clone().enqueue(this);
		} else {
			onFinalFailure(call, t);
		}
	}

	public abstract void onFinalFailure(Call<T> call, Throwable t);
}
