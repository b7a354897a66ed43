/*
 * Holds one review as read: its rating value and text, an optional reply, vote counts, and the
 * site, location, staff, user and visit it refers to. Every field is private and exposed only
 * through a getter, with no setters or constructor, so instances are read-only once built.
 */
package com.galrelor.domain;

import java.util.Date;

public class Rating {

    private long id;
    private int rating;
    private int reviewTypeId;
    private String reviewText;
    /**
     * Nested reply object, which carries its own isDeleted flag.
     */
    private ReviewResponse reviewResponse;
    private Date createdDate;
    /**
     * Up and down votes are kept as two separate counts; no net score is stored.
     */
    private int upVotes;
    private int downVotes;
    private int siteId;
    private int locationId;
    private int masterLocationId;
    private int staffId;
    private String staffName;
    private int userId;
    private String userFirstName;
    private String userLastName;
    private String userImageUrl;
    /**
     * visitId is a long like id, while the site, location, staff and user ids are ints.
     */
    private long visitId;
    private String visitName;

    public long getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public int getReviewTypeId() {
        return reviewTypeId;
    }

    public String getReviewText() {
        return reviewText;
    }

    public ReviewResponse getReviewResponse() {
        return reviewResponse;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public int getUpVotes() {
        return upVotes;
    }

    public int getDownVotes() {
        return downVotes;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getLocationId() {
        return locationId;
    }

    public int getMasterLocationId() {
        return masterLocationId;
    }

    public int getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public long getVisitId() {
        return visitId;
    }

    public String getVisitName() {
        return visitName;
    }
}
