/*
 * Shows colour circles and applies the tapped colour to the add/edit password screen. A tap paints
 * the fragment's static ColorViewItem, stores the code in BackgroundColorCode, and writes it into
 * edited_password only in modification mode. It then sets colorChanged and dismisses
 * my_color_dialog. All of these are static fields of AddOrEditPasswordFragment, so they must
 * already be set before any circle is tapped.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.pavlospt.CircleView;

import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.fragments.AddOrEditPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.Color_Picker;

import java.util.ArrayList;

public class AdapterColorPicker extends RecyclerView.Adapter<AdapterColorPicker.DropHolderColorPicker> {

    /**
     * Last colour code picked; it stays 0 until the first tap and, being static, outlives the
     * adapter.
     */
    public static int BackgroundColorCode;
    private LayoutInflater inflater;
    private ArrayList<Color_Picker> colors;

    public AdapterColorPicker(ArrayList<Color_Picker> colors, Context context) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    @Override
    public DropHolderColorPicker onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_color_picker_item, parent, false);
        return new DropHolderColorPicker(view);
    }

    @Override
    public void onBindViewHolder(final DropHolderColorPicker holder, final int position) {
        // Fill and stroke use the same code, so each circle shows one solid colour.
        holder.colorView.setFillColor(colors.get(position).getCodeColor());
        holder.colorView.setStrokeColor(colors.get(position).getCodeColor());
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddOrEditPasswordFragment.ColorViewItem.setBackgroundColor(colors.get(position).getCodeColor());
                BackgroundColorCode = colors.get(position).getCodeColor();
                // When adding a new password, nothing is written to edited_password, so
                // BackgroundColorCode and colorChanged are the only record of the choice.
                if (AddOrEditPasswordFragment.modification) {
                    AddOrEditPasswordFragment.edited_password.setColorCode(BackgroundColorCode);
                }
                AddOrEditPasswordFragment.colorChanged = true;
                AddOrEditPasswordFragment.my_color_dialog.dismiss();
            }

        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


    public class DropHolderColorPicker extends RecyclerView.ViewHolder {
        CircleView colorView;

        public DropHolderColorPicker(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.circle_view_color_picker);
        }
    }
}
