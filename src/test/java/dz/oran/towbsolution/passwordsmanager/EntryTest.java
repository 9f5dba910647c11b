/*
 * Robolectric tests of what happens when a user opens, copies, edits, deletes and searches saved
 * entries on the home list. Each test gets past the first-run PIN, adds entries through the add
 * form, then drives taps, dialogs, swipes and the search view. It checks both the visible rows and
 * the rows read back from a fresh Database. The timing checks advance the clock with passTime
 * against MainActivity's notification delay, so they follow whatever value that delay holds.
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import dz.oran.towbsolution.passwordsmanager.fragments.HomeFragment;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EntryTest extends AppTest {

    /**
     * Reads the current text of an EditText in the dialog now shown; the cast throws
     * ClassCastException if the id names another kind of view.
     */
    private String dialogText(int id) {
        return ((EditText) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void copyNotificationPutsMailAndPasswordOnTheClipboardThenGoesAway() throws Exception {
        startPastFirstPin();
        addEntry("github", "me@mail.com", "secret");
        tap(row(HomeFragment.recyclerPasswords, 0));
        assertEquals("github", dialogText(R.id.edit_text_dialog_description));
        assertEquals("me@mail.com", dialogText(R.id.edit_text_dialog_email));
        assertEquals("secret", dialogText(R.id.edit_text_dialog_password));
        tap(dialog().findViewById(R.id.button_dialog_copy_past));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first posted notification is read, so the copy must be the only notification
        // posted at this point.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(2, notification.actions.length);
        // Each action is fired through its PendingIntent, then the looper is idled so the work
        // behind it runs before the clipboard is read; action 0 carries the mail and action 1 the
        // password.
        notification.actions[0].actionIntent.send();
        idle();
        assertEquals("me@mail.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the prefix is fixed here: the toast may add text after the email_ready string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string(R.string.email_ready)));
        notification.actions[1].actionIntent.send();
        idle();
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Passing exactly the configured delay is enough for the notification to be gone.
        passTime(MainActivity.getNOTIFICATION_DELAY());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aSecondCopyKeepsItsNotificationForTheWholeDelay() {
        startPastFirstPin();
        addEntry("github", "me@mail.com", "secret");
        addEntry("bank", "0555", "pass");
        // Worked example with D = 60000: the first copy is at 0 and the second at 50000. At
        // 109000, which is 59000 after the second copy, bank's notification is still shown, so the
        // first copy's timer must not remove it. At 110000, a full D after the second copy, it is
        // gone.
        long delay = MainActivity.getNOTIFICATION_DELAY();
        tap(row(HomeFragment.recyclerPasswords, 0));
        tap(dialog().findViewById(R.id.button_dialog_copy_past));
        passTime(delay - 10000);
        tap(row(HomeFragment.recyclerPasswords, 1));
        tap(dialog().findViewById(R.id.button_dialog_copy_past));
        passTime(delay - 1000);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("bank", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        passTime(1000);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void editChangesTheRowAndKeepsTheOldPasswordInHistory() {
        startPastFirstPin();
        addEntry("github", "me@mail.com", "secret");
        tap(row(HomeFragment.recyclerPasswords, 0));
        tap(dialog().findViewById(R.id.button_dialog_edit));
        assertEquals("github", text(R.id.edit_text_add_edit_description));
        // The length field shows the stored password's length padded to two digits: "secret" has 6
        // characters, so it reads "06".
        assertEquals("06", text(R.id.edit_text_add_edit_number_chars));
        type(R.id.edit_text_add_edit_password, "newer");
        tap(R.id.btt_add_edit_frag_save_back);
        // Saving a changed password asks for confirmation; Yes stores the new password, puts the
        // old one in the history table and returns home.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("HOME", MainActivity.CurrentFragment);
        Database database = new Database(activity);
        // Both tables are read from a new Database over the activity, so the check covers what was
        // stored and not only the list.
        assertEquals("newer", database.getAllDataTABLE_PASSWORD().get(0).getPassword());
        assertEquals("secret", database.getAllDataTABLE_HISTORIC().get(0).getOldPassword());
    }

    @Test
    public void unchangedEditGoesStraightHomeEvenAfterAColourWasPicked() {
        startPastFirstPin();
        tap(R.id.button_home_add);
        tap(R.id.relative_add_edit_color_view);
        tap(row(dialog().findViewById(R.id.recycler_colors_picker), 1).findViewById(R.id.circle_view_color_picker));
        type(R.id.edit_text_add_edit_description, "github");
        type(R.id.edit_text_add_edit_mail_phone, "me");
        // One character set must be checked or saving stops with check_chars, as PasswordsTest
        // shows; the typed password is kept as it is.
        tap(R.id.checkbox_add_edit_lower_letter);
        type(R.id.edit_text_add_edit_password, "secret");
        tap(R.id.btt_add_edit_frag_save_back);
        tap(row(HomeFragment.recyclerPasswords, 0));
        tap(dialog().findViewById(R.id.button_dialog_edit));
        // Reopening the saved entry and saving with no change needs no answer(): no confirmation
        // appears and history stays empty, even though the stored colour came from the picker.
        tap(R.id.btt_add_edit_frag_save_back);
        assertEquals("HOME", MainActivity.CurrentFragment);
        assertEquals(0, new Database(activity).getAllDataTABLE_HISTORIC().size());
    }

    @Test
    public void deleteConfirmedMovesTheEntryToDeletedAndNoKeepsIt() {
        startPastFirstPin();
        addEntry("github", "me@mail.com", "secret");
        addEntry("bank", "0555", "pass");
        longPress(row(HomeFragment.recyclerPasswords, 0));
        // No must leave both rows in place.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, HomeFragment.recyclerPasswords.getChildCount());
        swipe(HomeFragment.recyclerPasswords, 0, true);
        // Yes on the swipe moves github, row 0, into the deleted table and leaves bank as the only
        // stored entry.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, HomeFragment.recyclerPasswords.getChildCount());
        Database database = new Database(activity);
        assertEquals("bank", database.getAllDataTABLE_PASSWORD().get(0).getDescription());
        assertEquals("github", database.getAllDataTABLE_DELETED().get(0).getDescription());
    }

    @Test
    public void searchFiltersByDescriptionOrMailAndNeverBringsBackARemovedRow() throws Exception {
        startPastFirstPin();
        addEntry("GitHub", "me@mail.com", "secret");
        addEntry("bank", "0555", "pass");
        addEntry("shop", "ME@shop.com", "pw");
        MainActivity.searchView.setQuery("git", false);
        waitFor(() -> HomeFragment.recyclerPasswords.getChildCount() == 1);
        MainActivity.searchView.setQuery("me@", false);
        waitFor(() -> HomeFragment.recyclerPasswords.getChildCount() == 2);
        // Row 0 of the filtered list is GitHub. Removing it while filtered must drop it from the
        // full list too, so clearing the query shows two rows with bank first.
        longPress(row(HomeFragment.recyclerPasswords, 0));
        answer(AlertDialog.BUTTON_POSITIVE);
        MainActivity.searchView.setQuery("", false);
        waitFor(() -> HomeFragment.recyclerPasswords.getChildCount() == 2);
        assertEquals("bank", rowText(HomeFragment.recyclerPasswords, 0, R.id.text_view_item_pass_description));
    }
}
