/*
 * Feeds a ViewPager three fixed pages built once in the constructor, in this order: the consultant
 * list, the message list and the open chat list. Positions 0 to 2 index that list directly.
 */
package com.lorlelix.selfview.consultant.message;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SendBirdChatPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> arrTabList = new ArrayList<Fragment>();

    public SendBirdChatPagerAdapter(FragmentManager fm) {
        super(fm);

        arrTabList.add(SelfviewConsultantListActivity.newInstance());
        arrTabList.add(MessageListActivity.newInstance());
        arrTabList.add(OpenChatListActivity.newInstance());

    }

    @Override
    public Fragment getItem(int position) {

        return arrTabList.get(position);
    }

    /**
     * Left empty, so pages are never detached when they scroll off and each fragment keeps its
     * view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return arrTabList.size();
    }
}
