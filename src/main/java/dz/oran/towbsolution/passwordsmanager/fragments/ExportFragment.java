/*
 * Shows the export screen, where the user picks a file format with radio buttons and taps a button
 * to export the stored data. The click vibrates, then checks write-to-external-storage permission.
 * If the permission is missing, it asks for it through PermissionWrapper, and a denial replaces
 * this screen with HomeFragment. Once the permission is held or granted, a confirmation dialog
 * appears, and its accept button calls the Database export method that matches the checked radio
 * button. On creation the screen records itself in MainActivity.CurrentFragment and hides the
 * shared search view.
 */
package dz.oran.towbsolution.passwordsmanager.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

public class ExportFragment extends Fragment {

    private RadioButton radio_xls;
    private RadioButton  radio_csv;
    private RadioButton  radio_txt;
    private Button ExportButton;
    /**
     * Read once in onCreateView; when false, a click requests the permission before the dialog,
     * and onGrant opens the dialog without updating this field.
     */
    public boolean permissionGranted;
    /**
     * Static, so every instance shares it; each constructor call resets it to false, and it turns
     * true just before a permission request starts.
     */
    public  static boolean dialogPermission = false;

    public ExportFragment() {
        dialogPermission=false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export, container, false);
        MainActivity.CurrentFragment="EXPORT";
        // Needs getContext(), so this runs only while the fragment is attached, which holds inside
        // onCreateView.
        permissionGranted=checkWriteExternalPermission();
        MainActivity.searchView.setVisibility(View.INVISIBLE);
        ExportButton=view.findViewById(R.id.button_fragment_export);
        radio_xls=view.findViewById(R.id.radio_frag_export_xls);
        radio_csv=view.findViewById(R.id.radio_frag_export_cvs);
        radio_txt=view.findViewById(R.id.radio_frag_export_txt);
        // XLS is preselected, so ShowDialog reaches its TXT branch only when the user has chosen
        // TXT.
        radio_xls.setChecked(true);
        ExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibration(100);
                if (!permissionGranted){
                    dialogPermission=true;
                    // The request covers a single permission; the callback chooses between the
                    // dialog on grant and the home screen on denial.
                    new PermissionWrapper.Builder(getContext()).addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                        @Override
                        public void onGrant() {
                            ShowDialog();
                        }

                        @Override
                        public void onDenied(String permission) {
                            GoToHomeFragment();
                        }
                    }).build().request();
                } else {
                    ShowDialog();
                }
            }
        });
        return  view;
    }

    private void ShowDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.information));
        builder.setMessage(getString(R.string.file_name));
        builder.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // The database is opened only on accept; the negative button does nothing beyond closing
        // the dialog.
        builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Database _database=new Database(getContext());
                // The checks run XLS first, then CSV, and any other state falls through to TXT;
                // every format uses the same base name, "passwordmanager".
                if (radio_xls.isChecked())
                {
                    _database.ExportUserDbXls("passwordmanager");
                }else if(radio_csv.isChecked()){
                    _database.ExportUserDbCSV("passwordmanager");
                }else
                    _database.ExportUserDbTXT("passwordmanager");

            }
        });
        // A tap outside or the back key cannot close the dialog, so the user must choose exit or
        // accept.
        builder.setCancelable(false);
        builder.show();

    }

    public void Vibration(int DurationTime){
        // getActivity() must be non-null, so this works only while the fragment is attached; here
        // it is called only from the button's click handler.
        Vibrator vibe = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(DurationTime);
    }

    private  void GoToHomeFragment(){
        Fragment fragment = new HomeFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }


    private boolean checkWriteExternalPermission()
    {
        // checkCallingOrSelfPermission compares the result with PERMISSION_GRANTED; any other
        // value, such as denied, gives false.
        int res = this.getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
