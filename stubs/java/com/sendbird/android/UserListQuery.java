// Stand-in for the SendBird chat SDK's UserListQuery (not served by any registry): pages through the
// users SendBird keeps in memory.
package com.sendbird.android;

import com.sendbird.android.model.User;

import java.util.List;

public class UserListQuery extends PagedQuery<User> {

	public interface UserListQueryResult {
		void onResult(List<User> users);

		void onError(SendBirdException e);
	}

	UserListQuery() {
	}

	@Override
	List<User> snapshot() {
		return SendBird.snapshotUsers();
	}

	public void next(final UserListQueryResult result) {
		loadNext(new PageCallback<User>() {
			public void onPage(List<User> page) {
				result.onResult(page);
			}
		});
	}
}
