/*
 * Lock screen that checks an entered four-digit code against the stored PIN. When no PIN of four
 * or more characters is stored, it saves the entry as the new PIN instead. Digit buttons feed
 * PinPFCodeView through digitClickListener, the delete key removes or clears digits, and both a
 * full code and the done button run the same comparison. A match, or a lock flag of "false",
 * finishes this screen and starts SplashActivity.
 */
package com.velvelor.secure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvelor.R;
import com.velvelor.splash.SplashActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import md.UserSession;

import androidx.appcompat.app.AppCompatActivity;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = PinActivity.class.getSimpleName();
    public PinPFCodeView codeView;
    public TextView titleView;
    public View deleteButton;
    public Context context;
    public UserSession prefs;


    /**
     * Shows the delete key only while there is something to delete. A length of zero hides it with
     * GONE, so it also gives up its space in the layout.
     */
    public final void updateDeleteButton(int length) {
        try {
            if (length > 0){
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            if (length > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final View.OnClickListener digitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only single-character labels are taken as digits, so a view with any other text adds
            // nothing.
            if (v instanceof TextView) {
                String number = ((TextView) v).getText().toString();
                if (number.length() != 1) {
                    return;
                }
                // Add number to Code
                int length = codeView.appendDigit(number);
                updateDeleteButton(length);
            }
            // The code view holds at most four digits, so this fires on the fourth one. If the
            // stored PIN has four or more characters the code is compared with it; otherwise this
            // is first-time setup. For example, with nothing stored, tapping 1, 2, 3, 4 saves
            // "1234", switches the title to the unlock prompt and clears the dots; entering 1234
            // again then opens the splash screen. On a mismatch the code is kept, so further
            // digits are ignored and the toast repeats until the user deletes.
            if (codeView.getCode().length() > 3) {
                if (prefs.getPin().length() > 3) {
                    if (codeView.getCode().equals(prefs.getPin())) {
                        openSplashScreen();
                    } else {
                        Toast.makeText(PinActivity.this, "Pin validation error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PinActivity.this, "Pin Generated Successfully", Toast.LENGTH_SHORT).show();
                    prefs.setPin(codeView.getCode());
                    titleView.setText(getString(R.string.lock_screen_title_pin));
                    codeView.clearCode();
                }
            }
        }
    };

    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Delete key
            int length = codeView.deleteLastDigit();
            updateDeleteButton(length);
        }
    };

    /**
     * Clears the whole code on long press. Returning true consumes the event, so the short-click
     * delete does not also run.
     */
    public final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            codeView.clearCode();
            updateDeleteButton(0);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = PinActivity.this;
        prefs = new UserSession(getApplicationContext());

        // A disabled lock goes straight to the splash screen.
        if (prefs.getPinEnabled().equals("false")) {
            openSplashScreen();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        codeView = (PinPFCodeView) findViewById(R.id.code_view);
        bindDigitButtons();
        titleView = (TextView) findViewById(R.id.title_text_view);

        // The title tells the user whether they are unlocking or creating a PIN, using the same
        // four-character threshold as the listeners.
        if (prefs.getPin().length() > 3) {
            titleView.setText(getString(R.string.lock_screen_title_pin));
        } else {
            titleView.setText(getString(R.string.lock_screen_title_pin_cr));
        }


        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(deleteClickListener);

        deleteButton.setOnLongClickListener(deleteLongClickListener);
        findViewById(R.id.button_done).setOnClickListener(this);
        View fpButton = findViewById(R.id.button_finger_print);

        // INVISIBLE hides the fingerprint button but keeps its space in the layout.
        fpButton.setVisibility(View.INVISIBLE);


    }

    public final void bindDigitButtons() {
        findViewById(R.id.button_0).setOnClickListener(digitClickListener);
        findViewById(R.id.button_1).setOnClickListener(digitClickListener);
        findViewById(R.id.button_2).setOnClickListener(digitClickListener);
        findViewById(R.id.button_3).setOnClickListener(digitClickListener);
        findViewById(R.id.button_4).setOnClickListener(digitClickListener);
        findViewById(R.id.button_5).setOnClickListener(digitClickListener);
        findViewById(R.id.button_6).setOnClickListener(digitClickListener);
        findViewById(R.id.button_7).setOnClickListener(digitClickListener);
        findViewById(R.id.button_8).setOnClickListener(digitClickListener);
        findViewById(R.id.button_9).setOnClickListener(digitClickListener);
    }


    /**
     * finish removes this screen, so pressing Back from the splash screen does not return to the
     * lock. The transition override animates the switch.
     */
    public final void openSplashScreen() {
        try {
            finish();
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.button_done:
                    // Mirrors digitClickListener for an explicit submit, and also prompts the user
                    // when fewer than four digits have been entered.
                    if (codeView.getCode().length() > 3) {
                        if (prefs.getPin().length() > 3) {
                            if (codeView.getCode().equals(prefs.getPin())) {
                                openSplashScreen();
                            } else {
                                Toast.makeText(this, "Pin validation error", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Pin Generated Successfully", Toast.LENGTH_SHORT).show();
                            prefs.setPin(codeView.getCode());
                            titleView.setText(getString(R.string.lock_screen_title_pin));
                            codeView.clearCode();

                        }
                    } else {
                        Toast.makeText(this, "Enter Pin", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
