package com.lorlelix.selfview;

/**
 * Send screen of the phone-login branch in Recording2 and Recording2HighQuality. It takes the same
 * extras as A_SendVideo (subject, question_cnt, endtime, list) and sends the same way;
 * UploadActivity then branches on the login mode itself.
 */
public class C_SendVideo extends A_SendVideo {
}
