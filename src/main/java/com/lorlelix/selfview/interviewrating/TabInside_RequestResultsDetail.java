package com.lorlelix.selfview.interviewrating;

/**
 * Detail of one requested rating. TabInside_RequestResultsList passes the same extras (list,
 * list2, counts, percents, position, subject) that TabInside_RatingResultsDetail reads, so the
 * screen is that one under the name its caller uses.
 */
public class TabInside_RequestResultsDetail extends TabInside_RatingResultsDetail {
}
