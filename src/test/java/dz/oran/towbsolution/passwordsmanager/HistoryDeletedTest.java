/*
 * Robolectric tests of the history and deleted lists reached from the drawer. Passwords are
 * changed through the edit form, so each change leaves the old password in history. Entries are
 * deleted from home, so they land in the deleted list. The tests then restore, remove and search
 * these rows, checking the lists, their empty-state layouts and the tables read from Database. A
 * single static search view on MainActivity filters whichever list is open.
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import dz.oran.towbsolution.passwordsmanager.fragments.DeletedPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.HistoricPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.HomeFragment;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;

import org.junit.Test;

public class HistoryDeletedTest extends AppTest {

    /**
     * Changes the password of that home row and confirms with Yes, which adds one history row per
     * call.
     */
    private void changePassword(int row, String password) {
        tap(row(HomeFragment.recyclerPasswords, row));
        tap(dialog().findViewById(R.id.button_dialog_edit));
        type(R.id.edit_text_add_edit_password, password);
        tap(R.id.btt_add_edit_frag_save_back);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Types in the toolbar's search, then waits for the list to show that many rows. */
    private static void search(String text, ViewGroup list, int rows) throws InterruptedException {
        MainActivity.searchView.setQuery(text, false);
        waitFor(() -> list.getChildCount() == rows);
    }

    /** Searches down to one row, removes it (Yes) and clears the search: the other rows show. */
    private static void removeTheOnlyMatch(String text, ViewGroup list, int rowsLeft) throws InterruptedException {
        // The query must narrow the list to exactly one row, or the wait for one row never ends.
        search(text, list, 1);
        longPress(row(list, 0));
        answer(AlertDialog.BUTTON_POSITIVE);
        search("", list, rowsLeft);
        // The list stays visible while other rows remain; the empty state must not take over after
        // the only match goes.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private void open(int drawerEntry) {
        tap(navigationButton());
        tap(drawerEntry);
    }

    @Test
    public void historyRestoresTheOldPasswordAndDropsTheRowButKeepsItWhileTheEntryIsDeleted() {
        startPastFirstPin();
        open(R.id.nav_history);
        // With no password changed yet, history shows its empty-state layout.
        assertEquals(View.VISIBLE, HistoricPasswordFragment.layout_empty_data.getVisibility());
        open(R.id.nav_passwords);
        addEntry("github", "me@mail.com", "first");
        changePassword(0, "second");
        open(R.id.nav_history);
        assertEquals("github", rowText(HistoricPasswordFragment.recyclerHistoricPasswords, 0, R.id.text_view_item_pass_description));
        tap(row(HistoricPasswordFragment.recyclerHistoricPasswords, 0));
        // The history dialog shows the entry's current password next to the old one.
        assertEquals("second", ((EditText) dialog().findViewById(R.id.edit_text_dialog_password)).getText().toString());
        assertEquals("first", ((EditText) dialog().findViewById(R.id.edit_text_dialog_old_password)).getText().toString());
        tap(dialog().findViewById(R.id.button_dialog_restore));
        // Restoring makes the old password current again and removes the history row, so the empty
        // state is back.
        assertEquals(View.VISIBLE, HistoricPasswordFragment.layout_empty_data.getVisibility());
        Database database = new Database(activity);
        assertEquals("first", database.getAllDataTABLE_PASSWORD().get(0).getPassword());
        assertEquals(0, database.getAllDataTABLE_HISTORIC().size());
        open(R.id.nav_passwords);
        changePassword(0, "third");
        // Changing to "third" records "first" in history, then the entry is deleted.
        longPress(row(HomeFragment.recyclerPasswords, 0));
        answer(AlertDialog.BUTTON_POSITIVE);
        open(R.id.nav_history);
        tap(row(HistoricPasswordFragment.recyclerHistoricPasswords, 0));
        // A restore while the entry is deleted changes nothing: the history row with "first" stays
        // and the list keeps its one row.
        tap(dialog().findViewById(R.id.button_dialog_restore));
        assertEquals("first", database.getAllDataTABLE_HISTORIC().get(0).getOldPassword());
        assertEquals(1, HistoricPasswordFragment.recyclerHistoricPasswords.getChildCount());
    }

    @Test
    public void historySwipesEitherWayRestoreAfterConfirmation() throws Exception {
        startPastFirstPin();
        addEntry("github", "me@mail.com", "first");
        addEntry("bank", "0555", "one");
        changePassword(0, "second");
        changePassword(1, "two");
        open(R.id.nav_history);
        swipe(HistoricPasswordFragment.recyclerHistoricPasswords, 0, false);
        // No must keep both history rows.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, HistoricPasswordFragment.recyclerHistoricPasswords.getChildCount());
        swipe(HistoricPasswordFragment.recyclerHistoricPasswords, 0, false);
        assertEquals(string(R.string.confirm_delete), message(dialog()));
        answer(AlertDialog.BUTTON_POSITIVE);
        // "GIT" finding nothing shows that github's row was the one removed, and that search
        // ignores case.
        search("GIT", HistoricPasswordFragment.recyclerHistoricPasswords, 0);
        search("", HistoricPasswordFragment.recyclerHistoricPasswords, 1);
        // Both swipe directions end in a restore once confirmed. The first swipe, whose dialog
        // asks confirm_delete, still sets github back to "first". This swipe, asking
        // confirm_restore, sets bank back to "one".
        swipe(HistoricPasswordFragment.recyclerHistoricPasswords, 0, true);
        assertEquals(string(R.string.confirm_restore), message(dialog()));
        answer(AlertDialog.BUTTON_POSITIVE);
        Database database = new Database(activity);
        assertEquals("first", database.getAllDataTABLE_PASSWORD().get(0).getPassword());
        assertEquals("one", database.getAllDataTABLE_PASSWORD().get(1).getPassword());
    }

    @Test
    public void removingTheOnlySearchMatchLeavesTheOtherRowsShown() throws Exception {
        startPastFirstPin();
        addEntry("github", "me@mail.com", "first");
        addEntry("bank", "0555", "one");
        addEntry("shop", "0666", "pw");
        // Removing shop, the only match, leaves github and bank on home.
        removeTheOnlyMatch("shop", HomeFragment.recyclerPasswords, 2);
        changePassword(0, "second");
        changePassword(1, "two");
        open(R.id.nav_history);
        // Bank's history row goes, and github's row stays.
        removeTheOnlyMatch("bank", HistoricPasswordFragment.recyclerHistoricPasswords, 1);
        open(R.id.nav_passwords);
        // Deleting github puts it in the deleted list beside shop, so that list holds two rows
        // before git is removed.
        longPress(row(HomeFragment.recyclerPasswords, 0));
        answer(AlertDialog.BUTTON_POSITIVE);
        open(R.id.nav_deleted);
        removeTheOnlyMatch("git", DeletedPasswordFragment.recyclerView, 1);
    }

    @Test
    public void deletedEntryIsRestoredOrDeletedForGood() throws Exception {
        startPastFirstPin();
        open(R.id.nav_deleted);
        assertEquals(View.VISIBLE, DeletedPasswordFragment.layout_empty_data.getVisibility());
        open(R.id.nav_passwords);
        addEntry("github", "me@mail.com", "secret");
        addEntry("bank", "0555", "pass");
        // Row 0 is long-pressed twice because removing github moves bank up to row 0.
        longPress(row(HomeFragment.recyclerPasswords, 0));
        answer(AlertDialog.BUTTON_POSITIVE);
        longPress(row(HomeFragment.recyclerPasswords, 0));
        answer(AlertDialog.BUTTON_POSITIVE);
        open(R.id.nav_deleted);
        tap(row(DeletedPasswordFragment.recyclerView, 0));
        tap(dialog().findViewById(R.id.button_dialog_restore));
        // "git" finding nothing in the deleted list shows the restored row was github.
        search("git", DeletedPasswordFragment.recyclerView, 0);
        search("", DeletedPasswordFragment.recyclerView, 1);
        longPress(row(DeletedPasswordFragment.recyclerView, 0));
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Yes on the swipe deletes bank for good: the list empties and bank cannot be found, in
        // the list or in the deleted table.
        swipe(DeletedPasswordFragment.recyclerView, 0, true);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, DeletedPasswordFragment.layout_empty_data.getVisibility());
        search("0555", DeletedPasswordFragment.recyclerView, 0);
        Database database = new Database(activity);
        assertEquals(0, database.getAllDataTABLE_DELETED().size());
        assertEquals("github", database.getAllDataTABLE_PASSWORD().get(0).getDescription());
        open(R.id.nav_passwords);
        assertEquals(1, HomeFragment.recyclerPasswords.getChildCount());
    }
}
