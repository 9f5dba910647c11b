/*
 * Provides the form for adding a new password entry or editing an existing one. The two-argument
 * constructor stores the entry and the mode in static fields, and onCreateView reads them to
 * prefill the form and wire every button. The colour swatch, the length counter, the generator and
 * a special-character chooser dialog all feed the form, and some of them share static fields with
 * the adapters. Saving either inserts a new row through Database or, after a confirmation dialog,
 * updates the edited row and records a historic entry when the password text changed. Either way
 * the user then returns to HomeFragment.
 */
package dz.oran.towbsolution.passwordsmanager.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;
import dz.oran.towbsolution.passwordsmanager.passwordObject.Database;
import dz.oran.towbsolution.passwordsmanager.passwordObject.adapters.AdapterCharChooser;
import dz.oran.towbsolution.passwordsmanager.passwordObject.adapters.AdapterColorPicker;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.Color_Picker;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.HistoricPassword;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddOrEditPasswordFragment extends Fragment
{
    /**
     * Entry being edited, set by the two-argument constructor. Its getters are only called on
     * paths where modification is true.
     */
    public static ItemPassword edited_password;
    /**
     * Selects the edit path (true) or the add path (false) in onCreateView and in the save
     * handler. It is static, so the no-argument constructor leaves whatever value a previous
     * instance set.
     */
    public static boolean modification = false;
    /**
     * Reset to false by the two-argument constructor. When it is false and the three texts match
     * the stored entry, saving an edit returns home with no prompt.
     */
    public static boolean colorChanged = false;

    /**
     * Set to the special-character chooser dialog when the special checkbox is clicked, so that
     * onPause can dismiss it. It stays null until then.
     */
    private AlertDialog MyDialog;
    private EditText DescriptionEdit;
    private EditText MailPhoneEdit;
    /**
     * Shows the wanted password length as text padded to at least two digits. Only the increment
     * and decrement buttons change it, and the generator parses it as an int.
     */
    private EditText CharsNoEdit;
    private EditText PasswordEdit;
    private CheckBox LowerCharsCB;
    private CheckBox UpperCharsCB;
    private CheckBox DigitsCB;
    private CheckBox SpecialCharsCB;
    private ImageButton IncrementCharsBtt;
    private ImageButton DecrementCharsBtt;
    private Button GeneratePassword;
    private ImageButton SaveBtt;

    /**
     * Four-column grid inside the chooser dialog. Its adapter is replaced every time the dialog is
     * opened or its select-all box is toggled.
     */
    public static RecyclerView charsRecycler;
    RecyclerView colorRecycler;
    /**
     * Swatch showing the colour currently held in AdapterColorPicker.BackgroundColorCode. Tapping
     * it opens the colour picker.
     */
    public static RelativeLayout ColorViewItem;

    /**
     * Latest colour picker dialog built by ColorPickerDialog. A new dialog replaces it on every
     * tap of the swatch.
     */
    public static AlertDialog my_color_dialog;
    AdapterColorPicker picker;


    /**
     * Static alphabets that GetRandomPassword concatenates. SpecialChars starts empty and only the
     * chooser's confirm button replaces it, so a selection carries over to later instances.
     */
    static String LowerCase = "abcdefghijklmnopqrstuvwxyz";
    static String UpperCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static String Digits = "0123456789";
    static String SpecialChars = "";

    /**
     * Leaves all static state untouched, so the mode and entry from the last two-argument
     * construction still apply.
     */
    public AddOrEditPasswordFragment()
    {
    }


    /**
     * Publishes the entry and mode through the static fields read by onCreateView, and clears
     * colorChanged for the new session.
     */
    public AddOrEditPasswordFragment(ItemPassword password, boolean modification)
    {
        AddOrEditPasswordFragment.modification = modification;
        edited_password = password;
        colorChanged = false;
    }

    /**
     * Builds the view and attaches every listener. The chooser dialog is created once per call and
     * shared by the special checkbox and the chooser's own buttons.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_or_edit_password, container, false);

        // Records this screen as the current one on the activity and hides the activity's search
        // view while the form is shown.
        MainActivity.CurrentFragment = "ADD_OR_EDIT";
        MainActivity.searchView.setVisibility(View.INVISIBLE);

        IncrementCharsBtt = view.findViewById(R.id.btt_add_edit_frag_increment);
        DecrementCharsBtt = view.findViewById(R.id.btt_add_edit_frag_decrement);

        ColorViewItem = view.findViewById(R.id.relative_add_edit_color_view);
        // The starting colour is the entry's stored colour when editing, otherwise the
        // colorPrimary resource. It is written into the adapter's static because the add path
        // reads the colour from there when saving.
        if (modification)
        {
            AdapterColorPicker.BackgroundColorCode = edited_password.getColorCode();
        } else
        {
            AdapterColorPicker.BackgroundColorCode = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        }
        ColorViewItem.setBackgroundColor(AdapterColorPicker.BackgroundColorCode);
        DescriptionEdit = view.findViewById(R.id.edit_text_add_edit_description);
        MailPhoneEdit = view.findViewById(R.id.edit_text_add_edit_mail_phone);
        CharsNoEdit = view.findViewById(R.id.edit_text_add_edit_number_chars);
        PasswordEdit = view.findViewById(R.id.edit_text_add_edit_password);
        LowerCharsCB = view.findViewById(R.id.checkbox_add_edit_lower_letter);
        UpperCharsCB = view.findViewById(R.id.checkbox_add_edit_uppercase_letters);
        DigitsCB = view.findViewById(R.id.checkbox_add_edit_digits);
        SpecialCharsCB = view.findViewById(R.id.checkbox_add_edit_special_characters);
        GeneratePassword = view.findViewById(R.id.btt_add_edit_generate_password);
        SaveBtt = view.findViewById(R.id.btt_add_edit_frag_save_back);

        ColorViewItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                ColorPickerDialog(inflater);
            }
        });

        if (modification)
        {
            DescriptionEdit.setText(edited_password.getDescription());
            MailPhoneEdit.setText(edited_password.getMailPhone());
            PasswordEdit.setText(edited_password.getPassword());
            int length = edited_password.getPassword().length();
            // Pads the counter the same way the buttons do, e.g. a stored password of length 8
            // shows "08" and one of length 12 shows "12".
            if (length >= 10)
            {
                CharsNoEdit.setText(length + "");
            } else
            {
                CharsNoEdit.setText("0" + length + "");
            }

        }
        // TYPE_NULL keeps the soft keyboard from opening on the counter, so its value normally
        // comes only from the buttons below.
        CharsNoEdit.setInputType(InputType.TYPE_NULL);
        IncrementCharsBtt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                int number = (Integer.parseInt(CharsNoEdit.getText().toString()));
                // Increments only while the value is at most 99, so 99 becomes 100 and 100 then
                // stays 100; 100 is the highest length reachable.
                if (number <= 99)
                {
                    number++;
                }
                // Zero-pads single digits, e.g. 7 shows "07".
                if (number < 10)
                {
                    CharsNoEdit.setText("0" + number);
                } else
                {
                    CharsNoEdit.setText(number + "");
                }
            }
        });
        DecrementCharsBtt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                int number = (Integer.parseInt(CharsNoEdit.getText().toString()));
                // Decrements only above 3, so 4 becomes "03" and 3 stays 3; 3 is the lowest length
                // reachable with this button.
                if (number > 3)
                {
                    number--;
                }
                if (number < 10)
                {
                    CharsNoEdit.setText("0" + number);
                } else
                {
                    CharsNoEdit.setText(number + "");
                }
            }
        });

        GeneratePassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Generation needs at least one checked set, and the special set alone only when
                // the chooser left it some characters; otherwise the alphabet would be empty.
                if (LowerCharsCB.isChecked() || UpperCharsCB.isChecked() || DigitsCB.isChecked() || SpecialCharsCB.isChecked() && !SpecialChars.isEmpty())
                {
                    // Length comes from the counter text, and the four flags are passed straight
                    // through to GetRandomPassword, which picks the alphabet.
                    int number = (Integer.parseInt(CharsNoEdit.getText().toString()));
                    boolean lowercase = LowerCharsCB.isChecked();
                    boolean Uppercase = UpperCharsCB.isChecked();
                    boolean digits = DigitsCB.isChecked();
                    boolean specialChars = SpecialCharsCB.isChecked();
                    PasswordEdit.setText(GetRandomPassword(lowercase, Uppercase, digits, specialChars, number));
                } else
                {
                    // Shown when no set is checked, or when only the special set is checked while
                    // SpecialChars is empty.
                    AlertDialog(getContext().getString(R.string.check_chars));
                }
            }
        });


        SaveBtt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                // Add path: it needs a description, a mail/phone value, a checked set and a
                // non-empty password, and each missing piece gets its own error dialog.
                if (!modification)
                {
                    if (!DescriptionEdit.getText().toString().isEmpty() && !MailPhoneEdit.getText().toString().isEmpty())
                    {
                        // Here modification is false, so the last term is false and the check
                        // passes only when at least one set checkbox is ticked.
                        if (LowerCharsCB.isChecked() || UpperCharsCB.isChecked() || DigitsCB.isChecked() || SpecialCharsCB.isChecked() || modification && !PasswordEdit.getText().toString().isEmpty())
                        {
                            if (PasswordEdit.getText().toString().isEmpty())
                            {
                                AlertDialog(getString(R.string.gen_password));
                            } else
                            {
                                String Description = DescriptionEdit.getText().toString();
                                String MailPhone = MailPhoneEdit.getText().toString();
                                String Password = PasswordEdit.getText().toString();
                                // Date stored as two-digit day, two-digit month and four-digit
                                // year, separated by dashes.
                                String Date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                                // The id is passed as 0 and the colour is whatever the picker left
                                // in AdapterColorPicker.BackgroundColorCode.
                                ItemPassword itemPassword = new ItemPassword(0,
                                        Description,
                                        MailPhone,
                                        Password,
                                        Date, AdapterColorPicker.BackgroundColorCode);
                                // The navigation transaction is committed first and the row is
                                // inserted afterwards through a new Database built from this
                                // fragment's context.
                                GoToHomeFragment();
                                new Database(getContext()).insertNewPassword(itemPassword);
                            }
                        } else
                        {
                            AlertDialog(getString(R.string.check_chars));
                        }
                    } else if (DescriptionEdit.getText().toString().isEmpty())
                    {
                        AlertDialog(getString(R.string.enter_desc));
                    } else
                    {
                        AlertDialog(getString(R.string.enter_email));
                    }

                } else
                {
                    // Edit path: compares the current texts with the stored entry to decide
                    // whether anything needs saving.
                    String Description = DescriptionEdit.getText().toString();
                    String Email = MailPhoneEdit.getText().toString();
                    String Password = PasswordEdit.getText().toString();
                    // Nothing changed and no colour change was recorded, so it returns home
                    // without asking or writing.
                    if (Description.equals(edited_password.getDescription()) && Email.equals(edited_password.getMailPhone()) && Password.equals(edited_password.getPassword()) && !colorChanged)
                    {
                        GoToHomeFragment();
                    } else if (!DescriptionEdit.getText().toString().isEmpty() && !MailPhoneEdit.getText().toString().isEmpty())
                    {
                        if (PasswordEdit.getText().toString().isEmpty())
                        {
                            AlertDialog(getString(R.string.gen_password));
                        } else
                        {
                            AlertDialogConfirmation();
                        }
                    } else if (DescriptionEdit.getText().toString().isEmpty())
                    {
                        AlertDialog(getString(R.string.enter_desc));
                    } else
                    {
                        AlertDialog(getString(R.string.enter_email));
                    }
                }

            }
        });


        // The chooser dialog is not cancelable, so only its confirm or cancel button closes it,
        // and each button settles the special checkbox state.
        final AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(getContext());
        View view_dialog = inflater.inflate(R.layout.dialog_show_choose_chars, null);
        charsRecycler = view_dialog.findViewById(R.id.recycler_dialog_choose_chars);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        charsRecycler.setLayoutManager(layoutManager);
        Button ConfirmChars = view_dialog.findViewById(R.id.button_dialog_choose_chars_confirm);
        Button ConfirmCancel = view_dialog.findViewById(R.id.button_dialog_choose_chars_cancel);
        final CheckBox CheckChars = view_dialog.findViewById(R.id.checkbox_dialog_choose_chars);
        // The select-all box starts checked, matching the adapter the special checkbox builds with
        // true each time it opens the dialog.
        CheckChars.setChecked(true);
        DialogBuilder.setView(view_dialog);
        final AlertDialog dialog = DialogBuilder.create();
        dialog.setCancelable(false);
        ConfirmChars.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                // Joins the characters selected in the chooser, in list order, into the special
                // alphabet used by GetRandomPassword. An empty selection leaves the box unchecked.
                String result = "";
                for (int i = 0; i < AdapterCharChooser.charsResult.size(); i++)
                {
                    result += AdapterCharChooser.charsResult.get(i);
                }
                SpecialChars = result;
                SpecialCharsCB.setChecked(!result.isEmpty());
                dialog.dismiss();
            }
        });

        // Cancel only unticks the special set; SpecialChars keeps the characters from the last
        // confirm.
        ConfirmCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                SpecialCharsCB.setChecked(false);
                dialog.dismiss();
            }
        });


        // Rebuilds the grid with a fresh adapter over the same character list, passing the box's
        // new checked state as the adapter's third argument. Any selection made in the previous
        // adapter is discarded.
        CheckChars.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                ArrayList<String> characters = new ArrayList<>();
                // One single-character string is added per character of this literal, in literal
                // order.
                char[] SC_array = "@~`!#$%^&*()-_=+[{]}|;:',<.>/?".toCharArray();
                for (int i = 0; i < SC_array.length; i++)
                {
                    characters.add(SC_array[i] + "");
                }
                if (CheckChars.isChecked())
                {
                    CheckChars.setChecked(true);
                    AdapterCharChooser SC_adapter = new AdapterCharChooser(characters, getContext(), true);
                    charsRecycler.setAdapter(SC_adapter);
                } else
                {
                    CheckChars.setChecked(false);
                    AdapterCharChooser SC_adapter = new AdapterCharChooser(characters, getContext(), false);
                    charsRecycler.setAdapter(SC_adapter);
                }
            }
        });

        // Any click on the special checkbox opens the chooser, whatever the box's toggled state.
        // The box is then set by confirm (checked only if something was chosen) or by cancel
        // (unchecked).
        SpecialCharsCB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibration(100);
                // Stores the dialog so onPause can dismiss it if the fragment pauses while the
                // dialog is showing.
                MyDialog = dialog;
                CheckChars.setChecked(true);
                ArrayList<String> characters = new ArrayList<>();
                char[] SC_array = "@~`!#$%^&*()-_=+[{]}|;:',<.>/?".toCharArray();
                for (int i = 0; i < SC_array.length; i++)
                {
                    characters.add(SC_array[i] + "");
                }
                AdapterCharChooser SC_adapter = new AdapterCharChooser(characters, getContext(), true);
                charsRecycler.setAdapter(SC_adapter);
                dialog.show();
            }
        });


        return view;
    }


    /**
     * Shows an error dialog with the given message. Its only button vibrates, and the dialog
     * closes on the press.
     */
    private void AlertDialog(String Message)
    {
        final AlertDialog.Builder Dialog = new AlertDialog.Builder(getContext());
        Dialog.setTitle(getString(R.string.input_error));
        Dialog.setMessage(Message);
        Dialog.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Vibration(100);
            }
        });
        Dialog.show();
    }


    //AlertActions
    private void AlertDialogConfirmation()
    {
        final AlertDialog.Builder Dialog = new AlertDialog.Builder(getContext());
        Dialog.setTitle(getString(R.string.confirm_button_text));
        Dialog.setMessage(getString(R.string.confirm_changed_data));
        Dialog.setNegativeButton(getString(R.string.sign_no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Vibration(100);
                GoToHomeFragment();
            }
        });
        Dialog.setPositiveButton(getString(R.string.sign_yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Vibration(100);
                Database database = new Database(getContext());
                String Description = DescriptionEdit.getText().toString();
                String MailPhone = MailPhoneEdit.getText().toString();
                String Password = PasswordEdit.getText().toString();
                String Date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                // The updated row takes its colour from the stored entry, not from the picker's
                // static.
                int Color = edited_password.getColorCode();
                ItemPassword itemPassword  = new ItemPassword(edited_password.getIdPassword(),
                        Description,
                        MailPhone,
                        Password,
                        Date,Color);
                database.updateDataTABLE_PASSWORD(itemPassword);
                // A historic record is added only when the password text differs. It combines the
                // stored entry's values with the new password, the new date and the picker's
                // current colour.
                if(!itemPassword.getPassword().equals(edited_password.getPassword())){
                    database.insertNewHistoricPassword(new HistoricPassword(edited_password.getIdPassword(),
                            edited_password.getDescription(),
                            edited_password.getMailPhone(),
                            itemPassword.getPassword(),edited_password.getAddedDate(),
                            edited_password.getPassword(),
                            edited_password.getColorCode(),itemPassword.getAddedDate(),
                            edited_password.getIdPassword(),
                            AdapterColorPicker.BackgroundColorCode));

                }
                GoToHomeFragment();
            }
        });
        Dialog.show();
    }


    //Navigation Between Fragments
    private void GoToHomeFragment()
    {
        Fragment fragment = new HomeFragment();
        if (fragment != null)
        {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();
        }
    }


    /**
     * Concatenates the alphabets of the chosen sets, then draws each of PassLength characters
     * independently and uniformly with SecureRandom. Because each position is independent, a
     * chosen set is not guaranteed to appear. For example, lowercase plus digits gives a
     * 36-character alphabet, and every position uses nextInt(36).
     */
    public static String GetRandomPassword(boolean lowercase, boolean Uppercase, boolean digits, boolean specialChars, int PassLength)
    {

        SecureRandom secureRandom = new SecureRandom();
        StringBuilder result = new StringBuilder(PassLength);


        String selectedString;

        // The chain covers all fifteen non-empty flag combinations. Supersets are tested before
        // their subsets, so the four-set case must come first and the triples must come before the
        // pairs.
        if (lowercase && Uppercase && digits && specialChars)
            selectedString = LowerCase + UpperCase + Digits + SpecialChars;
        else if (Uppercase && digits && specialChars)
            selectedString = UpperCase + Digits + SpecialChars;
        else if (lowercase && digits && specialChars)
            selectedString = LowerCase + Digits + SpecialChars;
        else if (lowercase && Uppercase && specialChars)
            selectedString = LowerCase + UpperCase + SpecialChars;
        else if (lowercase && Uppercase && digits)
            selectedString = LowerCase + UpperCase + Digits;
        else if (lowercase && Uppercase)
            selectedString = LowerCase + UpperCase;
        else if (lowercase && digits)
            selectedString = LowerCase + Digits;
        else if (lowercase && specialChars)
            selectedString = LowerCase + SpecialChars;
        else if (Uppercase && digits)
            selectedString = UpperCase + Digits;
        else if (Uppercase && specialChars)
            selectedString = UpperCase + SpecialChars;
        else if (digits && specialChars)
            selectedString = SpecialChars + Digits;
        else if (lowercase)
            selectedString = LowerCase;
        else if (Uppercase)
            selectedString = UpperCase;
        else if (digits)
            selectedString = Digits;
        else
            selectedString = SpecialChars;

        for (int i = 0; i < PassLength; i++)
        {
            result.append(selectedString.charAt(secureRandom.nextInt(selectedString.length())));
        }
        return result.toString();
    }


    /**
     * Dismisses the chooser dialog, if it was ever opened, before the fragment pauses.
     */
    @Override
    public void onPause()
    {
        if (MyDialog != null)
        {
            MyDialog.dismiss();
        }
        super.onPause();
    }


    /**
     * Vibrates for the given number of milliseconds. Every button and dialog handler in this
     * fragment uses 100.
     */
    public void Vibration(int period)
    {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(period);
    }

    /**
     * Wraps each colour in the colorsArray resource with its index and shows the colours in a
     * four-column grid. A new cancelable dialog is built on every call and published through
     * my_color_dialog.
     */
    private void ColorPickerDialog(LayoutInflater inflater)
    {
        int[] IDs = getResources().getIntArray(R.array.colorsArray);
        ArrayList<Color_Picker> colorsId = new ArrayList<>();
        for (int i = 0; i < IDs.length; i++)
        {
            colorsId.add(new Color_Picker(i, IDs[i]));
        }


        final AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        View view = inflater.inflate(R.layout.dialog_color_picker, null);
        colorRecycler = view.findViewById(R.id.recycler_colors_picker);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        colorRecycler.setLayoutManager(gridLayoutManager);
        picker = new AdapterColorPicker(colorsId, getContext());
        colorRecycler.setAdapter(picker);


        b.setView(view);
        final AlertDialog dialog = b.create();
        my_color_dialog = dialog;
        dialog.setCancelable(true);

        dialog.show();

    }


}
