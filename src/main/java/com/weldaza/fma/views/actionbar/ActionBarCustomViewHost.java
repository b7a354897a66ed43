/*
 * Contract for a component that holds a custom action bar view, set either from a layout resource
 * id or from a view instance.
 */
package com.weldaza.fma.views.actionbar;

import android.view.View;

public interface ActionBarCustomViewHost {

	public void setCustomViewResource(int viewResourceId);

    public View getCustomView();

    public void setActionBarCustomView(View view);
    
}
