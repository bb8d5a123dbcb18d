// Part of the stand-in for the SendBird chat SDK (not served by any registry): the paging the list
// queries share. Each next() takes the following page of a fresh snapshot of the in-memory store and
// hands it over on the main thread; a page shorter than the limit is the last.
package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

abstract class PagedQuery<T> {
	interface PageCallback<T> {
		void onPage(List<T> page);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mLimit = 20;
	private int mOffset = 0;
	private boolean mHasNext = true;
	private boolean mLoading = false;
	private boolean mCancelled = false;

	abstract List<T> snapshot();

	public void setLimit(int limit) {
		mLimit = Math.max(1, limit);
	}

	public boolean hasNext() {
		return mHasNext;
	}

	public boolean isLoading() {
		return mLoading;
	}

	void loadNext(final PageCallback<T> callback) {
		mLoading = true;
		mHandler.post(new Runnable() {
			public void run() {
				mLoading = false;
				if (mCancelled)
					return;
				List<T> all = snapshot();
				int from = Math.min(mOffset, all.size());
				int to = Math.min(from + mLimit, all.size());
				List<T> page = new ArrayList<T>(all.subList(from, to));
				mOffset = to;
				mHasNext = page.size() == mLimit;
				callback.onPage(page);
			}
		});
	}

	void cancelLoad() {
		mCancelled = true;
		mLoading = false;
	}
}
