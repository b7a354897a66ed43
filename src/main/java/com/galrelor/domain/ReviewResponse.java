/*
 * Read-only reply to a review: long ids like Rating's, the reply text, the reply date and an
 * isDeleted flag, all exposed through getters only.
 */
package com.galrelor.domain;

import java.util.Date;

public class ReviewResponse {

    private long id;
    private long reviewId;
    private String responseText;
    private Date dateRespondedDate;
    private boolean isDeleted;

    public long getId() {
        return id;
    }

    public long getReviewId() {
        return reviewId;
    }

    public String getResponseText() {
        return responseText;
    }

    public Date getDateRespondedDate() {
        return dateRespondedDate;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
