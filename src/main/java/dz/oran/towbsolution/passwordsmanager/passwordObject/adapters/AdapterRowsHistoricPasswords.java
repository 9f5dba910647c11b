/*
 * Shows archived password entries in a RecyclerView and lets the user restore one into the live
 * password table. The constructor copies the given list into filterList, which every bind, count
 * and restore reads by position, while passwords stays the full set that filter searches and
 * restorePassword also trims. A tap opens a read-only detail dialog built during binding; its
 * restore button, a long press, removeItem and restoreItem all end in restorePassword, the last
 * three after a yes/no confirmation. restorePassword writes the database first and changes the
 * lists and the fragment's static views only when the update succeeds.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.pavlospt.CircleView;

import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.fragments.HistoricPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.HistoricPassword;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import java.util.ArrayList;

public class AdapterRowsHistoricPasswords extends RecyclerView.Adapter<AdapterRowsHistoricPasswords.DropHolderHistoricPassword> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Full set of history rows, shared with the caller by reference; filter searches it and
     * restorePassword removes from it.
     */
    private ArrayList<HistoricPassword> passwords;
    /**
     * Rows currently shown, starting as a copy of passwords; filter replaces its contents and
     * restorePassword shrinks it, and every position the adapter hands out indexes this list.
     */
    private ArrayList<HistoricPassword> filterList;

    // Constructor
    public AdapterRowsHistoricPasswords(Context context, ArrayList<HistoricPassword> passwords) {
        this.inflater=LayoutInflater.from(context);
        this.passwords=passwords;
        this.context=context;
        filterList=new ArrayList<HistoricPassword>();
        filterList.addAll(passwords);
    }


    @Override
    public DropHolderHistoricPassword onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        View view=inflater.inflate(R.layout.item_historic_password,parent,false);
        return new DropHolderHistoricPassword(view);
    }

    @Override
    public void onBindViewHolder(final DropHolderHistoricPassword holder, final int position) {
        // set the data in items
        holder.TVDescription.setText(filterList.get(position).getDescription());
        holder.TVEmail.setText(filterList.get(position).getMailPhone());
        holder.TVDate.setText(filterList.get(position).getAddedDate());
        holder.TVNewDate.setText(filterList.get(position).getModificationDate());

        // Needs a non-empty description: the first character of its upper-cased text becomes the
        // circle's title, e.g. "bank" gives "B".
        String logoLetter=filterList.get(position).getDescription();
        char[] DescriptionLetters=logoLetter.toUpperCase().toCharArray();
        holder.logoView.setTitleText(""+DescriptionLetters[0]);
        // Stroke and fill take the same stored colour, so the circle is drawn in one solid colour.
        holder.logoView.setStrokeColor(filterList.get(position).getColorCode());
        holder.logoView.setFillColor(filterList.get(position).getColorCode());

        // Create Dialog Box
        final AlertDialog.Builder builder=new AlertDialog.Builder(context);
        // A fresh dialog is built on every bind and only shown on tap, so it holds the row's
        // values as they were when bound.
        final View dialogView=inflater.inflate(R.layout.dialog_show_historic_password,null);

        // Initialize fields in DIALOG view
        final EditText DescriptionDialog=dialogView.findViewById(R.id.edit_text_dialog_description);
        final EditText EmailPhoneDialog=dialogView.findViewById(R.id.edit_text_dialog_email);
        final EditText PasswordDialog=dialogView.findViewById(R.id.edit_text_dialog_password);
        final EditText OldPasswordDialog=dialogView.findViewById(R.id.edit_text_dialog_old_password);
        Button CancelDialog=dialogView.findViewById(R.id.button_dialog_cancel);
        Button RestoreDialog=dialogView.findViewById(R.id.button_dialog_restore);

        // set the inputType before settingText to not allow modification in any item password
        DescriptionDialog.setInputType(InputType.TYPE_NULL);
        EmailPhoneDialog.setInputType(InputType.TYPE_NULL);
        PasswordDialog.setInputType(InputType.TYPE_NULL);
        OldPasswordDialog.setInputType(InputType.TYPE_NULL);

        // Fill fields of dialog view with data from list
        DescriptionDialog.setText(filterList.get(position).getDescription());
        EmailPhoneDialog.setText(filterList.get(position).getMailPhone());
        PasswordDialog.setText(filterList.get(position).getPassword());
        OldPasswordDialog.setText(filterList.get(position).getOldPassword());

        // Set custom dialog view to build it
        builder.setView(dialogView);
        // Creating the dialog
        final AlertDialog dialog=builder.create();

        // Cancel only closes the dialog; nothing is written.
        CancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                dialog.dismiss();
            }
        });

        // Restores through the position captured at bind time, which the notifyItemRangeChanged
        // call in restorePassword keeps current for rows below a removal.
        RestoreDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                // delete this item from history table and add to password table
                restorePassword(position);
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

        // Returning true consumes the long press so no tap follows it; the longer 200 ms vibration
        // sets it apart from a tap.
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
        // Counts the shown rows, not the full set.
        return (filterList!=null) ? filterList.size():0;
    }

    /**
     * Caches the row's views, looked up once per inflated row.
     */
    public static class DropHolderHistoricPassword extends RecyclerView.ViewHolder {
        TextView TVDescription;
        TextView TVEmail;
        TextView TVDate;
        TextView TVNewDate;
        TextView TVCreated;
        TextView TVEdited;

        LinearLayout Container;
        CircleView logoView;

        public DropHolderHistoricPassword(View itemView) {
            super(itemView);
            TVDescription=itemView.findViewById(R.id.text_view_item_pass_description);
            TVEmail=itemView.findViewById(R.id.text_view_item_pass_mail_user);
            TVDate=itemView.findViewById(R.id.text_view_item_pass_date);
            TVNewDate=itemView.findViewById(R.id.text_view_item_pass_modification_date);
            TVCreated=itemView.findViewById(R.id.tv_created_text_date);
            TVEdited=itemView.findViewById(R.id.tv_e_text_date_text_date);

            Container=itemView.findViewById(R.id.layout_item_historic_password);

            logoView=itemView.findViewById(R.id.circle_view_logo_container_item_historic_password);
        }
    }


    /**
     * Deleting goes through the confirmation dialog first; position must still index filterList
     * when the user answers.
     */
    public void removeItem(final int position){
        AlertDialogConfirmation(position);
    }

    /**
     * Asks with the restore message; a yes runs the same restorePassword as the confirmed long
     * press.
     */
    public void restoreItem(int position){
        AlertDialogConfirmationRestore(position);
    }

    /**
     * Works on the row at position in filterList, not in passwords, so it follows the filtered
     * view.
     */
    private void restorePassword(int position){
        Database db=new Database(context);
        // The live entry is rebuilt from the history row, passing its old password rather than
        // getPassword(), so restoring brings back the earlier value.
        ItemPassword passworditem=new ItemPassword(filterList.get(position).getExternalId(),
                                                    filterList.get(position).getDescription(),
                                                    filterList.get(position).getMailPhone(),
                                                    filterList.get(position).getOldPassword(),
                                                    filterList.get(position).getAddedDate(),
                                                    filterList.get(position).getColorCode());

        // An entry deleted since has no row to take the old password, so its history row stays.
        if (!db.updateDataTABLE_PASSWORD(passworditem)) {
            // On failure the row is only rebound, leaving both lists and the history table as they
            // were.
            notifyItemChanged(position);
            return;
        }
        // The history row is deleted only after the live row was updated, so a failed update never
        // loses the entry.
        db.deleteDataTABLE_HISTORIC(filterList.get(position).getIdPassword());
        // Removed from passwords too, so a later search does not bring it back into view.
        passwords.remove(filterList.remove(position));
        // Checks the full set, not the filtered one, so only an empty history swaps the fragment's
        // static views to the empty layout.
        if (passwords.isEmpty()){
            HistoricPasswordFragment.layout_empty_data.setVisibility(View.VISIBLE);
            HistoricPasswordFragment.recyclerHistoricPasswords.setVisibility(View.INVISIBLE);
        }
        // Rows from position to the end are rebound so their listeners pick up their new
        // positions; e.g. removing index 2 of 5 leaves 4 rows and rebinds range (2, 4).
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, filterList.size());
    }

    /**
     * Non-cancelable yes/no dialog: no rebinds the row unchanged, yes calls restorePassword for
     * the same position.
     */
    private void AlertDialogConfirmation(final int position){
        AlertDialog.Builder alertDialogConfirmation=new AlertDialog.Builder(context);
        alertDialogConfirmation.setTitle(context.getString(R.string.confirm_button_text));
        alertDialogConfirmation.setMessage(context.getString(R.string.confirm_delete));
        alertDialogConfirmation.setNegativeButton(context.getString(R.string.sign_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Vibration(100);
                notifyItemChanged(position);
            }
        });
        alertDialogConfirmation.setPositiveButton(context.getString(R.string.sign_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Vibration(100);
                // add item in password DB and delete it from history
                restorePassword(position);
            }
        });
        // With setCancelable(false) back and outside taps do nothing, so one of the two buttons
        // must close it.
        alertDialogConfirmation.setCancelable(false);
        alertDialogConfirmation.show();
    }

    /**
     * Same flow as AlertDialogConfirmation, shown with the restore message.
     */
    private void AlertDialogConfirmationRestore(final int position){
        AlertDialog.Builder alertDialogConfirmation=new AlertDialog.Builder(context);
        alertDialogConfirmation.setTitle(context.getString(R.string.confirm_button_text));
        alertDialogConfirmation.setMessage(context.getString(R.string.confirm_restore));
        alertDialogConfirmation.setNegativeButton(context.getString(R.string.sign_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Vibration(100);
                notifyItemChanged(position);
            }
        });
        alertDialogConfirmation.setPositiveButton(context.getString(R.string.sign_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Vibration(100);
                // add item in password DB and delete it from history
                restorePassword(position);
            }
        });
        alertDialogConfirmation.setCancelable(false);
        alertDialogConfirmation.show();
    }

    /**
     * Finds the matches on a worker thread, text in description or mail/phone without regard to
     * case, then puts them in filterList and refreshes on the UI thread.
     */
    public void filter(final String historicText){
        // Each call starts its own thread and context must be an Activity to post the result back;
        // if calls overlap, whichever posts last sets filterList.
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                // The matches are collected off the UI thread and put in filterList on it, where
                // the adapter reads it.
                final ArrayList<HistoricPassword> found=new ArrayList<HistoricPassword>();
                // TextUtils.isEmpty is true for both null and "", so either one shows every row.
                if (TextUtils.isEmpty(historicText)){
                    found.addAll(passwords);

                } else{
                    // Case-insensitive substring match, description first; the else-if adds an
                    // item once even when both fields match, e.g. "mail" matches the description
                    // "Gmail" after lowercasing.
                    for (HistoricPassword item:passwords){
                        // search on item description
                        if (item.getDescription().toLowerCase().contains(historicText.toLowerCase())){
                            found.add(item);
                        }
                        // search on item email
                        else if (item.getMailPhone().toLowerCase().contains(historicText.toLowerCase())) {
                            found.add(item);
                        }
                    }
                }

                // Back on the UI thread to refresh the list
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is changed and notifyDataSetChanged called in one UI-thread
                        // task, so binds never see a half-filled list.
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
     * Vibrates for time milliseconds through the system vibrator service; every tap, long press
     * and dialog button calls it.
     */
    public void Vibration(int time){
        Vibrator vibrator= (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }
}
