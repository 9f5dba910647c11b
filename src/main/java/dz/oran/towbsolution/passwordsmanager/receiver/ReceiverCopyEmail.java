/*
 * Copies the "email" string extra of an incoming broadcast to the clipboard as plain text, shows a
 * short toast, then asks the system to close open dialogs.
 */
package dz.oran.towbsolution.passwordsmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dz.oran.towbsolution.passwordsmanager.R;

public class ReceiverCopyEmail extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // getStringExtra returns null when the intent carries no "email" extra.
        String Email = intent.getStringExtra("email");
        ClipData clip = ClipData.newPlainText("email", Email);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.email_ready)+clip.toString(), Toast.LENGTH_SHORT).show();
        // Sent after the copy so that open system dialogs, such as the notification shade, are
        // dismissed.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }
}
