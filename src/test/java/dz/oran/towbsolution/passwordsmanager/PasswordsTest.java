package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.pavlospt.CircleView;

import dz.oran.towbsolution.passwordsmanager.fragments.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class PasswordsTest extends AppTest {

    @Test
    public void homeListsEachEntryDecryptedOrTheEmptyState() {
        startPastFirstPin();
        assertEquals(View.VISIBLE, HomeFragment.layout_no_data.getVisibility());
        addEntry("github", "me@mail.com", "secret");
        addEntry("bank", "0555", "pass");
        assertEquals("HOME", MainActivity.CurrentFragment);
        assertEquals(2, HomeFragment.recyclerPasswords.getChildCount());
        assertEquals("bank", rowText(HomeFragment.recyclerPasswords, 1, R.id.text_view_item_pass_description));
        assertEquals("0555", rowText(HomeFragment.recyclerPasswords, 1, R.id.text_view_item_pass_mail_user));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), rowText(HomeFragment.recyclerPasswords, 0, R.id.text_view_item_pass_date));
        CircleView circle = row(HomeFragment.recyclerPasswords, 0).findViewById(R.id.circle_view_logo_container_item_password);
        assertEquals("G", circle.getTitleText());
    }
}
