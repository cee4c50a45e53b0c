/*
 * Lets the user turn the stored PIN lock on or off and change the PIN, keeping both in
 * UserSession. onCreate binds the views, paints the enable/disable pair to match the stored
 * "true"/"false" flag, and routes all three buttons to onClick. Turning the lock on needs no PIN.
 * Turning it off first runs validatePin against the stored PIN, and changing it runs
 * validateOldPin and then validateNewPin before saving. Each validate method shows its own error
 * label, moves focus and the keyboard to the failing field, and returns false instead of throwing.
 */
package com.velvelor.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.velvelor.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import md.UserSession;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ForgotMpinActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public EditText oldPinInput;
    public EditText newPinInput;
    public TextView oldPinError;
    public TextView newPinError;
    public ProgressDialog progressDialog;
    public UserSession prefs;
    public Context context;
    public Toolbar toolbar;
    public EditText pinInput;
    public TextView pinError;
    public LinearLayout pinView;
    public Button enableButton, disableButton;

    /**
     * Switches the window to an always-visible keyboard only when the view actually took focus.
     * This overrides the always-hidden mode set in onCreate, so after a failed check the user can
     * retype at once.
     */
    public final void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Accepts a new PIN of four or more characters after trimming; empty input and one to three
     * characters get the same message. For example "123" fails the second branch, while " 1234 "
     * trims to four characters and passes. Only the length is checked here, not the content.
     */
    public final boolean validateNewPin() {
        try {
            if (newPinInput.getText().toString().trim().length() < 1) {
                newPinError.setText(getString(R.string.enter_new_pin));
                newPinError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(newPinInput);
                return false;
            } else if (newPinInput.getText().toString().trim().length() <= 3) {
                newPinError.setText(getString(R.string.enter_new_pin));
                newPinError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(newPinInput);
                return false;

            } else {
                newPinError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Guards the disable action. The trimmed text of pinInput, the field bound to the view with id
     * input_oldpin, must equal the stored PIN exactly. Any exception, such as one raised while
     * reading the stored PIN, is logged to Crashlytics and counts as a failed check, so the lock
     * stays on.
     */
    public final boolean validatePin() {
        try {
            if (pinInput.getText().toString().trim().length() < 1) {
                pinError.setText(getString(R.string.enter_pin));
                pinError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(pinInput);
                return false;
            } else if (!prefs.getPin().equals(pinInput.getText().toString().trim())) {
                pinError.setText(getString(R.string.enter_pin_wrong));
                pinError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(pinInput);
                return false;
            } else {
                pinError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same check as validatePin, but on oldPinInput, the field bound to input_pin, and used by the
     * change-PIN button.
     */
    public final boolean validateOldPin() {
        try {
            if (oldPinInput.getText().toString().trim().length() < 1) {
                oldPinError.setText(getString(R.string.enter_old_pin));
                oldPinError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(oldPinInput);
                return false;
            } else if (!prefs.getPin().equals(oldPinInput.getText().toString().trim())) {
                oldPinError.setText(getString(R.string.enter_pin_wrong));
                oldPinError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(oldPinInput);
                return false;
            } else {
                oldPinError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Closes the activity directly; the toolbar's up arrow also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.enable:
                    try {
                        // Enabling stores the string "true", which PinActivity reads. The selected
                        // button gets white text on the iconcolor drawable and the other gets
                        // black text on the edittext drawable, the same pairing onCreate uses.
                        prefs.setPinEnabled("true");
                        enableButton.setTextColor(Color.WHITE);
                        findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        disableButton.setTextColor(Color.BLACK);
                        findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.disable:
                    try {
                        // Disabling is allowed only after the current PIN is confirmed. On failure
                        // validatePin has already shown the error, so the flag and buttons stay as
                        // they were. On success the entry field is emptied so the PIN does not
                        // remain on screen.
                        if(validatePin())
                        {
                            prefs.setPinEnabled("false");
                            enableButton.setTextColor(Color.BLACK);
                            findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                            disableButton.setTextColor(Color.WHITE);
                            findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                            pinInput.setText("");}
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_forgot:
                    // The && short-circuits, so the new PIN is checked only after the old one
                    // matches, and at most one error field takes focus. The toast is shown before
                    // the new PIN is written.
                    if (validateOldPin() && validateNewPin()) {
                        Toast.makeText(ForgotMpinActivity.this, "Pin Change Successfully", Toast.LENGTH_SHORT).show();
                        prefs.setPin(newPinInput.getText().toString().trim());
                        oldPinInput.setText("");
                        newPinInput.setText("");
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; requestFocusWithKeyboard changes this mode after a
        // failed check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mpinforgot);
        context = ForgotMpinActivity.this;
        prefs = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.enable_disable));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pinInput = (EditText) findViewById(R.id.input_oldpin);
        pinError = (TextView) findViewById(R.id.errorinputoldpin);
        pinView = (LinearLayout) findViewById(R.id.pin_view);
        enableButton = (Button) findViewById(R.id.enable);
        disableButton= (Button) findViewById(R.id.disable);

        // Any stored value other than exactly "true" shows the disabled state as selected.
        if(prefs.getPinEnabled().equals("true")) {
            enableButton.setTextColor(Color.WHITE);
            enableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
            disableButton.setTextColor(Color.BLACK);
            disableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        }
        else {
            enableButton.setTextColor(Color.BLACK);
            enableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
            disableButton.setTextColor(Color.WHITE);
            disableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        }
        oldPinInput = (EditText) findViewById(R.id.input_pin);
        oldPinError = (TextView) findViewById(R.id.errorinputpin);
        newPinInput = (EditText) findViewById(R.id.input_newpin);
        newPinError = (TextView) findViewById(R.id.errorinputnewpin);

        // All three buttons share onClick, which dispatches by view id.
        findViewById(R.id.enable).setOnClickListener(this);
        findViewById(R.id.disable).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
    }
}
