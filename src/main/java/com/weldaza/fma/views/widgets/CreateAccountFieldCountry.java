/*
 * Country spinner field that maps the selected spinner item's code to one of the
 * WorldRegionCountry entries passed to setCountries. On each selection it notifies the country
 * listener only when the country differs from the previous one, then reports that country's code
 * as the field value. The lookup iterates the countries array, so setCountries must be called
 * before any selection.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weldaza.fma.domain.view.CreateAccountViewDomain;
import com.galrelor.domain.WorldRegionCountry;

public class CreateAccountFieldCountry extends CreateAccountFieldSpinner {
	private WorldRegionCountry[] countries;
	private WorldRegionCountry previousSelection;
    
	private CreateAccountViewDomain.WorldRegionListener countryChangeListener;
	
    public CreateAccountFieldCountry(Context context) {
	    super(context);
    }

	public CreateAccountFieldCountry(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public CreateAccountFieldCountry(Context context, AttributeSet attrs,
	        int defStyle) {
	    super(context, attrs, defStyle);
    }
	
    @Override
    protected void doSetupWidget() {
		widget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> adapterView, View view,
	                int position, long id) {
				// While no listener is set, selections are ignored completely: neither
				// previousSelection nor the field value is updated.
				if (countryChangeListener != null) {
					SpinnerItem item = (SpinnerItem) adapterView.getItemAtPosition(position);
					String name = item.getCode();
					WorldRegionCountry country = getItemForName(name);
					if (country != null) {
						// Selecting the same country again skips the listener, but the value is
						// still reported and previousSelection is refreshed.
						if (!country.equals(previousSelection)) {
							countryChangeListener.onCountrySelected(country);
						}
						previousSelection = country;
						onWidgetValueChanged(country.getCode());
					}
				}
            }


	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        	// nothing
	        	
	        }
        });
    }
    
	private WorldRegionCountry getItemForName(String name) {
		for (WorldRegionCountry country : countries) {
			// The code match ignores case and the first match wins; a null name or no match
			// returns null, and the selection is then dropped.
			if (name != null && name.compareToIgnoreCase(country.getCode()) == 0) {
				return country;
			}
		}
		return null;
	}

	public void setCountries(WorldRegionCountry[] countries) {
		this.countries = countries;
    }
	
	public void setOnCountryChangedListener(
			CreateAccountViewDomain.WorldRegionListener listener) {
		countryChangeListener = listener;
    }
}
