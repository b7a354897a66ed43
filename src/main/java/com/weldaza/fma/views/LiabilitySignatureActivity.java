/*
 * Shows a liability release's text above a signature pad and uploads the drawn signature for the
 * given site when the sign button is tapped. The pad, the started flag and the PNG file come from
 * SignatureEntryActivity. A successful upload finishes the screen with RESULT_OK; a file error or
 * an upload error is shown in a dialog and the screen stays open.
 */
package com.weldaza.fma.views;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.domain.LiabilityRelease;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.foylife.R;

import java.io.IOException;

import app.api.request.ApiManager;

public class LiabilitySignatureActivity extends SignatureEntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liability_signature);
        setTitle(R.string.sign_waiver);

        final DialogHelper dialogHelper = new DialogHelper(this);
        final Bundle extras = getIntent().getExtras();
        // A missing release leaves the text view empty, and a missing site id reads as 0.
        LiabilityRelease release = extras.getParcelable("KEY_BUNDLE_LIABILITY_RELEASE");
        final int siteId = extras.getInt("KEY_BUNDLE_SITEID");
        ((TextView) findViewById(android.R.id.text1)).setText(release != null ? release.getText() : null);
        ((ViewGroup) findViewById(android.R.id.widget_frame)).addView(createSignatureView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button signButton = findViewById(android.R.id.button1);
        signButton.setOnClickListener(v -> {
            // Taps before any stroke has begun do nothing, so an untouched pad is not uploaded.
            if (!signatureStarted) {
                return;
            }
            try {
                // saveSignature can throw before any upload starts, which the catch below reports;
                // failures of the upload itself come back through the error callback instead.
                ApiManager.getInstance().getBookingApi().uploadFile(saveSignature(), siteId, response -> {
                    setResult(RESULT_OK);
                    finish();
                }, error -> dialogHelper.showError(error));
            } catch (IOException e) {
                dialogHelper.showError(e);
            }
        });
    }
}
