/*
 * Collects a name and an email for KYC, enables submit only while both trimmed fields are filled
 * and the email passes Validators.isValidEmail, and shows an email error when that field loses
 * focus. It reaches the rest of the flow through the listener in the KycFlow singleton, cast to
 * KycPresenter for the user, token, host, request and callback. Submitting sends the data via
 * KycApi.submit, stores it in Prefs, copies it onto the user and calls host.proceed. Going back
 * calls KycApi.cancel and reports failure to the host. onDestroy clears the shared listener.
 */
package com.renvero.yapsdk.yap.mvp.kyc

import core.KycFlow
import core.Logger
import core.Validators
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.material.textfield.TextInputLayout
import api.KycApi
import presenter.KycPresenter
import paysdk.Environment
import sdk.LayoutIds
import paysdk.SdkInitializer
import sdk.StringIds
import sdk.ViewIds
import storage.Prefs

class KYCActivity : AppCompatActivity() {
    /**
     * Filled in onCreate; the rest of the class reaches these views through safe calls, so a null
     * view is skipped rather than crashing.
     */
    private var nameLayout: TextInputLayout? = null
    private var emailLayout: TextInputLayout? = null
    private var submitButton: Button? = null

    /**
     * One watcher serves both fields, so any keystroke in either recomputes the button state.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // no-op
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitEnabled()
            // Typing in the email field clears its error, so the message only returns on the next
            // focus loss.
            val focused = currentFocus
            if (focused != null) {
                val focusedId = focused.id
                val layout = emailLayout
                if (layout != null) {
                    val email = layout.editText
                    if (email != null && focusedId == email.id) {
                        setEmailError(false)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // no-op
        }
    }

    /**
     * Attached only to the email field.
     */
    private val focusListener: View.OnFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
        onEmailFocusChanged(view, hasFocus)
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { view: View? ->
        onSubmitClicked(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.kycActivity)
        setupToolbar()

        nameLayout = findViewById<TextInputLayout?>(ViewIds.nameLayout)
        emailLayout = findViewById<TextInputLayout?>(ViewIds.emailLayout)
        submitButton = findViewById<Button?>(ViewIds.submitButton)

        nameLayout?.editText?.addTextChangedListener(textWatcher)
        emailLayout?.editText?.addTextChangedListener(textWatcher)
        emailLayout?.editText?.onFocusChangeListener = focusListener

        submitButton?.setOnClickListener(clickListener)
    }

    private fun setupToolbar() {
        val topTitle: TextView = findViewById(ViewIds.topTitle)
        val backIc: AppCompatImageButton = findViewById(ViewIds.backIc)
        topTitle.setText(StringIds.kycTitle)
        backIc.setOnClickListener(View.OnClickListener { view: View? ->
            onBackClicked(view)
        })
    }

    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    /**
     * With no presenter registered, only the default back behaviour runs; otherwise the server is
     * told input was cancelled and the host gets a failure before the activity closes.
     */
    override fun onBackPressed() {
        val kycFlow = KycFlow.instance
        val listener = kycFlow.listener
        if (listener != null) {
            val presenter = listener as KycPresenter
            KycApi.cancel(
                SdkInitializer.get().applicationContext,
                presenter.user,
                presenter.token
            )
            Logger.log(Environment.logTag, "cancel KYC input")
            presenter.host.onFailure("do not finish KYC!")
        }
        super.onBackPressed()
    }

    private fun updateSubmitEnabled() {
        val name = nameLayout?.editText?.text.toString().trim()
        val email = emailLayout?.editText?.text.toString().trim()
        submitButton?.setEnabled(
            !name.isEmpty() && !email.isEmpty() && Validators.isValidEmail(
                email
            )
        )
    }

    private fun setEmailError(hasError: Boolean) {
        val layout = emailLayout
        if (layout == null) {
            return
        }
        // The error-enabled flag is switched together with the message, so clearing it also
        // removes the space the error takes.
        if (hasError) {
            layout.setErrorEnabled(true)
            layout.setError(layout.getResources().getString(StringIds.emailInvalid))
        } else {
            layout.setErrorEnabled(false)
        }
    }

    private fun onEmailFocusChanged(view: View?, hasFocus: Boolean) {
        // Only focus loss is checked: an empty field is not flagged, "abc" shows the invalid
        // message, and a valid address clears it.
        if (!hasFocus) {
            val email = emailLayout?.editText?.text.toString().trim()
            if (email.isEmpty()) {
                setEmailError(false)
            } else if (!Validators.isValidEmail(email)) {
                setEmailError(true)
            } else {
                setEmailError(false)
            }
        }
    }

    private fun onSubmitClicked(view: View?) {
        val name = nameLayout?.editText?.text
        val email = emailLayout?.editText?.text
        Logger.log(logger, "name is $name and email is $email")

        val trimmedName = name.toString().trim()
        val trimmedEmail = email.toString().trim()
        // Without a listener nothing is sent or stored, yet the activity still finishes below.
        val caller = KycFlow.instance.listener
        if (caller != null) {
            val presenter = caller as KycPresenter
            Logger.log(Environment.logTag, "finish KYC input")
            val activity = presenter.activityRef.get()
            // If the presenter's activity reference is empty, the host gets a failure and nothing
            // is submitted, saved or continued.
            if (activity == null) {
                presenter.host.onFailure("act is null")
            } else {
                KycApi.submit(
                    SdkInitializer.get().applicationContext,
                    presenter.user,
                    trimmedName,
                    trimmedEmail,
                    presenter.token
                )
                // Remember the entered values under per-user keys
                Prefs.getInstance(SdkInitializer.get())
                    .putString(presenter.host.cacheKey(presenter.user, "kyc_name_key"), trimmedName)
                Prefs.getInstance(SdkInitializer.get())
                    .putString(presenter.host.cacheKey(presenter.user, "kyc_email_key"), trimmedEmail)
                // Copied onto the user so that proceed below receives the entered values.
                presenter.user.userName = trimmedName
                presenter.user.email = trimmedEmail
                // Hands back to the host with the presenter's original request and callback.
                presenter.host.proceed(presenter.request, activity, presenter.user, presenter.callback)
            }
        }
        // Runs on every path, including when no listener was registered.
        this.finish()
    }

    override fun onDestroy() {
        // Clearing the shared listener means a back press or submit after this point finds no
        // presenter and only closes the screen.
        KycFlow.instance.listener = null
        super.onDestroy()
    }

    companion object {
        /**
         * Tag for the submit log line; the other log calls use Environment.logTag.
         */
        private val logger: Logger.Tag = Logger.Tag("KYCActivity")
    }
}
