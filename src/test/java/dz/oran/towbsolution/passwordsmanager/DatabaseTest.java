/*
 * Stores one entry through Database, checks that every field reads back unchanged, then checks
 * that the raw columns contain none of the plain values.
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseTest extends AppTest {

    @Test
    public void savedEntryReadsBackEqualWhileItsRowHoldsNoPlainText() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        // The id passed is 0, and the colour code 7 must come back unchanged.
        database.insertNewPassword(new ItemPassword(0, "github", "me@mail.com", "secret", "01-02-2026", 7));
        ItemPassword read = database.getAllDataTABLE_PASSWORD().get(0);
        assertEquals("github|me@mail.com|secret|01-02-2026|7",
                read.getDescription() + "|" + read.getMailPhone() + "|" + read.getPassword() + "|" + read.getAddedDate() + "|" + read.getColorCode());
        // A raw SQL query skips Database's read path, so the test sees the column text exactly as
        // stored.
        Cursor row = database.getReadableDatabase().rawQuery("select DESCRIPTION, EMAIL, PASSWORD, DATE from " + Database.TABLE_PASSWORD, null);
        row.moveToFirst();
        String stored = row.getString(0) + row.getString(1) + row.getString(2) + row.getString(3);
        row.close();
        // Each plain value is looked for in the four stored columns joined together, and none of
        // them may appear.
        for (String plain : new String[]{"github", "me@mail.com", "secret", "01-02-2026"}) assertFalse(stored.contains(plain));
    }
}
