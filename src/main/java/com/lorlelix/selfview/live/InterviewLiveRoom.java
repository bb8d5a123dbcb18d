package com.lorlelix.selfview.live;

/**
 * Live interview room started from ListInterviewLiveRoom. Like InterviewLiveActivity it joins the
 * session held in OpenTokConfig and reads the room seq from the "seq" extra, so it is that screen
 * under the name its caller uses.
 */
public class InterviewLiveRoom extends InterviewLiveActivity {
}
