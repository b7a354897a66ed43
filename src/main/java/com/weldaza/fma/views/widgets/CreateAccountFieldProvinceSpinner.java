package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.weldaza.fma.views.fragments.adapters.CreateAccountSpinnerAdapter;
import com.weldaza.foylife.R;
import com.galrelor.domain.WorldRegionProvince;

import java.util.ArrayList;

public class CreateAccountFieldProvinceSpinner extends CreateAccountFieldSpinner
{

    public CreateAccountFieldProvinceSpinner(Context context)
    {
        super(context);
    }

    public CreateAccountFieldProvinceSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CreateAccountFieldProvinceSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setUpProvinces(WorldRegionProvince[] provinces)
    {
        // Make sure the list of items is empty
        items.clear();

        final CreateAccountSpinnerAdapter adapter = new CreateAccountSpinnerAdapter(getContext(), R.layout.create_account_spinner_selected_row, items);

        // Check to see if any provinces were returned if so add them to the list otherwise
        // set a label to "No province to select"
        if (provinces.length > 0)
        {
            ArrayList<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
            for (WorldRegionProvince province : provinces)
            {
                SpinnerItem newProvince = new SpinnerItem();
                newProvince.setName(province.getName());
                newProvince.setCode(province.getCode());
                spinnerItems.add(newProvince);
            }

            setItems(spinnerItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        else
        {
            SpinnerItem noProvince = new SpinnerItem();
            noProvince.setName(getContext().getString(R.string.create_account_label_no_province_to_select));
            noProvince.setCode("");
            items.add(noProvince);
        }

        // If there is more than one province then enable the control
        widget.setEnabled(provinces.length > 1);
        widget.setAdapter(adapter);
    }
}
