/*
 * Verification screen: the primary button asks for a verification link, and the body text switches
 * to the sent or the error message when the result arrives.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.foylife.R

class VerifyUserFragment : Fragment(R.layout.fragment_verify_user) {

    private val model by lazy { VerifyUserViewModelProvider(this, null, null).invoke() as VerifyUserViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(ViewIdentifiers.primaryAction).setOnClickListener { model.requestVerificationLink() }
        // Nothing changes until a request finishes, because linkSent starts without a value.
        model.linkSent.observe(viewLifecycleOwner) { sent ->
            view.findViewById<TextView>(ViewIdentifiers.body)
                .setText(if (sent) R.string.verify_user_link_sent else R.string.verify_user_link_error)
        }
    }
}
