/*
 * Lists deleted passwords using AdapterRowsPasswords' row holder and layout, and lets the user
 * restore them or remove them permanently. The adapter keeps two lists: passwords holds every
 * entry and filterList holds the shown subset. filter rebuilds filterList from passwords, and both
 * restore and delete take the entry out of both lists. Tapping a row opens a read-only dialog
 * whose Restore button inserts the entry into the password table and deletes it from the deleted
 * table. A long press or removeItem asks for confirmation, then deletes the entry from the deleted
 * table only.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.fragments.DeletedPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import java.util.ArrayList;

public class AdapterRowsDeletedPassword extends RecyclerView.Adapter<AdapterRowsPasswords.DropHolder> {
    private ArrayList<ItemPassword> passwords;
    /**
     * Shown subset; every position the holder and dialogs use indexes this list, not passwords.
     */
    private ArrayList<ItemPassword> filterList;
    private LayoutInflater inflater;
    private Context context;

    public AdapterRowsDeletedPassword(Context context, ArrayList<ItemPassword> passwords) {
        this.context = context;
        this.passwords = passwords;
        inflater = LayoutInflater.from(context);
        filterList = new ArrayList<>();
        // Starts as a full copy, so every entry shows before the first filter.
        filterList.addAll(passwords);
    }

    @Override
    public AdapterRowsPasswords.DropHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_password, parent, false);
        return new AdapterRowsPasswords.DropHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterRowsPasswords.DropHolder holder, final int position) {
        holder.TVDescription.setText(filterList.get(position).getDescription());
        holder.TVEmail.setText(filterList.get(position).getMailPhone());
        holder.TVDate.setText(filterList.get(position).getAddedDate());
        String logoLetter = filterList.get(position).getDescription();
        char DescriptionLetters[] = logoLetter.toUpperCase().toCharArray();
        // The upper-cased first character of the description becomes the logo letter, e.g. "gmail"
        // shows "G".
        holder.logoView.setTitleText("" + DescriptionLetters[0]);
        holder.logoView.setStrokeColor(filterList.get(position).getColorCode());
        holder.logoView.setFillColor(filterList.get(position).getColorCode());

        // A dialog is built on every bind, not on click, and is filled now from the entry at this
        // position.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = inflater.inflate(R.layout.dialog_restore_deleted_password, null);
        final EditText DescriptionDialog = dialogView.findViewById(R.id.edit_text_dialog_description);
        final EditText EmailPhoneDialog = dialogView.findViewById(R.id.edit_text_dialog_email);
        final EditText PasswordDialog = dialogView.findViewById(R.id.edit_text_dialog_password);
        final Button CancelDialog = dialogView.findViewById(R.id.button_dialog_cancel);
        final Button RestoreDialog = dialogView.findViewById(R.id.button_dialog_restore);
        final RelativeLayout LogoView = dialogView.findViewById(R.id.relative_view_dialog_deleted_item_logo);
        final TextView LogoLetter = dialogView.findViewById(R.id.text_view_dialog_delete_logo_letter);
        LogoLetter.setText(holder.logoView.getTitleText());
        LogoView.setBackgroundColor(filterList.get(position).getColorCode());
        // TYPE_NULL gives these fields no input type, so they only display the entry.
        DescriptionDialog.setInputType(InputType.TYPE_NULL);
        DescriptionDialog.setText(filterList.get(position).getDescription());
        EmailPhoneDialog.setText(filterList.get(position).getMailPhone());
        PasswordDialog.setText(filterList.get(position).getPassword());
        EmailPhoneDialog.setInputType(InputType.TYPE_NULL);
        PasswordDialog.setInputType(InputType.TYPE_NULL);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        CancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                dialog.dismiss();
            }
        });
        RestoreDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                Database database = new Database(context);
                // The entry is copied back into the password table first, then removed from the
                // deleted table by its id.
                database.insertNewPassword(filterList.get(position));
                database.deleteDataTABLE_DELETED(filterList.get(position).getIdPassword());
                // Removed from passwords too, so a later filter does not bring the restored entry
                // back.
                passwords.remove(filterList.remove(position));
                notifyItemRemoved(position);
                // The rows after the removed one are rebound, because their listeners captured
                // their old positions. For example, removing position 2 of 5 leaves 4 items and
                // rebinds from position 2 on.
                notifyItemRangeChanged(position, filterList.size());
                dialog.dismiss();
            }
        });
        holder.Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                dialog.show();
            }
        });

        // Returning true consumes the long press, so the click dialog does not open as well.
        holder.Container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibration(200);
                AlertDialogConfirmation(position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }

    /**
     * Deletes nothing directly; it opens the same confirmation as a long press.
     */
    public void removeItem(int position) {
        AlertDialogConfirmation(position);
    }

    private void AlertDialogConfirmation(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.confirm_button_text));
        builder.setMessage(context.getString(R.string.confirm_delete));
        builder.setNegativeButton(context.getString(R.string.sign_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Vibration(100);
                // On No, the row is rebound so its view returns to its bound state.
                notifyItemChanged(position);
            }
        });
        builder.setPositiveButton(context.getString(R.string.sign_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Vibration(100);
                Database database = new Database(context);
                // Only the deleted table is touched here, so unlike Restore the entry is gone for
                // good.
                database.deleteDataTABLE_DELETED(filterList.get(position).getIdPassword());
                passwords.remove(filterList.remove(position));
                // The empty check uses passwords, not filterList, so while a filter hides every
                // row the empty layout still stays hidden unless no deleted entries remain at all.
                if (passwords.isEmpty()) {
                    DeletedPasswordFragment.layout_empty_data.setVisibility(View.VISIBLE);
                    DeletedPasswordFragment.recyclerView.setVisibility(View.INVISIBLE);
                }
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, filterList.size());
            }
        });
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setCancelable(false);
        builder.show();
    }

    public void filter(final String newText) {
        // filtering runs off the UI thread; the list is refreshed on the UI thread afterwards
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The matches are collected here and put in filterList on the UI thread, where the
                // RecyclerView reads it.
                final ArrayList<ItemPassword> found = new ArrayList<ItemPassword>();
                // An empty query restores every entry.
                if (TextUtils.isEmpty(newText)) {
                    found.addAll(passwords);
                } else {
                    for (ItemPassword item : passwords) {
                        // A case-insensitive substring match on description or mail/phone; e.g.
                        // "mail" matches "Gmail".
                        if (item.getDescription().toLowerCase().contains(newText.toLowerCase()) ||
                                item.getMailPhone().toLowerCase().contains(newText.toLowerCase())) {

                            found.add(item);
                        }
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterList.clear();
                        filterList.addAll(found);
                        notifyDataSetChanged();
                    }
                });


            }

        });
        t.start();
    }

    /**
     * Fetches the vibrator service on each call and vibrates for mill milliseconds.
     */
    public void Vibration(int mill) {
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(mill);
    }


}
