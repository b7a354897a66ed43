package com.weldaza.fma.model.views;

/**
 * A row of a reservation summary: a title, its text and whether it opens more.
 */
public class ReservationCellInfo {
    private String title;
    private String text;
    private boolean showArrow;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
