/*
 * Robolectric tests of the settings screen reached from the drawer. They cover its expandable
 * sections, changing the PIN and pattern, choosing the default lock, the notification delay
 * stepper and the language choice. Results are read through MainActivity's static getters, so each
 * test checks the stored value and not only the screen.
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    private void openSettings() {
        tap(navigationButton());
        tap(R.id.nav_settings);
    }

    /** Deletes the four digits the keypad holds, then enters the PIN. */
    private void clearPinAndEnter(String pin) {
        for (int i = 0; i < 4; i++) tap(withText(view(R.id.pin_lock_view), "⌫"));
        enterPin(pin);
    }

    /**
     * Returns the drawable resource id that Robolectric's shadow records for the image, so a test
     * can tell which icon is shown.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sectionsOpenAndCloseWithTheirIcons() {
        startPastFirstPin();
        openSettings();
        ExpandableRelativeLayout lock = view(R.id.expandableLayout1);
        assertFalse(lock.isExpanded());
        tap(R.id.rel_layout_setting_frag_lock);
        assertTrue(lock.isExpanded());
        assertEquals(R.drawable.next, icon(R.id.iv_frag_set_app_lock));
        tap(R.id.rel_layout_setting_frag_notification);
        tap(R.id.rel_layout_setting_frag_lock);
        // After the notification section is opened and lock is tapped again, both sections end
        // closed and the lock icon is back to expand_button.
        assertFalse(lock.isExpanded());
        assertFalse(((ExpandableRelativeLayout) view(R.id.expandableLayout2)).isExpanded());
        assertEquals(R.drawable.expand_button, icon(R.id.iv_frag_set_app_lock));
    }

    @Test
    public void changePinAsksTheCurrentOneNotDuringALockoutThenTheNewOneTwice() {
        startPastFirstPin();
        openSettings();
        tap(R.id.rel_layout_setting_frag_lock);
        tap(R.id.rel_setting_view_lock_pin_edit);
        assertEquals(string(R.string.enter_pin), text(R.id.text_view_pinLock_fragment_message));
        // Six wrong current PINs start a lockout here too. The right PIN is refused during the
        // wait and accepted after 61000 ms.
        for (int i = 0; i < 6; i++) enterPin("0000");
        clearPinAndEnter("1234");
        assertTrue(text(R.id.text_view_pinLock_fragment_message).startsWith(string(R.string.remaining_time)));
        passTime(61000);
        clearPinAndEnter("1234");
        assertEquals(string(R.string.new_pin_code), text(R.id.text_view_pinLock_fragment_message));
        enterPin("5678");
        enterPin("5678");
        // The final Yes stores the new PIN, returns to SETTINGS with a toast, and leaves the
        // drawer usable.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("5678", MainActivity.getPinKey());
        assertEquals("SETTINGS", MainActivity.CurrentFragment);
        assertEquals("preference saved", ShadowToast.getTextOfLatestToast());
        tap(navigationButton());
        assertTrue(MainActivity.drawer.isDrawerOpen(0));
    }

    @Test
    public void patternFromSettingsIsSetFirstThenChangedThenMadeTheDefault() {
        startPastFirstPin();
        openSettings();
        tap(R.id.rel_layout_setting_frag_lock);
        tap(R.id.radio_setting_view_lock_set_pattern);
        // With no pattern stored yet, this radio starts pattern setup and does not make the
        // pattern the default lock.
        assertFalse(MainActivity.getUSE_PATTERN());
        assertEquals(string(R.string.draw_new_pattern), text(R.id.tv_message));
        drawPattern(0, 4, 8);
        drawPattern(0, 4, 8);
        assertEquals("048", MainActivity.getPatternKey());
        openSettings();
        tap(R.id.rel_layout_setting_frag_lock);
        tap(R.id.rel_setting_view_lock_pattern_edit);
        // Editing asks for the current pattern first, then for the new one twice, then for a
        // confirmation.
        drawPattern(0, 4, 8);
        assertEquals(string(R.string.new_pattern), text(R.id.tv_message));
        drawPattern(2, 4, 6);
        drawPattern(2, 4, 6);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("246", MainActivity.getPatternKey());
        tap(R.id.rel_layout_setting_frag_lock);
        // Once a pattern exists, the radio makes it the default lock, and the PIN radio switches
        // the default back.
        tap(R.id.radio_setting_view_lock_set_pattern);
        assertTrue(MainActivity.getUSE_PATTERN());
        tap(R.id.radio_setting_view_lock_set_pin);
        assertFalse(MainActivity.getUSE_PATTERN());
    }

    @Test
    public void notificationDelayStaysBetweenOneAndFiveMinutes() {
        startPastFirstPin();
        openSettings();
        tap(R.id.rel_layout_setting_frag_notification);
        // The delay is shown in whole minutes and moves in 60000 ms steps between 60000 and
        // 300000. Decreasing from 1 min stays at 60000, six increases stop at 5 min, and one
        // decrease then gives 240000.
        assertEquals("1 min", text(R.id.edit_setting_frag_display_not));
        tap(R.id.btt_setting_frag_decrease_not);
        assertEquals(60000, MainActivity.getNOTIFICATION_DELAY());
        for (int i = 0; i < 6; i++) tap(R.id.btt_setting_frag_increase_not);
        assertEquals("5 min", text(R.id.edit_setting_frag_display_not));
        assertEquals(300000, MainActivity.getNOTIFICATION_DELAY());
        tap(R.id.btt_setting_frag_decrease_not);
        assertEquals(240000, MainActivity.getNOTIFICATION_DELAY());
    }

    @Test
    public void languageChoiceBringsTheAppBackInThatLanguage() {
        startPastFirstPin();
        openSettings();
        tap(R.id.rel_layout_setting_frag_language);
        tap(R.id.radio_setting_choose_fr);
        // The activity is taken again from the toolbar's context because after the language choice
        // a different instance holds the screen; it is then compared against the French enter_pin
        // string.
        activity = (MainActivity) MainActivity.toolbar.getContext();
        Configuration french = new Configuration();
        french.setLocale(new Locale("fr"));
        assertEquals(activity.createConfigurationContext(french).getString(R.string.enter_pin), text(R.id.text_view_pinLock_fragment_message));
        assertEquals("fr", MainActivity.getUSER_DEFAULT_LANG());
    }
}
