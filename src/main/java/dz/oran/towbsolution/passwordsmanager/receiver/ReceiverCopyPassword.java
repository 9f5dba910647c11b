/*
 * On each broadcast, puts the "password" string extra on the clipboard as plain text, confirms
 * with a short toast, then broadcasts a request to close system dialogs.
 */
package dz.oran.towbsolution.passwordsmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dz.oran.towbsolution.passwordsmanager.R;

public class ReceiverCopyPassword extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // Null when the intent has no "password" extra.
        String Password = intent.getStringExtra("password");
        ClipData clip = ClipData.newPlainText("password", Password);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getResources().getString(R.string.password_ready)+clip.toString(), Toast.LENGTH_SHORT).show();
        // Issued only after the clipboard is set, so the copied text is already in place when open
        // system dialogs, such as the notification shade, close.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }
}
