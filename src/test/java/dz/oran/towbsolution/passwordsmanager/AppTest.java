/*
 * Base class for Robolectric UI tests of MainActivity. start builds and resumes a fresh activity,
 * and each helper then acts on the views it shows. tap, longPress, drawPattern and swipe run the
 * main looper afterwards, so posted work such as fragment commits is done before the next step.
 * type does not run it. Dialog helpers read the latest dialog Robolectric recorded, so they need
 * the dialog to be already showing.
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives MainActivity as a user does: taps, typed text and drags, with the main looper run after each. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Kept so the next start can tear down the previous activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity start() {
        // The old activity is destroyed first. Only one activity then lives, and MainActivity's
        // static views point to the new one.
        if (controller != null) controller.pause().stop().destroy();
        // setup() takes the activity through create, start and resume, so onCreate has loaded
        // preferences and queued the lock screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The lock fragment's commit is only queued, so the looper must run before its views can
        // be found.
        idle();
        return activity;
    }

    /** A first start: a new PIN 1234, then no pattern: home. */
    protected void startPastFirstPin() {
        start();
        enterPin("1234");
        enterPin("1234");
        // The PIN entered twice leads to a dialog offering a pattern. Tapping disagree lands on
        // home with no pattern stored.
        tap(dialog().findViewById(R.id.button_dialog_use_pattern_disagree));
    }

    /** From home, the add form filled in with lowercase checked, then Save. */
    protected void addEntry(String description, String mailPhone, String password) {
        tap(R.id.button_home_add);
        type(R.id.edit_text_add_edit_description, description);
        type(R.id.edit_text_add_edit_mail_phone, mailPhone);
        tap(R.id.checkbox_add_edit_lower_letter);
        type(R.id.edit_text_add_edit_password, password);
        tap(R.id.btt_add_edit_frag_save_back);
    }

    /** The row views a list shows. */
    protected static View row(ViewGroup list, int index) {
        // getChildAt indexes the child views laid out on screen, not adapter positions, so rows
        // off screen cannot be reached.
        return list.getChildAt(index);
    }

    protected static String rowText(ViewGroup list, int index, int id) {
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    protected static void idle() {
        // This runs every task already due on the paused main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void passTime(long millis) {
        // This moves the looper clock forward and runs delayed tasks that fall due. For example,
        // passTime(60000) reaches the default notification cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work from other threads posts to it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop tries at most 200 times with 10 ms sleeps, so it waits about 2 seconds before
        // the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String string(int id) {
        return activity.getString(id);
    }

    protected static void tap(View view) {
        // checkedPerformClick throws when the view cannot be clicked, so a hidden or disabled
        // target fails the test instead of being clicked silently.
        shadowOf(view).checkedPerformClick();
        idle();
    }

    protected void tap(int id) {
        tap(view(id));
    }

    /**
     * The text is set without running the looper. Listeners that post work run at the next tap or
     * idle.
     */
    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected static void longPress(View view) {
        view.performLongClick();
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest alert dialog: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    protected static void answer(int which) {
        tap(((AlertDialog) dialog()).getButton(which));
    }

    protected static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    protected void enterPin(String pin) {
        PinLockView keypad = view(R.id.pin_lock_view);
        // Each digit key is found by its visible text inside the keypad, and each tap runs the
        // looper.
        for (char digit : pin.toCharArray()) tap(withText(keypad, String.valueOf(digit)));
    }

    /** Draws through the dots 0-8 (row * 3 + column) of the pattern view on screen. */
    protected void drawPattern(int... dots) {
        PatternLockView pattern = view(R.id.pattern_lock_view);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot starts the gesture with DOWN and the rest follow as MOVE, with event
            // times increasing by 1 ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x(pattern, dots[i] % 3), y(pattern, dots[i] / 3), 0));
        }
        int last = dots[dots.length - 1];
        // UP at the last dot ends the gesture, so the pattern view reports a completed pattern.
        pattern.dispatchTouchEvent(MotionEvent.obtain(time, time + dots.length, MotionEvent.ACTION_UP, x(pattern, last % 3), y(pattern, last / 3), 0));
        idle();
    }

    private static float x(View view, int column) {
        // This gives the centre of a third of the view. For example, column 1 on a 300 px wide
        // view gives (1 + 0.5) * 300 / 3 = 150.
        return (column + 0.5f) * view.getWidth() / 3;
    }

    private static float y(View view, int row) {
        return (row + 0.5f) * view.getHeight() / 3;
    }

    /** Flings a row of a list across to the right (or left). */
    protected static void swipe(ViewGroup list, int row, boolean right) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        // The fling starts and ends 10 px from the list's edges, left to right when right is true.
        float from = right ? 10 : list.getWidth() - 10;
        float to = right ? list.getWidth() - 10 : 10;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        // There is one MOVE halfway, then UP, at 0, 50 and 100 ms, so the drag crosses the whole
        // width in 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    protected static View navigationButton() {
        // Returns the first ImageButton child of the toolbar, or null if there is none.
        for (int i = 0; i < MainActivity.toolbar.getChildCount(); i++) {
            if (MainActivity.toolbar.getChildAt(i) instanceof ImageButton) return MainActivity.toolbar.getChildAt(i);
        }
        return null;
    }

    /** The view under root that shows exactly this text. */
    protected static View withText(View root, String text) {
        // Searches depth first in child order and returns the first view whose whole text equals
        // the argument, or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
