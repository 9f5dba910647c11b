/*
 * Builds the settings screen and keeps it in step with the static preference accessors on
 * MainActivity. onCreateView inflates the layout and reads the lock mode, language code and
 * notification delay to set the initial widget states. It then wires click listeners that write
 * changes back through MainActivity setters and confirm most saves with a snackbar. Three
 * collapsible panels (lock, notification, language) toggle independently, and whichever is clicked
 * closes the other two when it ends up collapsed. Lock edits open PinLockFragment or
 * PatternLockFragment in content_frame, while a language change updates resources and recreates
 * the activity.
 */
package dz.oran.towbsolution.passwordsmanager.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;

import java.util.Locale;

public class SettingsFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment; only changeLanguage assigns it.
     */
    private static Locale myLocale;
    private RelativeLayout rel_lock_app_settings;
    private ExpandableRelativeLayout exp_rel_lock_app_settings;

    private RelativeLayout rel_notification_setting;
    private ExpandableRelativeLayout exp_rel_notification_setting;

    private RelativeLayout rel_language_setting;
    private ExpandableRelativeLayout exp_rel_language_setting;

    private RelativeLayout rel_setting_view_lock_pin_edit;
    private RelativeLayout rel_setting_view_lock_pattern_edit;

    private RadioButton choose_Pin_as_default;
    private RadioButton choose_Pattern_as_default;

    private ImageView Iv_more_lock_app;
    private ImageView Iv_more_notification;
    private ImageView Iv_more_language;

    private RadioButton radio_setting_choose_eng;
    private RadioButton radio_setting_choose_ar;
    private RadioButton radio_setting_choose_fr;

    private EditText edit_setting_frag_display_not;
    private ImageView btt_setting_frag_increase_not;
    private ImageView btt_setting_frag_decrease_not;

    /**
     * When true, onCreateView shows the "preference saved" snackbar as soon as the view is
     * inflated, so a caller can open this screen straight after a save and confirm it.
     */
    private boolean preference = false;
    // Default constructor
    public SettingsFragment() {

    }

    // Constructor
    public SettingsFragment(boolean NewPreference) {
        // Any caller that needs the confirmation snackbar on open must use this constructor, since
        // the default one leaves the flag false.
        preference =NewPreference;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Marks the current screen in MainActivity's static state and hides its search view, which
        // this screen does not use.
        MainActivity.CurrentFragment="SETTINGS";
        MainActivity.searchView.setVisibility(View.INVISIBLE);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The snackbar is anchored to the new view before any widgets are looked up.
        if (preference)
            SnackbarShow(view);
        // Init settings
        rel_lock_app_settings = view.findViewById(R.id.rel_layout_setting_frag_lock);
        exp_rel_lock_app_settings = view.findViewById(R.id.expandableLayout1);
        Iv_more_lock_app = view.findViewById(R.id.iv_frag_set_app_lock);

        rel_notification_setting = view.findViewById(R.id.rel_layout_setting_frag_notification);
        exp_rel_notification_setting = view.findViewById(R.id.expandableLayout2);
        Iv_more_notification = view.findViewById(R.id.iv_frag_set_app_notification);

        rel_language_setting = view.findViewById(R.id.rel_layout_setting_frag_language);
        exp_rel_language_setting = view.findViewById(R.id.expandableLayout3);
        Iv_more_language = view.findViewById(R.id.iv_frag_set_app_lang);

        rel_setting_view_lock_pin_edit = view.findViewById(R.id.rel_setting_view_lock_pin_edit);
        rel_setting_view_lock_pattern_edit = view.findViewById(R.id.rel_setting_view_lock_pattern_edit);

        choose_Pin_as_default = view.findViewById(R.id.radio_setting_view_lock_set_pin);
        choose_Pattern_as_default = view.findViewById(R.id.radio_setting_view_lock_set_pattern);
        // The two radio buttons take opposite values of the same flag, so exactly one starts
        // checked.
        choose_Pattern_as_default.setChecked(MainActivity.getUSE_PATTERN());
        choose_Pin_as_default.setChecked(!MainActivity.getUSE_PATTERN());

        radio_setting_choose_eng =view.findViewById(R.id.radio_setting_choose_eng);
        radio_setting_choose_ar =view.findViewById(R.id.radio_setting_choose_ar);
        radio_setting_choose_fr =view.findViewById(R.id.radio_setting_choose_fr);

        String user_lang = MainActivity.getUSER_DEFAULT_LANG();
        // Only "en" and "ar" are matched explicitly; "fr" and any other code fall through to
        // checking French.
        if (user_lang.equals("en"))
            radio_setting_choose_eng.setChecked(true);
        else if (user_lang.equals("ar"))
            radio_setting_choose_ar.setChecked(true);
        else
            radio_setting_choose_fr.setChecked(true);

        btt_setting_frag_increase_not = view.findViewById(R.id.btt_setting_frag_increase_not);
        btt_setting_frag_decrease_not = view.findViewById(R.id.btt_setting_frag_decrease_not);
        edit_setting_frag_display_not = view.findViewById(R.id.edit_setting_frag_display_not);


        // The delay is stored in milliseconds, and integer division turns it into whole minutes,
        // e.g. 180000 gives 3 and 90000 gives 1, with the remainder dropped.
        long delay = (MainActivity.getNOTIFICATION_DELAY()/(60000));
        edit_setting_frag_display_not.setText(delay+" min");


        btt_setting_frag_increase_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                // The delay is read again from MainActivity on each click rather than parsed from
                // the text field, so the stored value is the source of truth.
                long delay = (MainActivity.getNOTIFICATION_DELAY()/(60000));
                // The upper limit is 5 minutes, and at 5 the click only vibrates, with no save or
                // snackbar; e.g. 3 becomes 4, the field shows "4 min" and 240000 ms is stored.
                if (delay < 5){
                    delay +=1;
                    edit_setting_frag_display_not.setText(delay+ " min");
                    MainActivity.setNOTIFICATION_DELAY(delay*60000);
                    SnackbarShow(v);
                }


            }
        });

        btt_setting_frag_decrease_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                long delay = (MainActivity.getNOTIFICATION_DELAY()/(60000));
                // The lower limit is 1 minute, and at 1 the click changes nothing; e.g. 2 becomes
                // 1 and 60000 ms is stored.
                if (delay > 1){
                    delay -=1;
                    edit_setting_frag_display_not.setText(delay+" min");
                    MainActivity.setNOTIFICATION_DELAY(delay*60000);
                    SnackbarShow(v);
                }
            }
        });

        rel_lock_app_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                // The panel is toggled first and its state is then read, so the icon and the
                // closing of the other panels follow the new state.
                exp_rel_lock_app_settings.toggle();
                // When expanded, the arrow shows the "next" drawable; otherwise the
                // "expand_button" drawable is restored and the other two panels are closed if
                // open.
                if (exp_rel_lock_app_settings.isExpanded()){
                    Iv_more_lock_app.setImageDrawable(getContext().getDrawable(R.drawable.next));

                }else {
                    Iv_more_lock_app.setImageDrawable(getContext().getDrawable(R.drawable.expand_button));
                    if(exp_rel_notification_setting.isExpanded())
                        exp_rel_notification_setting.toggle();
                    if(exp_rel_language_setting.isExpanded())
                        exp_rel_language_setting.toggle();
                }

            }
        });


        // This follows the same toggle-then-inspect pattern as the lock panel, with the lock and
        // language panels as the ones to close.
        rel_notification_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                exp_rel_notification_setting.toggle();
                if (exp_rel_notification_setting.isExpanded()){
                    Iv_more_notification.setImageDrawable(getContext().getDrawable(R.drawable.next));

                }else {
                    Iv_more_notification.setImageDrawable(getContext().getDrawable(R.drawable.expand_button));
                    if(exp_rel_lock_app_settings.isExpanded())
                        exp_rel_lock_app_settings.toggle();
                    if(exp_rel_language_setting.isExpanded())
                        exp_rel_language_setting.toggle();
                }


            }
        });

        // This follows the same pattern again, closing the lock and notification panels.
        rel_language_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                exp_rel_language_setting.toggle();
                if (exp_rel_language_setting.isExpanded()){
                    Iv_more_language.setImageDrawable(getContext().getDrawable(R.drawable.next));

                }else {
                    Iv_more_language.setImageDrawable(getContext().getDrawable(R.drawable.expand_button));
                    if(exp_rel_lock_app_settings.isExpanded())
                        exp_rel_lock_app_settings.toggle();
                    if(exp_rel_notification_setting.isExpanded())
                        exp_rel_notification_setting.toggle();
                }


            }
        });

        // Editing the PIN always leaves this screen for the PIN fragment.
        rel_setting_view_lock_pin_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                GoToPinFragment();
            }
        });

        rel_setting_view_lock_pattern_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                GoToPatternFragment();
            }
        });

        choose_Pattern_as_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibration(100);
                // "EMPTY" is the marker for no stored pattern; in that case the flag is not
                // changed and the pattern fragment opens so one can be created first.
                if (!MainActivity.getPatternKey().equals("EMPTY")) {

                    MainActivity.setUSE_PATTERN(true);
                    SnackbarShow(v);
                }else
                    GoToPatternFragment ();
            }
        });

        choose_Pin_as_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Vibration(100);
                // Choosing PIN saves at once, with no check on whether a PIN is stored.
                MainActivity.setUSE_PATTERN(false);
                SnackbarShow(v);
            }
        });

        // One factory builds all three language listeners, each capturing its own code.
        radio_setting_choose_eng.setOnClickListener(setChangeLangListener("en"));
        radio_setting_choose_ar.setOnClickListener(setChangeLangListener("ar"));
        radio_setting_choose_fr.setOnClickListener(setChangeLangListener("fr"));

        return view;
    }

    /**
     * The fragment replaces whatever is in content_frame, and because the transaction is not added
     * to the back stack, Back does not return here.
     */
    private void GoToPinFragment () {
        Fragment fragment = new PinLockFragment(true);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * This works like GoToPinFragment but opens the pattern screen, and it is also used when no
     * pattern exists yet.
     */
    private void GoToPatternFragment () {
        Fragment fragment = new PatternLockFragment(true);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * An empty code returns early, leaving the locale and the stored preference untouched.
     */
    private void changeLanguage(String lang){
        if (lang.equalsIgnoreCase("")){
            return;
        }
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // fragment.
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // The new locale is applied to the activity's base context resources so that strings
        // resolve in the new language once the activity is rebuilt.
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
        // Storing the code lets the next onCreateView check the matching radio button.
        MainActivity.setUSER_DEFAULT_LANG (lang);
         onConfigurationChanged(config);
        // recreate activity
        getActivity().recreate();
    }

    /**
     * The code parameter is final so the anonymous listener can capture it.
     */
    public View.OnClickListener setChangeLangListener(final String lang) {
        return new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Vibration(100);
                changeLanguage(lang);
            }
        };
    }

    private  void SnackbarShow (View view) {
        // The message is a fixed English literal, not a string resource, so it does not follow the
        // chosen language.
        Snackbar snackbar = Snackbar.make(view, "preference saved", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void Vibration(int duration) {

        // getActivity() is used, so this only works while the fragment is attached to an activity.
        Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(duration);
    }

}
