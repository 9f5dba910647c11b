/*
 * Lists the entries of the deleted table. onCreateView marks this screen as current for the
 * search, loads the rows once from Database into a static adapter that MainActivity filters, and
 * shows the empty-data layout when nothing was loaded. A swipe hands the row's position to the
 * adapter.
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
import dz.oran.towbsolution.passwordsmanager.passwordObject.adapters.AdapterRowsDeletedPassword;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import java.util.ArrayList;

public class DeletedPasswordFragment extends Fragment {
    /**
     * MainActivity's search listener compares its current tag with this value.
     */
    public static String FragmentTAG = "DELETED";
    public static View layout_empty_data;
    public static RecyclerView recyclerView;
    /**
     * Static so the activity's search listener can reach it. It is replaced each time the view is
     * created.
     */
    public static AdapterRowsDeletedPassword adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deleted_password, container, false);
        MainActivity.CurrentFragment = FragmentTAG;
        MainActivity.searchView.setVisibility(View.VISIBLE);

        layout_empty_data = view.findViewById(R.id.layout_empty_data);
        recyclerView = view.findViewById(R.id.recycler_view_deleted);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The table is read once per view creation, and nothing here reloads it later.
        ArrayList<ItemPassword> passwords = new Database(getContext()).getAllDataTABLE_DELETED();
        adapter = new AdapterRowsDeletedPassword(getContext(), passwords);
        recyclerView.setAdapter(adapter);
        // Emptiness is checked only here, at creation. INVISIBLE hides the list but keeps its
        // place in the layout.
        if (passwords.isEmpty()) {
            layout_empty_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }

        // A swipe either way asks to delete the row for good.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                adapter.removeItem(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
        return view;
    }
}
