/*
 * Lets the user pick a gender on the create-account form and stores the pick in the shared field
 * state. setUpGenders refills the inherited item list and installs a new adapter over it. The
 * listener set in doSetupWidget then turns row picks into codes, which onWidgetValueChanged writes
 * to info.value.
 */
package com.weldaza.fma.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.weldaza.fma.constants.GenderOptionConstants
import com.weldaza.fma.domain.GenderOption
import com.weldaza.fma.views.fragments.adapters.CreateAccountSpinnerAdapter
import com.weldaza.fma.views.widgets.CreateAccountFieldSpinner.SpinnerItem
import com.weldaza.foylife.R

/**
 * Spinner widget for selecting gender
 */
class CreateAccountFieldGenderSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CreateAccountFieldSpinner(context, attrs, defStyleAttr) {

    /**
     * Position 0 reports the fixed string "none" instead of that row's code. Every other row
     * reports the option name stored as its code, and losing the selection reports null.
     */
    override fun doSetupWidget() {
        (widget as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent?.getItemAtPosition(position) as SpinnerItem
                // The first row stands for no selection
                if (position == 0) {
                    onWidgetValueChanged("none")
                } else {
                    onWidgetValueChanged(item.code)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                onWidgetValueChanged(null)
            }
        }
    }

    /**
     * Every value the listener reports goes straight into info.value, so null, "none" and option
     * names each replace the previous value.
     */
    override fun onWidgetValueChanged(value: String?) {
        info.value = value
    }

    /**
     * Adds gender list to spinner widget
     *
     * @param genders The gender options
     */
    fun setUpGenders(genders: List<GenderOption>) {
        // Clearing first keeps a repeated call from appending a second copy of the list. The
        // adapter built next wraps this same list, so items added later show through it.
        items.clear()

        val adapter = CreateAccountSpinnerAdapter(context, R.layout.create_account_spinner_selected_row, items)

        if (genders.isNotEmpty()) {
            val spinnerItems = ArrayList<SpinnerItem>()
            genders.forEach { option ->
                val item = SpinnerItem()
                val genderOption = GenderOptionConstants.create(option.id, option.name)
                val resource = genderOption.resource
                val value = genderOption.value

                // The label comes from the string resource when the constant has one, and
                // otherwise from its plain value. If both are null, the item keeps the name
                // SpinnerItem starts with.
                if (resource != null) {
                    item.name = context.getString(resource)
                } else if (value != null) {
                    item.name = value
                }
                // The code is the raw option name, not the shown label, so the stored value stays
                // the same whichever string the label resolves to.
                item.code = option.name
                spinnerItems.add(item)
            }

            items.addAll(spinnerItems)
            
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            adapter.notifyDataSetChanged()
        } else {
            // With no options, the spinner shows one placeholder row with an empty code and is
            // disabled below, so nothing can be picked.
            items.add(SpinnerItem().apply {
                name = context.getString(R.string.create_account_label_gender)
                code = ""
            })
            (widget as Spinner).setSelection(0)
        }

        (widget as Spinner).isEnabled = genders.isNotEmpty()
        (widget as Spinner).adapter = adapter
    }
}
