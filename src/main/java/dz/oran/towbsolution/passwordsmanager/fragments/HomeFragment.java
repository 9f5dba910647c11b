/*
 * Shows the stored passwords as the main screen. Creating its view marks it current for the
 * search, makes the toolbar and search visible and unlocks the drawer. It loads the password table
 * once into a static adapter that MainActivity filters, and shows the no-data layout when the
 * table is empty. Swipes go to the adapter's removeItem, and the add button swaps in
 * AddOrEditPasswordFragment in the same content_frame.
 */
package dz.oran.towbsolution.passwordsmanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;
import dz.oran.towbsolution.passwordsmanager.passwordObject.adapters.AdapterRowsPasswords;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    /**
     * Compared by MainActivity's search listener, so this list is the one filtered while home is
     * on screen.
     */
    public static String FragmentTAG = "HOME";
    public static View layout_no_data;
    public static RecyclerView recyclerPasswords;
    /**
     * Static so the search listener can filter it. It is reassigned on each view creation.
     */
    public static AdapterRowsPasswords adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Every unlock and save lands here, so the toolbar and the drawer open up.
        MainActivity.CurrentFragment = FragmentTAG;
        MainActivity.searchView.setVisibility(View.VISIBLE);
        MainActivity.toolbar.setVisibility(View.VISIBLE);
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        layout_no_data = view.findViewById(R.id.layout_no_data);
        recyclerPasswords = view.findViewById(R.id.recycler_view_home);
        recyclerPasswords.setLayoutManager(new LinearLayoutManager(getContext()));
        // The table is read once per view creation, so the list reflects the database as it was
        // when home was shown.
        ArrayList<ItemPassword> passwords = new Database(getContext()).getAllDataTABLE_PASSWORD();
        adapter = new AdapterRowsPasswords(getContext(), passwords, getActivity());
        recyclerPasswords.setAdapter(adapter);
        // Checked only at creation. INVISIBLE keeps the list's layout space.
        if (passwords.isEmpty()) {
            layout_no_data.setVisibility(View.VISIBLE);
            recyclerPasswords.setVisibility(View.INVISIBLE);
        }

        // A swipe either way asks to delete the row.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                adapter.removeItem(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerPasswords);

        view.findViewById(R.id.button_home_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This replaces home in the same content_frame that MainActivity.GoToFragment
                // uses. No back stack entry is added.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, new AddOrEditPasswordFragment(null, false));
                fragmentTransaction.commit();
            }
        });
        return view;
    }
}
