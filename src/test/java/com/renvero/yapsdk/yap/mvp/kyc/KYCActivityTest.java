/*
 * Runs the KYC step of a payment for users without stored KYC data, using PayTestBase's orders,
 * startPay and server stubs. openKyc starts the payment and builds KYCActivity from the intent it
 * started. One test submits valid data and follows the order on to its payment page; the other
 * backs out and expects the order to fail.
 */
package com.renvero.yapsdk.yap.mvp.kyc;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.bridge2.PayTestBase;

import game.host.R;

import server.PaymentService;

import storage.Prefs;

import web.BrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KYCActivityTest extends PayTestBase {

    /** startPay for a user with no stored KYC, up to the KYC screen. */
    private KYCActivity openKyc(String uid, String mOdrId) throws Exception {
        startPay(order(uid, mOdrId));
        Intent intent = nextStarted().intent;
        assertEquals(KYCActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KYCActivity.class, intent).setup().get();
    }

    @Test
    public void submittedKycIsStoredAndTheOrderGoesOn() throws Exception {
        KYCActivity kyc = openKyc("k1", "m-k1");
        EditText name = ((TextInputLayout) kyc.findViewById(R.id.name_layout)).getEditText();
        TextInputLayout emailLayout = kyc.findViewById(R.id.email_layout);
        EditText email = emailLayout.getEditText();
        Button submit = kyc.findViewById(R.id.submit_button);

        name.setText("Ravi");
        email.setText("ravi@");
        // An email without a domain keeps submit disabled, but no error shows while the field
        // still has focus.
        assertFalse(submit.isEnabled());
        // the error shows once focus leaves an invalid email
        assertNull(emailLayout.getError());
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertEquals(kyc.getString(R.string.email_invalid), emailLayout.getError());

        // Spaces around the email are trimmed: the stored value and the server's copy have none.
        email.setText(" ravi@example.org ");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(kyc.isFinishing());
        assertEquals("ravi@example.org", Prefs.getInstance(main).getString("M1001_k1_kyc_email_key"));
        // The server receives name and email joined by a space for that user; await waits for it
        // to arrive.
        assertEquals("Ravi ravi@example.org", await(() -> PaymentService.kyc.get("k1")));
        // the order's payment page
        assertEquals(BrowserActivity.class.getName(),
            nextStarted().intent.getComponent().getClassName());
    }

    @Test
    public void backCancelsKycAndFailsTheOrder() throws Exception {
        closeFirstPage("k2");
        KYCActivity kyc = openKyc("k3", "m-k3");
        kyc.findViewById(R.id.back_ic).performClick();
        assertTrue(kyc.isFinishing());
        // The failure is logged with the order id, -1 and the KYC message, the server records the
        // cancel, and no next page starts.
        assertEquals(FAILED + " [m-k3, -1, do not finish KYC!]", logged(FAILED));
        assertEquals("cancelled", await(() -> PaymentService.kyc.get("k3")));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
