/*
 * Shows characters as checkboxes in a RecyclerView and keeps the texts of the checked ones in the
 * static list charsResult. The constructor seeds charsResult and the per-position array checkChar
 * from checkThemAll. Binding restores each box from checkChar, and each click adds or removes that
 * box's text in charsResult and records the new state. Because charsResult is static, each new
 * adapter replaces the list left by the one before it.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import dz.oran.towbsolution.passwordsmanager.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AdapterCharChooser extends RecyclerView.Adapter<AdapterCharChooser.DropHolderChars> {
    private LayoutInflater inflater;
    private ArrayList<String> characters;
    /**
     * Checked state per position, indexed like characters; it keeps the state across view
     * recycling, which the reused CheckBox views cannot.
     */
    private boolean checkChar[];
    private boolean checkThemAll;
    String charChanged;
    /**
     * Shared by every instance; after the initial seed, clicked texts are appended in click order.
     */
    public static ArrayList<String> charsResult;

    public AdapterCharChooser(ArrayList<String> characters, Context context, boolean checkThemAll) {
        inflater = LayoutInflater.from(context);
        this.characters = characters;
        this.checkThemAll = checkThemAll;
        // When every box starts checked, charsResult starts as a copy of characters, so unchecking
        // one leaves the list on screen whole.
        if (checkThemAll) {
            charsResult = new ArrayList<>(characters);
        } else {
            charsResult = new ArrayList<>();
        }
        // Every entry starts as checkThemAll says, and this array is what binding finally applies.
        checkChar = new boolean[characters.size()];
        Arrays.fill(checkChar, checkThemAll);
    }

    @Override
    public DropHolderChars onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_choose_chars, parent, false);
        return new DropHolderChars(view);
    }

    @Override
    public void onBindViewHolder(final DropHolderChars holder, final int position) {
        holder.Char_Checked.setChecked(checkThemAll);
        holder.Char_Checked.setText(characters.get(position));
        // This is the state the box ends up in, since it overrides the setChecked just above.
        holder.Char_Checked.setChecked(checkChar[position]);
        holder.Char_Checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charChanged = characters.get(position);
                Log.i(getClass().getName(), "char selected : " + charChanged);
                // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
                // is the new state the user chose.
                if (holder.Char_Checked.isChecked()) {
                    charsResult.add(holder.Char_Checked.getText().toString());
                    holder.Char_Checked.setChecked(true);
                    checkChar[position] = true;
                } else {
                    // remove(Object) drops only the first equal string and does nothing if the
                    // text is absent.
                    charsResult.remove(holder.Char_Checked.getText().toString());
                    holder.Char_Checked.setChecked(false);
                    checkChar[position] = false;
                }
                // Rebinding re-applies checkChar to the row, so the view and the array agree.
                notifyItemChanged(position);
                characters.set(position, charChanged);
                notifyItemChanged(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return characters.size();
    }


    public static class DropHolderChars extends RecyclerView.ViewHolder {
        CheckBox Char_Checked;

        public DropHolderChars(View itemView) {
            super(itemView);
            Char_Checked = itemView.findViewById(R.id.checkbox_item_choose_chars);
        }
    }
}
