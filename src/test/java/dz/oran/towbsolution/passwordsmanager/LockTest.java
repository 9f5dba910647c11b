/*
 * Robolectric tests of the PIN and pattern lock screens: first-run setup, unlocking, switching
 * between the two locks, and the lockout after repeated failures. start() relaunches the activity,
 * so the tests also check which state outlives a restart: the stored keys, the chosen lock, and a
 * running lockout. Keys are read through MainActivity's static getters. A pattern is drawn as a
 * list of cell numbers, and its stored key joins those numbers: 0, 1, 2, 5 becomes "0125".
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class LockTest extends AppTest {

    @Test
    public void firstStartOpensOnTheNewPinScreenWithToolbarHiddenAndDrawerLocked() {
        start();
        assertEquals("PIN", MainActivity.CurrentFragment);
        assertEquals(string(R.string.new_pin_code), text(R.id.text_view_pinLock_fragment_message));
        assertEquals(View.GONE, MainActivity.toolbar.getVisibility());
        assertFalse(MainActivity.drawer.isDrawerOpen(0));
    }

    @Test
    public void firstPinThenNoPatternGoesHome() {
        startPastFirstPin();
        assertEquals("HOME", MainActivity.CurrentFragment);
        // startPastFirstPin leaves the PIN at 1234 and the app on HOME, the state the other test
        // classes start from.
        assertEquals("1234", MainActivity.getPinKey());
        assertEquals(View.VISIBLE, MainActivity.toolbar.getVisibility());
    }

    @Test
    public void firstPatternIsAskedForAtTheNextStart() {
        start();
        enterPin("1234");
        enterPin("1234");
        // Agreeing in the dialog that follows a confirmed first PIN goes to pattern setup, and the
        // new pattern must be drawn twice.
        tap(dialog().findViewById(R.id.button_dialog_use_pattern_agree));
        assertEquals("PATTERN", MainActivity.CurrentFragment);
        assertEquals(string(R.string.draw_new_pattern), text(R.id.tv_message));
        drawPattern(0, 1, 2, 5);
        assertEquals(string(R.string.confirm_pattern), text(R.id.tv_message));
        drawPattern(0, 1, 2, 5);
        assertEquals("HOME", MainActivity.CurrentFragment);
        assertEquals("0125", MainActivity.getPatternKey());
        start();
        assertEquals("PATTERN", MainActivity.CurrentFragment);
        drawPattern(0, 1, 2, 5);
        assertEquals("HOME", MainActivity.CurrentFragment);
    }

    @Test
    public void mismatchedSecondPinStartsOver() {
        start();
        enterPin("1234");
        enterPin("5678");
        // A second PIN that differs resets the key to EMPTY, and setup starts again with a first
        // entry.
        assertEquals("EMPTY", MainActivity.getPinKey());
        enterPin("1111");
        enterPin("1111");
        assertEquals("1111", MainActivity.getPinKey());
        // A matching pair shows the pattern offer dialog.
        assertTrue(dialog().isShowing());
    }

    @Test
    public void rightPinUnlocksAndOpensTheDrawer() {
        startPastFirstPin();
        start();
        assertEquals(string(R.string.enter_pin), text(R.id.text_view_pinLock_fragment_message));
        enterPin("9999");
        assertEquals(string(R.string.wrong_pin), text(R.id.text_view_pinLock_fragment_message));
        enterPin("1234");
        assertEquals("HOME", MainActivity.CurrentFragment);
        tap(navigationButton());
        assertTrue(MainActivity.drawer.isDrawerOpen(0));
    }

    @Test
    public void sixthWrongPinLocksOutThroughARestartAndTheLockoutSurvivesOne() {
        startPastFirstPin();
        start();
        // Wrong tries count across a restart: three before it and three after make six, and the
        // sixth starts a 60000 ms wait.
        for (int i = 0; i < 3; i++) enterPin("0000");
        start();
        for (int i = 0; i < 3; i++) enterPin("0000");
        assertTrue(text(R.id.text_view_pinLock_fragment_message).startsWith(string(R.string.remaining_time)));
        assertEquals(60000f, MainActivity.getWAITING_DURATION(), 0);
        start();
        assertTrue(text(R.id.text_view_pinLock_fragment_message).startsWith(string(R.string.remaining_time)));
        // During the wait even the right PIN leaves the app on the PIN screen.
        enterPin("1234");
        assertEquals("PIN", MainActivity.CurrentFragment);
        passTime(61000);
        assertEquals(string(R.string.enter_pin_to_unlock), text(R.id.text_view_pinLock_fragment_message));
        // The four digits typed during the lockout are still on the keypad, so they are deleted
        // before the PIN is entered.
        for (int i = 0; i < 4; i++) tap(withText(view(R.id.pin_lock_view), "⌫"));
        enterPin("1234");
        assertEquals("HOME", MainActivity.CurrentFragment);
    }

    /** A first start with PIN 1234 and pattern 0-1-2, then a new start: the pattern screen. */
    private void restartWithAPattern() {
        start();
        enterPin("1234");
        enterPin("1234");
        tap(dialog().findViewById(R.id.button_dialog_use_pattern_agree));
        drawPattern(0, 1, 2);
        drawPattern(0, 1, 2);
        start();
    }

    @Test
    public void wrongPatternsLockOutThroughARestartUntilTheWaitEndsAndButtonsSwitchLocks() {
        restartWithAPattern();
        tap(R.id.button_fragment_pin_lock);
        assertEquals("PIN", MainActivity.CurrentFragment);
        tap(R.id.button_fragment_pattern_lock);
        drawPattern(6, 7, 8);
        assertEquals(string(R.string.try_again), text(R.id.tv_message));
        start();
        // One wrong try before the restart and five after make six, which starts a lockout.
        for (int i = 0; i < 5; i++) drawPattern(6, 7, 8);
        assertTrue(text(R.id.tv_message).startsWith(string(R.string.remaining_time)));
        drawPattern(0, 1, 2);
        assertEquals("PATTERN", MainActivity.CurrentFragment);
        // 31000 ms is enough to end this lockout, and WAITING_DURATION then reads 60000.
        passTime(31000);
        assertEquals(60000f, MainActivity.getWAITING_DURATION(), 0);
        drawPattern(0, 1, 2);
        assertEquals("HOME", MainActivity.CurrentFragment);
    }

    @Test
    public void aLockoutGoesOnOnTheOtherLockScreenAndThroughAPause() {
        restartWithAPattern();
        for (int i = 0; i < 6; i++) drawPattern(6, 7, 8);
        // The lockout started on the pattern screen also shows on the PIN screen.
        tap(R.id.button_fragment_pin_lock);
        passTime(1000);
        assertTrue(text(R.id.text_view_pinLock_fragment_message).startsWith(string(R.string.remaining_time)));
        passTime(30000);
        // Two wrong PINs after the first wait bring a lockout back, and the pattern screen shows
        // it as well.
        for (int i = 0; i < 2; i++) enterPin("0000");
        tap(R.id.button_fragment_pattern_lock);
        passTime(1000);
        assertTrue(text(R.id.tv_message).startsWith(string(R.string.remaining_time)));
        // The lockout must survive a pause and resume; 60000 ms later the right pattern unlocks.
        controller.pause().resume();
        passTime(60000);
        drawPattern(0, 1, 2);
        assertEquals("HOME", MainActivity.CurrentFragment);
    }
}
