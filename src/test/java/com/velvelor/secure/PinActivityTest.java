/*
 * Robolectric tests for PinActivity, the launcher screen that creates, checks or skips the PIN
 * before handing off to SplashActivity. start() may store one preference first; type() presses
 * keypad buttons by digit, dots() counts filled code positions, and assertSplash checks the
 * hand-off. The flows covered are first-time PIN creation, a correct PIN, a short or wrong code
 * with delete and clear, and the lock switched off.
 */
package com.velvelor.secure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvelor.R;
import com.velvelor.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import md.UserSession;

/** The launcher and the PIN lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private PinActivity start(String key, String value) {
        // A null key leaves preferences untouched, which gives the first-run state with no PIN.
        if (key != null) ctx.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        return Robolectric.buildActivity(PinActivity.class, new Intent(ctx, PinActivity.class)).setup().get();
    }

    private static void type(Activity a, String digits) {
        int[] ids = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        // Maps each character to its button by c - '0'; only digits are valid, since any other
        // character indexes outside the array.
        for (char c : digits.toCharArray()) a.findViewById(ids[c - '0']).performClick();
    }

    private static int dots(Activity a) {
        ViewGroup code = a.findViewById(R.id.code_view);
        int n = 0;
        // Each child of the code view is a CheckBox, and the checked ones are the entered digits.
        for (int i = 0; i < code.getChildCount(); i++) if (((CheckBox) code.getChildAt(i)).isChecked()) n++;
        return n;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text_view)).getText().toString();
    }

    private static void assertSplash(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void launcherIsPinScreenWithTitle() throws Exception {
        // Resolves the app's launcher activity the way the system would, then starts it with that
        // same intent.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        String name = ctx.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        assertEquals(PinActivity.class.getName(), name);
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // No PIN is stored here, so the title asks the user to create one.
        assertEquals("Create a 4-digit PIN", title(a));
    }

    @Test
    public void rightPinOpensSplash() {
        PinActivity a = start("pin", "1234");
        assertEquals("Enter your PIN", title(a));
        type(a, "1234");
        assertSplash(a);
    }

    @Test
    public void firstFourDigitsCreateThePin() {
        PinActivity a = start(null, null);
        // On first run four digits store the PIN and switch the screen to entry mode without
        // leaving it.
        type(a, "5678");
        assertEquals("Pin Generated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", new UserSession(ctx).getPin());
        assertEquals("Enter your PIN", title(a));
        assertEquals(0, dots(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, "5678");
        assertSplash(a);
    }

    @Test
    public void wrongPinDeleteClearAndDone() {
        PinActivity a = start("pin", "1234");
        View delete = a.findViewById(R.id.button_delete), done = a.findViewById(R.id.button_done);
        type(a, "12");
        // Two digits and then done is too short, so it gives "Enter Pin".
        done.performClick();
        assertEquals("Enter Pin", ShadowToast.getTextOfLatestToast());
        // "35" completes "1235", which does not match "1234", so the screen stays open.
        type(a, "35");
        assertEquals("Pin validation error", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The failed code stays in place: after one more digit, four dots are still filled.
        type(a, "9");
        assertEquals(4, dots(a));
        List<String> changed = new ArrayList<>();
        // Replaces the code listener so the test records every change from here on.
        a.codeView.setListener(new PinPFCodeView.CodeListener() {
            public void onCodeFull(String code) { }
            public void onCodeChanged(String code) { changed.add(code); }
        });
        delete.performClick();
        assertEquals(3, dots(a));
        assertEquals(View.VISIBLE, delete.getVisibility());
        // A long press clears the whole code and hides the delete button, which adds the "" entry.
        delete.performLongClick();
        assertEquals(0, dots(a));
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(List.of("123", ""), changed);
        // One digit brings delete back, and completing "1234" then unlocks.
        type(a, "1");
        assertEquals(View.VISIBLE, delete.getVisibility());
        type(a, "234");
        assertSplash(a);
    }

    @Test
    public void lockOffGoesStraightToSplash() {
        // With the lock off no PIN is asked for, and the splash opens during setup.
        assertSplash(start("pinenabled", "false"));
    }
}
