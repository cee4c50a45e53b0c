/*
 * Robolectric tests for ForgotMpinActivity's PIN change and lock toggle. start() stores the PIN
 * "1234" and the lock flag before building the screen, and click() types into fields and then
 * presses a button. Fields keep their text between clicks, so later steps build on earlier ones.
 * Results are read from the inline error views, toasts and the stored session.
 */
package com.velvelor.secure;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velvelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import md.UserSession;

/** The PIN settings screen: lock on/off and PIN change. */
@RunWith(RobolectricTestRunner.class)
public class ForgotMpinActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Read after clicks to check what the screen stored.
     */
    private final UserSession session = new UserSession(ctx);
    private Activity a;

    private void start(String enabled) {
        ctx.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("pin", "1234").putString("pinenabled", enabled).commit();
        a = Robolectric.buildActivity(ForgotMpinActivity.class, new Intent(ctx, ForgotMpinActivity.class)).setup().get();
    }

    private TextView view(int id) {
        return a.findViewById(id);
    }

    /** Fills the fields (id, text pairs) and clicks the button. */
    private void click(int button, Object... fields) {
        // Arguments alternate an Integer view id and a String text, and any other shape fails the
        // casts; fields not listed keep their current text.
        for (int i = 0; i < fields.length; i += 2) view((Integer) fields[i]).setText((String) fields[i + 1]);
        a.findViewById(button).performClick();
    }

    private void assertError(int id, String text) {
        assertEquals(View.VISIBLE, view(id).getVisibility());
        assertEquals(text, view(id).getText().toString());
    }

    @Test
    public void changesThePin() {
        start("true");
        click(R.id.btn_forgot, R.id.input_pin, "1234", R.id.input_newpin, "5678");
        assertEquals("Pin Change Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", session.getPin());
        assertEquals("", view(R.id.input_pin).getText().toString());
        assertEquals("", view(R.id.input_newpin).getText().toString());
    }

    @Test
    public void changeRejectsMissingOrWrongOldAndShortNewPin() {
        start("true");
        click(R.id.btn_forgot, R.id.input_newpin, "5678");
        assertError(R.id.errorinputpin, "Enter your old PIN");
        // The new PIN "5678" is still in its field from the previous click, so only the old PIN is
        // wrong here.
        click(R.id.btn_forgot, R.id.input_pin, "4321");
        assertError(R.id.errorinputpin, "Wrong PIN");
        // With the right old PIN that error hides, and the three-digit new PIN is rejected.
        click(R.id.btn_forgot, R.id.input_pin, "1234", R.id.input_newpin, "567");
        assertEquals(View.GONE, view(R.id.errorinputpin).getVisibility());
        assertError(R.id.errorinputnewpin, "Enter a new PIN of at least 4 digits");
        click(R.id.btn_forgot, R.id.input_newpin, "");
        assertError(R.id.errorinputnewpin, "Enter a new PIN of at least 4 digits");
        // None of the rejected attempts stored a PIN or showed a toast.
        assertEquals("1234", session.getPin());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enableAndDisableWithThePin() {
        start("false");
        // Enabling needs no PIN.
        click(R.id.enable);
        assertEquals("true", session.getPinEnabled());
        click(R.id.disable);
        assertError(R.id.errorinputoldpin, "Enter your PIN");
        // A wrong PIN shows the error and leaves the lock on.
        click(R.id.disable, R.id.input_oldpin, "9999");
        assertError(R.id.errorinputoldpin, "Wrong PIN");
        assertEquals("true", session.getPinEnabled());
        click(R.id.disable, R.id.input_oldpin, "1234");
        assertEquals("false", session.getPinEnabled());
        assertEquals(View.GONE, view(R.id.errorinputoldpin).getVisibility());
        // A successful disable hides the error and clears the PIN field.
        assertEquals("", view(R.id.input_oldpin).getText().toString());
    }

    @Test
    public void upArrowClosesTheScreen() {
        start("true");
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's up arrow is an ImageButton child, so every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(a.isFinishing());
    }
}
