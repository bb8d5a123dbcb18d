/*
 * Drives AutoRetryCallback with a scripted Call that fails a set number of times and then
 * succeeds, all on the calling thread, so counts can be checked as soon as enqueue returns. The
 * retrying comes from AutoRetryCallback's own onFailure, which Recorder does not override;
 * Recorder only counts what reaches onResponse and onFinalFailure.
 */
package com.lorlelix.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoRetryCallbackTest {

	/** A call that fails the first `failures` sends (each clone shares the count), then succeeds. */
	static class FakeCall implements Call<String> {
		/**
		 * A one-element array, so that every clone made for a retry bumps the same counter; an int
		 * field would restart at 0 in each clone.
		 */
		final int[] sends;
		final int failures;

		FakeCall(int[] sends, int failures) {
			this.sends = sends;
			this.failures = failures;
		}

		@Override public void enqueue(Callback<String> callback) {
			// Pre-increment makes the count 1-based: sends 1 to failures fail with message "fail
			// n", and later sends succeed.
			if (++sends[0] <= failures)
				callback.onFailure(this, new IOException("fail " + sends[0]));
			else
				callback.onResponse(this, Response.success("ok"));
		}
		@Override public Call<String> clone() { return new FakeCall(sends, failures); }
		@Override public Response<String> execute() { throw new UnsupportedOperationException(); }
		@Override public boolean isExecuted() { return sends[0] > 0; }
		@Override public void cancel() { }
		@Override public boolean isCanceled() { return false; }
		@Override public Request request() { return new Request.Builder().url("https://localhost/").build(); }
		@Override public Timeout timeout() { return Timeout.NONE; }
	}

	static class Recorder extends AutoRetryCallback<String> {
		int responses;
		int finalFailures;
		String lastError;

		@Override public void onResponse(Call<String> call, Response<String> response) { responses++; }
		@Override public void onFinalFailure(Call<String> call, Throwable t) { finalFailures++; lastError = t.getMessage(); }
	}

	@Test
	public void givesUpAfterTotalRetriesThenCallsOnFinalFailureOnce() {
		int[] sends = {0};
		Recorder r = new Recorder();
		new FakeCall(sends, Integer.MAX_VALUE).enqueue(r);
		// Every send fails, so the count is one first send plus TOTAL_RETRIES retries, and
		// lastError must be the last send's message.
		assertEquals(1 + AutoRetryCallback.TOTAL_RETRIES, sends[0]);
		assertEquals(1, r.finalFailures);
		assertEquals(0, r.responses);
		assertEquals("fail " + sends[0], r.lastError);
	}

	@Test
	public void successWithinRetriesReachesOnResponseOnly() {
		int[] sends = {0};
		Recorder r = new Recorder();
		// With N = TOTAL_RETRIES, sends 1 to N fail and send N + 1, the last one allowed, returns
		// ok.
		new FakeCall(sends, AutoRetryCallback.TOTAL_RETRIES).enqueue(r);
		assertEquals(1 + AutoRetryCallback.TOTAL_RETRIES, sends[0]);
		assertEquals(1, r.responses);
		assertEquals(0, r.finalFailures);
	}
}
