/*
 * A sign-up form field whose widget is an inflated linear layout holding a web view for the
 * agreement HTML and a button that starts signing. setWidgetValue reports the value, then shows
 * the button as signed and disabled when the value is "true" in any letter case, or as enabled and
 * unsigned otherwise, including null. Hints are ignored, and the invalid state is shown as an
 * error on the button.
 */
package com.weldaza.fma.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.foylife.R;

import java.util.Locale;

/**
 * Agreement field showing the agreement text in a webview with a signature button
 */
public class CreateAccountFieldAgreeText extends CreateAccountFieldView<LinearLayout> {
	private WebView webView;	
	private Button launchSignature;
	
	public CreateAccountFieldAgreeText(Context context) {
	    super(context);
    }

    public CreateAccountFieldAgreeText(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

    public CreateAccountFieldAgreeText(Context context, AttributeSet attrs,
	        int defStyle) {
	    super(context, attrs, defStyle);
    }

	@SuppressLint("InflateParams")
	@Override
    protected LinearLayout createWidget() {
        // Inflated with a null parent, so layout parameters on the XML root are not applied here;
        // the lint warning for that is suppressed above.
        return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.create_account_agree_text,null);
    }

	@Override
    protected void doSetupWidget() {
		// findViewById searches this view's descendants, so these lookups return views only if the
		// inflated widget is already attached under this view.
		webView =  (WebView) findViewById(R.id.webView);
		
		launchSignature = (Button) findViewById(R.id.launch_signature);
		ButtonStyler.applyButtonStyle(launchSignature, ContextCompat.getColor(getContext(), R.color.neutralAction));
    }

	@Override
    protected void setWidgetHint(String hint) {
		// ignore
    }

	@Override
    public void setWidgetValue(String value) {
		onWidgetValueChanged(value);
		
		// Lowercasing with Locale.US keeps "TRUE" matching "true" whatever the device locale's
		// case rules are.
		if(value != null && "true".equals(value.toLowerCase(Locale.US))) {
			launchSignature.setEnabled(false);
			launchSignature.setText(R.string.waiver_signed);

		} else {
			launchSignature.setEnabled(true);
			launchSignature.setText(R.string.sign_waiver);
		}
    }
	
	public WebView getWebView() {
		return webView;
	}

	public void setAgreementText(String text) {
		// The HTML is loaded as UTF-8 with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }
	
	public void setSignatureOnClickListener(View.OnClickListener listener) {
		launchSignature.setOnClickListener(listener);
	}
	
	@Override
	public void setFieldViewAsInvalid(boolean invalid) {
    	// An empty error string shows the error marker with no message, and null clears it.
    	launchSignature.setError(invalid ? "" : null);
	}
}
