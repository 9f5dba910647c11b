/*
 * Robolectric tests of the export screen. Each test adds an entry, opens export from the drawer
 * and writes the entries to a file under PasswordManager/data in external storage. The file is
 * then read back to check that its contents are plain text. The write permission is either granted
 * up front on the application or answered through the activity's permission callback. A refusal
 * must send the app home with no file written.
 */
package dz.oran.towbsolution.passwordsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import jxl.Workbook;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ExportTest extends AppTest {

    /**
     * All formats share one base name, so a later export in the same format replaces the earlier
     * file; the CSV and TXT test exports twice and relies on this.
     */
    private static File exported(String extension) {
        return new File(Environment.getExternalStorageDirectory(), "PasswordManager/data/passwordmanager." + extension);
    }

    private void openExportWithAnEntry() {
        startPastFirstPin();
        addEntry("github", "me@mail.com", "secret");
        tap(navigationButton());
        tap(R.id.nav_export);
    }

    /** Exports in the format of that radio button once the permission is held. */
    private void exportAs(int format) {
        tap(format);
        tap(R.id.button_fragment_export);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Replays the last permission request. On a grant, the permissions are added to the shadow
     * application first, so any check made inside onRequestPermissionsResult sees them held. The
     * result array holds one value, so the request is assumed to ask for a single permission.
     */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    @Test
    public void xlsExportAfterThePermissionIsGrantedHoldsTheEntriesDecrypted() throws Exception {
        openExportWithAnEntry();
        tap(R.id.button_fragment_export);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // The positive answer confirms the export once the permission is held.
        answer(AlertDialog.BUTTON_POSITIVE);
        Workbook workbook = Workbook.getWorkbook(exported("xls"));
        // jxl's getCell takes column then row. Row 0 is skipped, and the entry sits in row 1 with
        // description, mail and password in columns 0 to 2.
        assertEquals("github", workbook.getSheet(0).getCell(0, 1).getContents());
        assertEquals("me@mail.com", workbook.getSheet(0).getCell(1, 1).getContents());
        assertEquals("secret", workbook.getSheet(0).getCell(2, 1).getContents());
    }

    @Test
    public void csvAndTxtExportsHoldTheEntriesDecrypted() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openExportWithAnEntry();
        exportAs(R.id.radio_frag_export_cvs);
        // One line per entry, ending in a newline, with no header line.
        assertEquals("github,me@mail.com,secret\n", new String(Files.readAllBytes(exported("csv").toPath())));
        exportAs(R.id.radio_frag_export_txt);
        assertEquals("1 .\nDescription : github\nEmail, Phone, User Name : me@mail.com\nPassword : secret\n",
                new String(Files.readAllBytes(exported("txt").toPath())));
        tap(navigationButton());
        tap(R.id.nav_passwords);
        addEntry("bank, main", "0555", "pa\"ss");
        tap(navigationButton());
        tap(R.id.nav_export);
        exportAs(R.id.radio_frag_export_cvs);
        // Fields holding a comma or a quote are wrapped in quotes and inner quotes are doubled, as
        // the usual CSV rule does: pa"ss becomes "pa""ss", while 0555 stays bare.
        assertEquals("github,me@mail.com,secret\n\"bank, main\",0555,\"pa\"\"ss\"\n", new String(Files.readAllBytes(exported("csv").toPath())));
        exportAs(R.id.radio_frag_export_txt);
        // The TXT export numbers entries from 1 and writes the fields unquoted, so the second
        // entry starts with "2 ." and keeps its comma and quote as typed.
        assertTrue(new String(Files.readAllBytes(exported("txt").toPath())).endsWith("2 .\nDescription : bank, main\nEmail, Phone, User Name : 0555\nPassword : pa\"ss\n"));
    }

    @Test
    public void refusedPermissionGoesHome() {
        openExportWithAnEntry();
        tap(R.id.button_fragment_export);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("HOME", MainActivity.CurrentFragment);
        assertEquals(false, exported("xls").exists());
    }
}
