/*
 * Lists the old passwords from the historic table. onCreateView marks this screen as current for
 * the search, loads the rows once into a static adapter that MainActivity filters, and shows the
 * empty-data layout when there are none. A swipe sends the row's position to the adapter's remove
 * or restore, depending on direction.
 */
package dz.oran.towbsolution.passwordsmanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;
import dz.oran.towbsolution.passwordsmanager.passwordObject.adapters.AdapterRowsHistoricPasswords;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.HistoricPassword;

import java.util.ArrayList;

public class HistoricPasswordFragment extends Fragment {
    /**
     * Matched by MainActivity's search listener to route typed text to this adapter.
     */
    public static String FragmentTAG = "HISTORIC";
    public static View layout_empty_data;
    public static RecyclerView recyclerHistoricPasswords;
    /**
     * Static so MainActivity can filter it. A new instance replaces it on every view creation.
     */
    public static AdapterRowsHistoricPasswords adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historic_password, container, false);
        MainActivity.CurrentFragment = FragmentTAG;
        MainActivity.searchView.setVisibility(View.VISIBLE);

        layout_empty_data = view.findViewById(R.id.layout_empty_data);
        recyclerHistoricPasswords = view.findViewById(R.id.recycler_view_historic);
        recyclerHistoricPasswords.setLayoutManager(new LinearLayoutManager(getContext()));
        // The rows are read once, when the view is built.
        ArrayList<HistoricPassword> passwords = new Database(getContext()).getAllDataTABLE_HISTORIC();
        adapter = new AdapterRowsHistoricPasswords(getContext(), passwords);
        recyclerHistoricPasswords.setAdapter(adapter);
        // The empty state is decided only at creation. INVISIBLE keeps the list's space in the
        // layout.
        if (passwords.isEmpty()) {
            layout_empty_data.setVisibility(View.VISIBLE);
            recyclerHistoricPasswords.setVisibility(View.INVISIBLE);
        }

        // A swipe to the left asks to remove the row, to the right to restore it; both put the
        // old password back.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Only LEFT and RIGHT are enabled, so every swipe that is not LEFT is a right
                // swipe and goes to restoreItem.
                if (direction == ItemTouchHelper.LEFT)
                    adapter.removeItem(viewHolder.getAdapterPosition());
                else
                    adapter.restoreItem(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerHistoricPasswords);
        return view;
    }
}
