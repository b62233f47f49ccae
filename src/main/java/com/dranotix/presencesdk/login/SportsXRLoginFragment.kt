/*
 * Provides the entry point to that sign-in. The fragment inflates its layout, shows the host card,
 * applies branding to the sign-in button and opens SportsXRLoginActivity when the button is
 * tapped. newInstance returns a fresh fragment with no arguments.
 */
package com.dranotix.presencesdk.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.util.CommonUtils

class SportsXRLoginFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.presence_sdk_fragment_entry_point_modern_accounts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViews(view)
    }

    private fun setViews(view: View) {
        val cardViewHost = view.findViewById<CardView>(R.id.presence_sdk_cv_host)
        val btnHostSignIn = view.findViewById<Button>(R.id.presence_sdk_btn_host_sign_in)
        cardViewHost.visibility = View.VISIBLE

        // The hosting activity is passed for branding, and it is attached by the time
        // onViewCreated runs.
        CommonUtils.changeButtonsToBranding(activity, arrayOf<Button?>(btnHostSignIn))

        btnHostSignIn.setOnClickListener {
            goToSportsXRLoginScreen()
        }
    }

    private fun goToSportsXRLoginScreen() {
        // requireContext throws if the fragment is detached, but a tap can only arrive while its
        // view is on screen.
        startActivity(Intent(requireContext(), SportsXRLoginActivity::class.java))
    }

    companion object {

        fun newInstance(): SportsXRLoginFragment {
            return SportsXRLoginFragment()
        }
    }
}
