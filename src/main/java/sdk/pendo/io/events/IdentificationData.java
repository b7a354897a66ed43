/*
 * Holds the traits of a view: its class name, id, type, text, parent ids, child count, index in
 * its parent, list and drawer placement, and accessibility description. Callers fill these through
 * setters. diff compares two snapshots field by field with Commons Lang DiffBuilder and reports
 * each field that differs under its name, so a caller can see which traits changed.
 */
package sdk.pendo.io.events;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.Diffable;
import org.apache.commons.lang3.builder.ToStringStyle;

import sdk.pendo.io.models.AccessibilityData;

/**
 * What identifies a view across screens: its id, type, text and place in the hierarchy.
 */
public class IdentificationData implements Diffable<IdentificationData> {
    private String predicate;
    private String id;
    private String type;
    private String text;
    private List<String> idOfParents = new ArrayList<>();
    private int childCount;
    /**
     * -1 marks an index that was never set, which keeps it apart from the first position, 0.
     */
    private int indexInParent = -1;
    private boolean insideList;
    private boolean isList;
    private boolean insideDrawer;
    private AccessibilityData accessibilityData;

    /**
     * Stores the runtime class name of the view, such as android.widget.Button.
     */
    public void setPredicate(View view) {
        predicate = view.getClass().getName();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIdOfParents(List<String> idOfParents) {
        // Keeps the caller's list itself, so later changes to that list show up in diff.
        this.idOfParents = idOfParents;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setIndexInParent(int indexInParent) {
        this.indexInParent = indexInParent;
    }

    public void setInsideList(boolean insideList) {
        this.insideList = insideList;
    }

    public void setIsList(boolean isList) {
        this.isList = isList;
    }

    public void setInsideDrawer(boolean insideDrawer) {
        this.insideDrawer = insideDrawer;
    }

    public void setAccessibilityData(AccessibilityData accessibilityData) {
        this.accessibilityData = accessibilityData;
    }

    @Override
    public DiffResult<IdentificationData> diff(IdentificationData other) {
        // The class name is reported under the key RAPredicate. Object fields are compared with
        // equals, so two AccessibilityData values match when their description text matches.
        // Passing the same instance on both sides gives an empty result. diff reads the fields of
        // other directly, so other must not be null.
        return new DiffBuilder<>(this, other, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("RAPredicate", predicate, other.predicate)
                .append("id", id, other.id)
                .append("type", type, other.type)
                .append("text", text, other.text)
                .append("idOfParents", idOfParents, other.idOfParents)
                .append("childCount", childCount, other.childCount)
                .append("indexInParent", indexInParent, other.indexInParent)
                .append("insideList", insideList, other.insideList)
                .append("isList", isList, other.isList)
                .append("insideDrawer", insideDrawer, other.insideDrawer)
                .append("accessibilityData", accessibilityData, other.accessibilityData)
                .build();
    }
}
