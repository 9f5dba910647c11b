/*
 * Robolectric tests of the home list and the add form. They cover how rows show stored entries and
 * how the length stepper and character-set boxes drive password generation. They also cover how
 * the special-character chooser and the colour picker feed the form, and the order in which save
 * reports input mistakes. Generated passwords are checked with regular expressions over the
 * allowed characters and length, and saved values are read back from Database.
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;

import com.github.pavlospt.CircleView;

import dz.oran.towbsolution.passwordsmanager.fragments.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class PasswordsTest extends AppTest {

    @Test
    public void homeListsEachEntryDecryptedOrTheEmptyState() {
        startPastFirstPin();
        // Before any entry, the empty-state layout shows.
        assertEquals(View.VISIBLE, HomeFragment.layout_no_data.getVisibility());
        addEntry("github", "me@mail.com", "secret");
        addEntry("bank", "0555", "pass");
        assertEquals("HOME", MainActivity.CurrentFragment);
        assertEquals(2, HomeFragment.recyclerPasswords.getChildCount());
        // Rows keep insertion order, so bank, added second, is row 1.
        assertEquals("bank", rowText(HomeFragment.recyclerPasswords, 1, R.id.text_view_item_pass_description));
        assertEquals("0555", rowText(HomeFragment.recyclerPasswords, 1, R.id.text_view_item_pass_mail_user));
        // The row date is the save date written as dd-MM-yyyy, and the test builds today's date
        // with the same pattern.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), rowText(HomeFragment.recyclerPasswords, 0, R.id.text_view_item_pass_date));
        CircleView circle = row(HomeFragment.recyclerPasswords, 0).findViewById(R.id.circle_view_logo_container_item_password);
        // The round logo shows the first letter of the description in upper case: github gives G.
        assertEquals("G", circle.getTitleText());
    }

    @Test
    public void addFormGeneratesFromTheCheckedSetsAtTheChosenLength() {
        startPastFirstPin();
        tap(R.id.button_home_add);
        assertEquals("12", text(R.id.edit_text_add_edit_number_chars));
        tap(R.id.btt_add_edit_frag_increment);
        assertEquals("13", text(R.id.edit_text_add_edit_number_chars));
        for (int i = 0; i < 12; i++) tap(R.id.btt_add_edit_frag_decrement);
        // From 13, twelve decrements would give 1, but the field stops at 3 and pads it to "03".
        // From 3, one hundred increments would give 103, but it stops at 100.
        assertEquals("03", text(R.id.edit_text_add_edit_number_chars));
        for (int i = 0; i < 100; i++) tap(R.id.btt_add_edit_frag_increment);
        assertEquals("100", text(R.id.edit_text_add_edit_number_chars));
        tap(R.id.checkbox_add_edit_uppercase_letters);
        tap(R.id.checkbox_add_edit_digits);
        tap(R.id.btt_add_edit_generate_password);
        // Only upper case and digits are checked, so all 100 characters must match [A-Z0-9].
        assertTrue(text(R.id.edit_text_add_edit_password).matches("[A-Z0-9]{100}"));
    }

    @Test
    public void specialCharacterChooserKeepsOnlyTheConfirmedCharacters() {
        startPastFirstPin();
        tap(R.id.button_home_add);
        tap(R.id.checkbox_add_edit_special_characters);
        RecyclerView chars = dialog().findViewById(R.id.recycler_dialog_choose_chars);
        // The chooser offers 30 characters, each checked at first. Unchecking one keeps it in the
        // list, so the count stays 30.
        assertEquals(30, chars.getAdapter().getCount());
        CheckBox first = row(chars, 0).findViewById(R.id.checkbox_item_choose_chars);
        assertTrue(first.isChecked());
        tap(first);
        assertEquals(30, chars.getAdapter().getCount());
        assertEquals("@", rowText(chars, 0, R.id.checkbox_item_choose_chars));
        tap(dialog().findViewById(R.id.button_dialog_choose_chars_confirm));
        tap(R.id.btt_add_edit_generate_password);
        // Only the special box is checked, so the default 12 characters come from the 29 still
        // chosen, none of which is @, a letter or a digit.
        assertTrue(text(R.id.edit_text_add_edit_password).matches("[^@a-zA-Z0-9]{12}"));

        tap(R.id.checkbox_add_edit_special_characters);
        chars = dialog().findViewById(R.id.recycler_dialog_choose_chars);
        // The dialog-wide box unchecks every character, as row 5 shows. Rows 0 and 1, @ and ~, are
        // then checked again, so the result draws only from those two.
        tap(dialog().findViewById(R.id.checkbox_dialog_choose_chars));
        assertFalse(((CheckBox) row(chars, 5).findViewById(R.id.checkbox_item_choose_chars)).isChecked());
        tap(row(chars, 0).findViewById(R.id.checkbox_item_choose_chars));
        tap(row(chars, 1).findViewById(R.id.checkbox_item_choose_chars));
        tap(dialog().findViewById(R.id.button_dialog_choose_chars_confirm));
        tap(R.id.btt_add_edit_generate_password);
        assertTrue(text(R.id.edit_text_add_edit_password).matches("[@~]{12}"));
    }

    @Test
    public void anEmptySpecialChoiceLeavesNothingToGenerateFromSoGenerateAsksForASet() {
        startPastFirstPin();
        tap(R.id.button_home_add);
        tap(R.id.checkbox_add_edit_special_characters);
        tap(dialog().findViewById(R.id.checkbox_dialog_choose_chars));
        tap(dialog().findViewById(R.id.button_dialog_choose_chars_confirm));
        // Confirming an empty choice unchecks the special box itself.
        assertFalse(((CheckBox) view(R.id.checkbox_add_edit_special_characters)).isChecked());
        tap(R.id.btt_add_edit_generate_password);
        assertEquals(string(R.string.check_chars), message(dialog()));
        answer(AlertDialog.BUTTON_POSITIVE);
        // Checking the box again, even across a pause and resume, does not refill the set, so
        // generate still asks for one.
        tap(R.id.checkbox_add_edit_special_characters);
        controller.pause().resume();
        assertTrue(((CheckBox) view(R.id.checkbox_add_edit_special_characters)).isChecked());
        tap(R.id.btt_add_edit_generate_password);
        assertEquals(string(R.string.check_chars), message(dialog()));
    }

    @Test
    public void colourPickerSetsThePreviewAndTheSavedEntry() {
        startPastFirstPin();
        tap(R.id.button_home_add);
        tap(R.id.relative_add_edit_color_view);
        RecyclerView colours = dialog().findViewById(R.id.recycler_colors_picker);
        int[] offered = activity.getResources().getIntArray(R.array.colorsArray);
        // The picker offers one circle per value in colorsArray.
        assertEquals(offered.length, colours.getAdapter().getCount());
        tap(row(colours, 2).findViewById(R.id.circle_view_color_picker));
        // Picking row 2 paints the preview with offered[2], and the saved entry stores the same
        // int.
        assertEquals(offered[2], ((ColorDrawable) view(R.id.relative_add_edit_color_view).getBackground()).getColor());
        type(R.id.edit_text_add_edit_description, "mail");
        type(R.id.edit_text_add_edit_mail_phone, "me");
        // A set is checked only so that generate has characters to draw from.
        tap(R.id.checkbox_add_edit_lower_letter);
        tap(R.id.btt_add_edit_generate_password);
        tap(R.id.btt_add_edit_frag_save_back);
        assertEquals(offered[2], new Database(activity).getAllDataTABLE_PASSWORD().get(0).getColorCode());
    }

    @Test
    public void eachInputMistakeHasItsOwnMessage() {
        startPastFirstPin();
        tap(R.id.button_home_add);
        // Save reports mistakes in a fixed order: description, then mail, then a character set,
        // then a password. Each fix reveals the next message while the form stays open.
        tap(R.id.btt_add_edit_frag_save_back);
        assertEquals(string(R.string.enter_desc), message(dialog()));
        type(R.id.edit_text_add_edit_description, "mail");
        tap(R.id.btt_add_edit_frag_save_back);
        assertEquals(string(R.string.enter_email), message(dialog()));
        type(R.id.edit_text_add_edit_mail_phone, "me");
        tap(R.id.btt_add_edit_frag_save_back);
        assertEquals(string(R.string.check_chars), message(dialog()));
        tap(R.id.btt_add_edit_generate_password);
        // Generate with no set checked gives the same check_chars message.
        assertEquals(string(R.string.check_chars), message(dialog()));
        tap(R.id.checkbox_add_edit_lower_letter);
        tap(R.id.btt_add_edit_frag_save_back);
        assertEquals(string(R.string.gen_password), message(dialog()));
        assertEquals("ADD_OR_EDIT", MainActivity.CurrentFragment);
    }
}
