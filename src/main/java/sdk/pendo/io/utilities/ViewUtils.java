/*
 * Static checks on Android views. They find a TextView below a view group, read the resource entry
 * name of a view's id, and tell whether a view is a list or sits inside one. Missing information
 * gives null or false instead of an exception.
 */
package sdk.pendo.io.utilities;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean hasInnerTextView(View view) {
        return getInnerTextView(view) != null;
    }

    /**
     * Returns the first TextView among the descendants of a view group.
     */
    public static TextView getInnerTextView(View view) {
        // A view that is not a group, including a TextView itself, has no descendants, so the
        // result is null.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search is depth-first in child order, so the whole subtree of the first child is
            // searched before the second child is looked at.
            TextView textView = child instanceof TextView ? (TextView) child : getInnerTextView(child);
            if (textView != null) {
                return textView;
            }
        }
        return null;
    }

    public static String getViewIdName(View view) {
        // A view without an id, or with an id that has no resource entry, gives null.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static boolean isList(View view) {
        return view instanceof AdapterView || view instanceof RecyclerView;
    }

    public static boolean isInsideList(View view) {
        // Climbs through every ancestor, so a view nested at any depth under an AdapterView or
        // RecyclerView counts, not only a direct child.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof View && isList((View) parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app has no navigation drawer.
     */
    public static boolean isInsideDrawer() {
        return false;
    }
}
