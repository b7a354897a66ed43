/*
 * Shows a catalog package's name, a summary of its contract template at the autopay price, and a
 * button that starts checkout for that package. The package travels as JSON in the intent:
 * createIntent serializes it and onCreate parses it back, so this screen has to be started through
 * createIntent. The layout is built in code, one vertical column.
 */
package com.weldaza.fma.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.android.util.JsonParser;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.views.widgets.MiniContractSummaryView;
import com.weldaza.foylife.R;

/**
 * The terms of an autopay contract before it is bought.
 */
public class ContractDetailsActivity extends FMAActionBarActivity {
    private static final String EXTRA_PACKAGE = "ContractDetailsActivity.EXTRA_PACKAGE";

    public static Intent createIntent(Context context, CatalogPackage catalogPackage) {
        return new Intent(context, ContractDetailsActivity.class).putExtra(EXTRA_PACKAGE, JsonParser.toJson(catalogPackage));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed once; the same object feeds the name, the summary and every checkout intent the
        // buy button builds.
        CatalogPackage contract = JsonParser.fromJson(getIntent().getStringExtra(EXTRA_PACKAGE), CatalogPackage.class);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(contract.getName());
        layout.addView(name);
        MiniContractSummaryView summary = new MiniContractSummaryView(this);
        // The summary uses the locale from the studio's stored locale setting rather than the
        // device locale, with the autopay price from the package's pricing.
        summary.setContractTemplate(contract.getContractTemplate(), contract.getPricing().getAutopayPrice(),
                LocationMBOSettings.getLocale(PreferenceStore.getInstance(this).getStudioLocale()), null);
        layout.addView(summary);
        Button buy = new Button(this);
        buy.setText(R.string.b3_menu_buy);
        // Each tap starts a new checkout for this one package; the three trailing nulls are passed
        // as they stand.
        buy.setOnClickListener(v -> startActivity(POSCheckoutActivity.newIntentForPackage(this, contract, null, null, null)));
        layout.addView(buy);
        setContentView(layout);
    }
}
