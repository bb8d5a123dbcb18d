/*
 * Builds the fixed set of pages for a room's detail pager: an explanation page, an answer-count
 * page, a web chart page and, when adminFlag is 4, a web page for sending. All fragments are
 * created once in the constructor and kept in arrTabList, so getItem only returns them and the
 * empty destroyItem keeps the pager from tearing them down. Web addresses follow the stored login
 * language and school settings; the send page carries the member sequence encrypted and
 * URL-encoded, while the chart page sends it unchanged.
 */
package com.lorlelix.selfview.interviewroom;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.LocalDataStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class InterviewroomDetailPagerAdapter extends FragmentPagerAdapter {

    private Context _context;

    private ArrayList<Fragment> arrTabList = new ArrayList<>();
    private LocalDataStore localDataStore;

    public InterviewroomDetailPagerAdapter( InterviewClassroomDetail classroomDetail, FragmentManager fm, ArrayList<DaoInterviewClassroomQuestion2> listClassroom, String seq, String explain, int adminFlag) {
        super(fm);
        this._context = classroomDetail;

        localDataStore = LocalDataStore.getInstance(_context);

        arrTabList.add(TabExplainFragment.newInstance(classroomDetail, explain));
        arrTabList.add(TabAnswerCountFragment.newInstance(classroomDetail, listClassroom));

        arrTabList.add(TabWebFragment.newInstance(classroomDetail, getChartUrl(seq), false));

        // adminFlag 4 gives four pages; any other value gives three.
        if (adminFlag == 4) {
            arrTabList.add(TabWebFragment.newInstance(classroomDetail, getSendUrl(seq), true));
        }

    }

    @Override
    public Fragment getItem(int position) {
        return arrTabList.get(position);
    }

    @Override
    public int getCount() {
        return arrTabList.size();
    }

    /**
     * Left empty so pages are never destroyed when swiped out of range and keep their loaded
     * state.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Index 3 is the send page, which exists only when adminFlag was 4; with three pages get(3)
     * throws IndexOutOfBoundsException.
     */
    public void reload() {
        TabWebFragment fragment = (TabWebFragment) arrTabList.get(3);
        fragment.reload();
    }

    /**
     * Room and member sequences are appended unencrypted, e.g. seq "12" and member "7" give
     * "?roomseq=12&userseq=7" after the page address.
     */
    private String getChartUrl(String seq) {

        String chartPage;

        if(localDataStore.getSelectLoginLanguage().equals("CN")){
            chartPage = "https://203.0.113.10/ir/mobile/chartmobile.html";
        }else{
            chartPage = ("https://" + localDataStore.getSchoolCode() + ".service-host.co.kr.example/ir/mobile/chartmobile.html").replace("co.kr", localDataStore.getThirdDomain());
        }

        return String.format("%s?roomseq=%s&userseq=%s", chartPage, seq, localDataStore.getMemberSeq());
    }

    /**
     * Both sequences are encrypted with the same key; only the room value is then URL-encoded, and
     * the member ciphertext goes into the query as it is.
     */
    private String getRankUrl(String seq) {

        String encodedRoomseq = "";
        String encodedUserseq = "";

        try{
            // Any exception is only printed, leaving the affected value at its initial value.
            encodedRoomseq = AES256Cipher.AES_Encode(seq, "PLACEHOLDER_AES256_KEY_RANK_0002");
            encodedUserseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "PLACEHOLDER_AES256_KEY_RANK_0002");
        }catch (InvalidKeyException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }catch (BadPaddingException e) {
            e.printStackTrace();
        }
        String mDataSeq = encodedRoomseq;
        try {
            mDataSeq      = URLEncoder.encode(encodedRoomseq,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String chartPage;
        // Same host choice as getChartUrl: fixed for "CN", otherwise school code with "co.kr"
        // replaced by the third domain.
        if(localDataStore.getSelectLoginLanguage().equals("CN")){
            chartPage = "https://203.0.113.10/ir/mobile/ranking.html";
        }else{
            chartPage = ("https://" + localDataStore.getSchoolCode() + ".service-host.co.kr.example/ir/mobile/ranking.html").replace("co.kr", localDataStore.getThirdDomain());

        }
        return String.format("%s?roomseq=%s&userseq=%s", chartPage, mDataSeq, encodedUserseq);
    }


    /**
     * The room sequence goes in unchanged, while the member sequence is encrypted with its own key
     * and then URL-encoded so it can sit in the query string.
     */
    private String getSendUrl(String seq) {

        String encodedUserseq = "";

        try {
            encodedUserseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "PLACEHOLDER_AES256_KEY_SEND_0003");
        }catch (InvalidKeyException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }catch (BadPaddingException e) {
            e.printStackTrace();
        }
        String mDataUserSeq = encodedUserseq;
        try {
            // If UTF-8 encoding fails, the raw ciphertext is used as is.
            mDataUserSeq = URLEncoder.encode(encodedUserseq,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }



        String irsend;
        if(localDataStore.getSelectLoginLanguage().equals("CN")){
            irsend = "https://203.0.113.10/ir/mobile/irsend.html";
        }else{
            irsend = ("https://" + localDataStore.getSchoolCode() + ".service-host.co.kr.example/ir/mobile/irsend.html").replace("co.kr", localDataStore.getThirdDomain());

        }

        return String.format("%s?roomseq=%s&userseq=%s", irsend, seq, mDataUserSeq);
    }


}
