package com.lorlelix.selfview.consultant.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.R;
import com.lorlelix.util.LocalDataStore;

/**
 * Chat home: consultants, messaging channels and open chats as the three pages of
 * SendBirdChatPagerAdapter. The static fields are the SendBird credentials every chat list and
 * room logs in with; they are set here before the pages are made.
 */
public class TabChatMain extends FragmentActivity {
	/** The app's SendBird application id (not part of this source). */
	public static String appKey = "SENDBIRD_APP_ID_PLACEHOLDER";
	/** SendBird user id: the member seq, which consultants' "userid" values match. */
	public static String userId = "";
	public static String userName = "";

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_chat_main);

		LocalDataStore localDataStore = LocalDataStore.getInstance(this);
		userId = localDataStore.getMemberSeq();
		userName = localDataStore.getName();

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new SendBirdChatPagerAdapter(getSupportFragmentManager()));
		// All three pages stay alive, as the adapter never destroys them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTabMarker(position);
			}
		});

		final int[] tabs = { R.id.tabmenu1, R.id.tabmenu2, R.id.tabmenu3 };
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
		}
		showTabMarker(0);
	}

	private void showTabMarker(int position) {
		findViewById(R.id.first_tab).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.second_tab).setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.third_tab).setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
	}
}
