/*
 * AlertDialog builder created with a theme. setTitleRes sets the title from a string resource and
 * returns this builder type, so calls can be chained.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.StringRes;

public class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogBuilder setTitleRes(@StringRes int titleRes) {
        setTitle(titleRes);
        return this;
    }
}
