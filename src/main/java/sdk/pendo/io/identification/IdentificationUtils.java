/*
 * Builds an IdentificationData fingerprint of an Android view and scores how closely two
 * fingerprints match. createIdentificationData gathers the view's predicate, optional text,
 * resource id name, ancestor id names, child count, index in parent, list and drawer flags,
 * optional accessibility data and class name. compareIdentifications diffs two fingerprints field
 * by field and turns the differing fields into a percentage and a pass flag. Both methods are
 * synchronized on the class, so concurrent calls run one at a time.
 */
package sdk.pendo.io.identification;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.tuple.Pair;

import sdk.pendo.io.actions.InsertContentDescriptionManager;
import sdk.pendo.io.events.ConditionData;
import sdk.pendo.io.events.IdentificationData;
import sdk.pendo.io.models.AccessibilityData;
import sdk.pendo.io.utilities.ConditionUtils;
import sdk.pendo.io.utilities.ListenerRegistry;
import sdk.pendo.io.utilities.ViewUtils;

public final class IdentificationUtils {
    /**
     * Anonymous ChangeListener that overrides nothing, so it has only the behavior its supertype
     * already gives.
     */
    static public ListenerRegistry.ChangeListener defaultListener = new ListenerRegistry.ChangeListener() {};


    /**
     * @return MatchPercentage and boolean true if at least 70%
     */
    public static synchronized Pair<Boolean, Integer> compareIdentifications(@NonNull IdentificationData senderIntID, @NonNull IdentificationData receiverIntID, boolean ignoreParents, @Nullable ConditionData conditionData){
        DiffResult<IdentificationData> diffResult = senderIntID.diff(receiverIntID);

        //Handle situation of Identical identification
        if(diffResult.getNumberOfDiffs() == 0 && !ConditionUtils.hasConditionData(conditionData)){
            return Pair.of(true,100);
        }

        int matchPercentage = 100;

        for (Diff<?> diffItem : diffResult.getDiffs()) {
            String fieldNameOfDiff = diffItem.getFieldName();

            //*****************//
            //Perfect Diff Case//
            //*****************//
            if ("parentId".equals(fieldNameOfDiff) || "indexInParent".equals(fieldNameOfDiff) ||
              "idOfParents".equals(fieldNameOfDiff) && !ignoreParents || "id".equals(fieldNameOfDiff)
                    || "type".equals(fieldNameOfDiff) || "RAPredicate".equals(fieldNameOfDiff)) {
                matchPercentage = 0;
                break;
            }

            //*************//
            //Average Diff Case//
            //*************//
            if ("childCount".equals(fieldNameOfDiff)) {
                matchPercentage = matchPercentage - 5;
            }
        }

        // Passes at 70 or more, so a score of 0 from a decisive diff always fails.
        return Pair.of(matchPercentage >= 70, matchPercentage);

    }

    /**
     * This method should collect IdentificationData from view we get as input
     * should create IdentificationData: ID, type, text, idOfParents, childCount, indexInParent, insideList, isList, insideDrawer, accessibilityData
     * @param input a View that was pressed
     * @return IdentificationData of the specific view
     */
    public static synchronized IdentificationData createIdentificationData(@Nullable View input, Boolean isTextOption, Boolean isAccessibilityOption){

        IdentificationData senderIntID = new IdentificationData();

        // A null view yields an empty fingerprint with nothing set.
        if (input == null) {
            return senderIntID;
        }
        senderIntID.setPredicate(input);

        // EditText is excluded, so typed input is never recorded as text.
        if (isTextOption && input instanceof TextView && !(input instanceof EditText)) {
            TextView textView = (TextView) input;
            senderIntID.setText(textView.getText().toString());
        }
        // When an inner TextView exists its trimmed text replaces any text set just above.
        if (isTextOption && ViewUtils.hasInnerTextView(input)) {
            TextView textView = ViewUtils.getInnerTextView(input);
            if (textView != null && textView.getText() != null) {
                String text = textView.getText().toString().trim();
                senderIntID.setText(text);
            }
        }

        if (input.getId() != View.NO_ID) {
            String id = ViewUtils.getViewIdName(input);
            if (id != null) {
                senderIntID.setId(id);
            }
        }
        // Walks every ancestor up to the root, skipping non-View parents and unnamed views, so the
        // list runs from nearest parent outward.
        ViewParent walker = input.getParent();

        ArrayList<String> parentList = new ArrayList<>();
        while (walker != null) {
            if (walker instanceof View) {
                String id = ViewUtils.getViewIdName((View) walker);
                if (id != null) {
                    parentList.add(id);
                }
            }
            walker = walker.getParent();
        }
        senderIntID.setIdOfParents(parentList);

        // Child count is set only for ViewGroups and stays unset for leaf views.
        if (input instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) input;
            int count = container.getChildCount();
            senderIntID.setChildCount(count);
        }
        if (ViewUtils.isInsideList(input)) {
            senderIntID.setInsideList(true);
        }

        ViewParent parent = input.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(input);
            // indexOfChild returns -1 when the view is not among the group's children, in which
            // case the index is left unset.
            if (index != -1) {
                senderIntID.setIndexInParent(index);
            }
        }

        // This check takes no view, so its result does not depend on the input.
        if (ViewUtils.isInsideDrawer()) {
            senderIntID.setInsideDrawer(true);
        }

        if (ViewUtils.isList(input)) {
            senderIntID.setIsList(true);
        }

        if(isAccessibilityOption){
            AccessibilityData accessibilityData = InsertContentDescriptionManager.getInstance().getAccessibilityData(input);
            if (accessibilityData != null) {
                senderIntID.setAccessibilityData(accessibilityData);
            }
        }

        // The simple class name is one of the fields whose mismatch makes a comparison score 0.
        senderIntID.setType(input.getClass().getSimpleName());
        return senderIntID;
    }

}
