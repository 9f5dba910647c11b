/*
 * Lists live password entries in a RecyclerView, with a read-only detail dialog, search, editing
 * and a confirmed delete that moves an entry to the deleted records. As in the history list,
 * filterList holds the shown rows that all positions index, while passwords is the caller's full
 * set that filter searches and deletion trims. A tap opens the dialog built during binding, whose
 * buttons show the credentials in a notification or swap in the edit fragment; a long press or
 * removeItem asks for confirmation before deleting. Deletion writes the database, then updates
 * both lists, the home fragment's static views and the adapter.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.pavlospt.CircleView;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.fragments.AddOrEditPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.HomeFragment;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import java.util.ArrayList;

public class AdapterRowsPasswords extends RecyclerView.Adapter<AdapterRowsPasswords.DropHolder> {
    private LayoutInflater inflater;
    /**
     * Full set shared with the caller by reference; filter searches it and deletion removes from
     * it.
     */
    private ArrayList<ItemPassword> passwords;
    /**
     * Shown rows, copied from passwords at construction; every position the adapter uses indexes
     * this list.
     */
    private ArrayList<ItemPassword> filterList;
    private Context context;
    /**
     * Supplies the fragment manager for GoToEditFragment; context serves everything else.
     */
    private FragmentActivity activity;

    // Constructor
    public AdapterRowsPasswords(Context context, ArrayList<ItemPassword> passwords, FragmentActivity activity) {
        this.inflater=LayoutInflater.from(context);
        this.passwords=passwords;
        filterList=new ArrayList<ItemPassword>();
        this.context=context;
        this.activity=activity;
        filterList.addAll(passwords);
    }


    @Override
    public DropHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_password,parent,false);
        return new DropHolder(view);
    }

    @Override
    public void onBindViewHolder(final DropHolder holder, final int position) {
        // set the data in items
        holder.TVDescription.setText(filterList.get(position).getDescription());
        holder.TVEmail.setText(filterList.get(position).getMailPhone());
        holder.TVDate.setText(filterList.get(position).getAddedDate());

        // Needs a non-empty description; its first upper-cased character titles the row's circle.
        String logoLetter=filterList.get(position).getDescription();
        char[] DescriptionLetters=logoLetter.toUpperCase().toCharArray();
        holder.logoView.setTitleText(""+DescriptionLetters[0]);
        holder.logoView.setStrokeColor(filterList.get(position).getColorCode());
        holder.logoView.setFillColor(filterList.get(position).getColorCode());

        // Create Dialog Box
        final AlertDialog.Builder builder=new AlertDialog.Builder(context);
        // Built anew on each bind and shown only on tap.
        final View dialogView=inflater.inflate(R.layout.dialog_show_password,null);

        // Initialize fields in DIALOG view
        final EditText DescriptionDialog=dialogView.findViewById(R.id.edit_text_dialog_description);
        final EditText EmailPhoneDialog=dialogView.findViewById(R.id.edit_text_dialog_email);
        final EditText PasswordDialog=dialogView.findViewById(R.id.edit_text_dialog_password);
        Button CancelDialog=dialogView.findViewById(R.id.button_dialog_cancel);
        Button EditDialog=dialogView.findViewById(R.id.button_dialog_edit);
        Button CopyDialog=dialogView.findViewById(R.id.button_dialog_copy_past);
        RelativeLayout LogoView=dialogView.findViewById(R.id.relative_view_dialog_item_logo);
        TextView LogoLetter=dialogView.findViewById(R.id.text_view_dialog_logo_letter);

        // Copies the letter just set on the row's circle, so it must stay after setTitleText
        // above.
        LogoLetter.setText(holder.logoView.getTitleText());
        LogoView.setBackgroundColor(filterList.get(position).getColorCode());

        // set the inputType before settingText to not allow modification in any item password
        DescriptionDialog.setInputType(InputType.TYPE_NULL);

        // Fill fields of dialog view with data from list
        DescriptionDialog.setText(filterList.get(position).getDescription());
        EmailPhoneDialog.setText(filterList.get(position).getMailPhone());
        PasswordDialog.setText(filterList.get(position).getPassword());

        // All three fields end up with TYPE_NULL, so the dialog shows the values without keyboard
        // input.
        EmailPhoneDialog.setInputType(InputType.TYPE_NULL);
        PasswordDialog.setInputType(InputType.TYPE_NULL);

        // Set custom dialog view to build it
        builder.setView(dialogView);
        // Creating the dialog
        final AlertDialog dialog=builder.create();

        // Reads the entry again at click time through the bound position rather than from the
        // dialog fields.
        CopyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the entry's credentials in a notification
                String Desc=filterList.get(position).getDescription();
                String Em=filterList.get(position).getMailPhone();
                String Psw=filterList.get(position).getPassword();
                Vibration(100);

                // Argument order is mail/phone, password, then description.
                MainActivity.ShowNotification(context,Em,Psw,Desc);

                dialog.dismiss();
            }
        });

        CancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                dialog.dismiss();
            }
        });
        
        // Opens the edit screen for this entry and closes the dialog; the adapter's lists are not
        // changed here.
        EditDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                GoToEditFragment(filterList.get(position));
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

        // Returning true consumes the long press so no tap follows; the confirmation deletes only
        // on yes.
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
    public static class DropHolder extends RecyclerView.ViewHolder {
        TextView TVDescription;
        TextView TVEmail;
        TextView TVDate;
        LinearLayout Container;
        CircleView logoView;

        public DropHolder(View itemView) {
            super(itemView);
            TVDescription=itemView.findViewById(R.id.text_view_item_pass_description);
            TVEmail=itemView.findViewById(R.id.text_view_item_pass_mail_user);
            TVDate=itemView.findViewById(R.id.text_view_item_pass_date);

            Container=itemView.findViewById(R.id.layout_item_password);

            logoView=itemView.findViewById(R.id.circle_view_logo_container_item_password);
        }
    }

    /**
     * Asks for confirmation before deleting; position must still index filterList when yes is
     * pressed.
     */
    public void removeItem(int position){
        AlertDialogConfirmation(position);
    }

    /**
     * Same search as the history list: finds the matches on a background thread, then puts them in
     * filterList and notifies on the UI thread.
     */
    public void filter(final String text){
        // context must be an Activity for the result to be posted back; overlapping calls each
        // post, and the last to run sets filterList.
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ItemPassword> found=new ArrayList<ItemPassword>();
                // Null or empty text shows every entry.
                if (TextUtils.isEmpty(text)){
                    found.addAll(passwords);

                } else{
                    // Case-insensitive substring match on description, then mail/phone; the
                    // else-if adds each item at most once.
                    for (ItemPassword item:passwords){
                        // search on item description
                        if (item.getDescription().toLowerCase().contains(text.toLowerCase())){
                            found.add(item);
                        }
                        // search on item email
                        else if (item.getMailPhone().toLowerCase().contains(text.toLowerCase())) {
                            found.add(item);
                        }
                    }
                }

                // Back on the UI thread to refresh the list
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list change and notifyDataSetChanged happen in one UI-thread task.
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
     * Replaces the fragment shown in content_frame with an AddOrEditPasswordFragment for item.
     */
    public void GoToEditFragment(ItemPassword item){
        Fragment fragment=new AddOrEditPasswordFragment(item,true);
        if (fragment!=null){
            FragmentTransaction fragmentTransaction=activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame,fragment);
            fragmentTransaction.commit();
        }
    }


    /**
     * Non-cancelable yes/no dialog: no rebinds the row unchanged, yes deletes it.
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
                // delete item from db and from list filterlist
                Database db=new Database(context);
                // Both database calls read filterList.get(position), so they must run before the
                // item leaves the list below.
                db.deleteDataTABLE_PASSWORD(filterList.get(position).getIdPassword());

                // Add new record in Database With status deleted
                db.insertNewDELETEDPassword(filterList.get(position));

                // delete item from both ArrayLists, so a later search does not bring it back
                passwords.remove(filterList.remove(position));

                // Both branches set the empty layout and the list visibility, judged on the full
                // set, so an empty search result still shows the list.
                if (passwords.isEmpty()){
                    HomeFragment.layout_no_data.setVisibility(View.VISIBLE);
                    HomeFragment.recyclerPasswords.setVisibility(View.INVISIBLE);
                } else{
                    HomeFragment.layout_no_data.setVisibility(View.INVISIBLE);
                    HomeFragment.recyclerPasswords.setVisibility(View.VISIBLE);
                }
                // Rows from position to the end are rebound so their listeners take their new
                // positions; e.g. deleting index 0 of 3 leaves 2 rows and rebinds range (0, 2).
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,filterList.size());
            }
        });
        // Back and outside taps are ignored, so only yes or no closes it.
        alertDialogConfirmation.setCancelable(false);
        alertDialogConfirmation.show();
    }

    /**
     * Vibrates for time milliseconds through the system vibrator service.
     */
    public void Vibration(int time){
        Vibrator vibrator= (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }
}
