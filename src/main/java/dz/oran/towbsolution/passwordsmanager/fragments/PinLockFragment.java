/*
 * Shows a numeric PIN pad that creates a first PIN, unlocks the app, or changes the stored PIN,
 * then replaces itself in the activity's content frame with the next screen. The listener's
 * onComplete drives everything, branching on EditPin, FirstRun and Phase and reading and writing
 * the PIN, attempt count and waiting duration through MainActivity's static accessors. Wrong PINs
 * lower a saved attempt count; at zero a MyCountDownTimer hides the indicator dots, which makes
 * onComplete ignore entries until onFinish shows them again. onCreateView must run before any
 * callback, since it loads the stored values, sets Phase and builds the pattern dialog.
 */
package dz.oran.towbsolution.passwordsmanager.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;

public class PinLockFragment extends Fragment {
    /**
     * Written to MainActivity.CurrentFragment when the view is created.
     */
    public static String FragmentTAG="PIN";
    private PinLockView mPinLockView ;
    private IndicatorDots mIndicatorDots ;
    private TextView TV_Message ;

    private String USER_PIN_CODE ;
    /**
     * FirstRun is true when the stored PIN is "EMPTY"; Pin_Confirmed marks that a new PIN's first
     * entry was taken, so the next completion is its confirmation; EditPin, set only by the
     * one-argument constructor, selects the change-PIN path.
     */
    private boolean FirstRun ,EditPin=false,Pin_Confirmed=false ;
    /**
     * Remaining wrong entries before a lockout, saved through setLOCK_PIN_ATTEMPTS after each
     * change.
     */
    private int ATTEMPTS;
    private Button UnlockWithPattern,AgreeButton,DisagreeButton;
    /**
     * Lockout length in milliseconds, cast to long when a timer is built.
     */
    private float DURATION;
    private AlertDialog MyDialog ;
    private CountDownTimer countDownTimer;

    /**
     * Change-PIN step: "AUTH" checks the current PIN, "EDIT" takes the new one, any other value is
     * treated as its confirmation.
     */
    private String Phase;
    /**
     * Confirmation mismatches allowed in change-PIN mode before the screen falls back to a plain
     * unlock.
     */
    private int Edit_Attempts=3;

    public PinLockFragment(){}
    public PinLockFragment(boolean EditPin){this.EditPin=EditPin;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_lock, container, false);

        // Locking the drawer closed and hiding search keeps the user on this screen until it is
        // replaced.
        MainActivity.CurrentFragment=FragmentTAG ;
        MainActivity.searchView.setVisibility(View.INVISIBLE);
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //Initialize Viewes Memebers .
        TV_Message=view.findViewById(R.id.text_view_pinLock_fragment_message);
        mPinLockView = view.findViewById(R.id.pin_lock_view);
        mIndicatorDots = view.findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        UnlockWithPattern=view.findViewById(R.id.button_fragment_pattern_lock);
        //Hide Pattern Lock if not exists .
        if (MainActivity.getPatternKey().equals("EMPTY")) UnlockWithPattern.setVisibility(View.INVISIBLE);
        //Button Pattern Lock Listent .
        UnlockWithPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GOTOPatternLock();
            }
        });

        USER_PIN_CODE=MainActivity.getPinKey();
        ATTEMPTS=MainActivity.getLOCK_PIN_ATTEMPTS();
        DURATION=MainActivity.getWAITING_DURATION();

        // A stored count of 0 means the attempts are used up or a lockout was active, so the
        // countdown restarts when the fragment opens.
        if(ATTEMPTS==0){
            countDownTimer=new MyCountDownTimer((long) DURATION,1000);
            countDownTimer.start();
        }

        // "EMPTY" means no PIN is stored, so the first completed entry is taken as a new PIN.
        if (USER_PIN_CODE.equals("EMPTY")) {
            TV_Message.setText(getString(R.string.new_pin_code));
            FirstRun=true;
        }
        else {
            TV_Message.setText(getString(R.string.enter_pin));
            FirstRun=false;
        }

        mPinLockView.setPinLockListener(mPinLockListener);






        /*AlertDialog :=:Dialog for  : do you want to guard using pattern .
        .........................................................*/
        AlertDialog.Builder MyDialogBuilder=new AlertDialog.Builder(getContext());
        // Built now but shown only after a new first-run PIN is confirmed.
        MyDialog=MyDialogBuilder.create();
        View usePatternDialogView= inflater.inflate(R.layout.dialog_use_pattern, null);
        MyDialog.setView(usePatternDialogView);
        AgreeButton =usePatternDialogView.findViewById(R.id.button_dialog_use_pattern_agree);
        DisagreeButton =usePatternDialogView.findViewById(R.id.button_dialog_use_pattern_disagree);
        AgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.setUSE_PATTERN(true);
                GOTOPatternLock();
                MyDialog.dismiss();
            }
        });
        DisagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToHomeFragment();
                MyDialog.dismiss();
            }
        });
        // Runs after the FirstRun text is set, so in change-PIN mode this prompt wins and the
        // current PIN must be entered before a new one.
        if(EditPin){
            TV_Message.setText(getString(R.string.enter_pin));
            Phase="AUTH";
        }

        return view;
    }

    // A replaced screen's countdown stops; the screen shown next runs the stored lockout.
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroyView();
    }




    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if(EditPin==false){
                if (FirstRun){
                    // First entry of a new PIN is kept as the candidate and the pad cleared for
                    // the confirmation entry.
                    if(Pin_Confirmed==false){
                        TV_Message.setText(getString(R.string.confirm_pin));
                        mPinLockView.resetPinLockView();
                        Pin_Confirmed=true;
                        USER_PIN_CODE=pin;
                    } else {
                        // A match saves the PIN and offers the pattern dialog; a mismatch drops
                        // the candidate and restarts from the new-PIN prompt.
                        if (USER_PIN_CODE.equals(pin)) {
                            MainActivity.setPinKey(pin);
                            mPinLockView.resetPinLockView();
                            MyDialog.show();
                        } else {
                            Pin_Confirmed=false;
                            TV_Message.setText(getString(R.string.new_pin_code));
                            mPinLockView.resetPinLockView();
                        }
                    }
                }else {
                    // The timer hides the dots during a countdown, so a completion then does
                    // nothing.
                    if(mIndicatorDots.getVisibility()== View.VISIBLE) {
                        if (USER_PIN_CODE.equals(pin)) {
                            MainActivity.toolbar.setVisibility(View.VISIBLE);
                            GoToHomeFragment();
                            // A correct PIN restores both counters to 5 and the lockout length to
                            // 30000 ms.
                            MainActivity.setLOCK_ATTEMPTS(5);
                            MainActivity.setLOCK_PIN_ATTEMPTS(5);
                            MainActivity.setWAITING_DURATION(30000);
                        } else {
                            // ATTEMPTS is decremented and saved on each wrong PIN until it reaches
                            // 0. Starting from 5, the sixth wrong PIN starts a lockout instead of
                            // decrementing.
                            if (ATTEMPTS != 0) {
                                TV_Message.setText(getString(R.string.wrong_pin));
                                mPinLockView.resetPinLockView();
                                ATTEMPTS--;
                                MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
                            } else {
                                // Saving 0 makes a reopened screen restart the countdown in
                                // onCreateView.
                                MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
                                MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
                                // Doubling stops once the value exceeds 60000: from 30000 the
                                // first lockout runs 60000 ms, the second 120000 ms, and later
                                // ones stay at 120000 ms.
                                if (DURATION < 60001) DURATION = DURATION * 2;
                                MainActivity.setWAITING_DURATION(DURATION);
                                countDownTimer = new MyCountDownTimer((long) DURATION, 1000);
                                countDownTimer.start();
                            }
                        }
                    }
                }
            }else {// Edit Pin Code was Requested ...
                // Checks the current PIN with the same counters, doubling and lockout as
                // unlocking.
                if (Phase.equals("AUTH")){
                    // As when unlocking, a PIN completed during a countdown is ignored.
                    if (mIndicatorDots.getVisibility()!= View.VISIBLE) return;
                    if (USER_PIN_CODE.equals(pin)) {
                        Phase="EDIT";
                        TV_Message.setText(getString(R.string.new_pin_code));
                        mPinLockView.resetPinLockView();
                    }else {// The Entered Pin Code Is Incurrect .
                        if (ATTEMPTS != 0) {
                            TV_Message.setText(getString(R.string.wrong_pin));
                            mPinLockView.resetPinLockView();
                            ATTEMPTS--;
                            MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
                        } else {
                            MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
                            MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
                            if (DURATION < 60001) DURATION = DURATION * 2;
                            MainActivity.setWAITING_DURATION(DURATION);
                            countDownTimer = new MyCountDownTimer((long) DURATION, 1000);
                            countDownTimer.start();
                        }
                    }
                }else if (Phase.equals("EDIT")){
                    // Edit_Attempts starts at 3 and drops on each confirmation mismatch; after
                    // three mismatches the next new PIN is discarded and a fresh unlock screen
                    // replaces this one.
                    if (Edit_Attempts!=0){
                        Phase="CONF";
                        // The candidate overwrites USER_PIN_CODE, so after this step the old PIN
                        // is no longer held here.
                        USER_PIN_CODE=pin;
                        TV_Message.setText(getString(R.string.confirm_pin));
                        mPinLockView.resetPinLockView();
                    }else{
                       GOTOPinLock();
                    }
                }else {// After Confirmation ...
                    // A matching confirmation asks before saving; "No" leaves the stored PIN
                    // unchanged, and both answers go to Settings.
                    if (USER_PIN_CODE.equals(pin)) {
                        AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(getContext());
                        AlertBuilder.setTitle(getContext().getString(R.string.change_pin));
                        AlertBuilder.setMessage(getContext().getString(R.string.confirm_delete));
                        AlertBuilder.setNegativeButton(getContext().getString(R.string.sign_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GOTOSetting();
                            }
                        });
                        AlertBuilder.setPositiveButton(getContext().getString(R.string.sign_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.setPinKey(USER_PIN_CODE);
                                GOTOSetting();
                            }
                        });
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        AlertBuilder.setCancelable(false);
                        AlertBuilder.show();
                    }else{ //It is not the current pin
                        TV_Message.setText(getString(R.string.wrong_pin));
                        mPinLockView.resetPinLockView();
                        // A mismatch goes back to taking a new PIN rather than back to
                        // authentication.
                        Phase="EDIT";
                        Edit_Attempts--;
                    }
                }


            }

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
           // Each digit added or removed vibrates for 100 ms.
           Vibration(100);
        }
    };

    public void Vibration(int Duration){
        // getActivity() is used directly, so this requires the fragment to be attached.
        Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(Duration);
    }

    /**
     * Like the other navigation helpers, replaces content_frame without adding the transaction to
     * the back stack.
     */
    private void GOTOPatternLock(){
        Fragment fragment=new PatternLockFragment();
        if (fragment!=null){
            FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    private void GOTOSetting(){
        Fragment fragment=new SettingsFragment(true);
        if(fragment!=null){
            FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame,fragment);
            fragmentTransaction.commit();
        }
    }

    private void GOTOPinLock(){
        // A new instance reloads PIN, attempts and duration from MainActivity in its onCreateView,
        // and its Edit_Attempts starts again at 3.
        Fragment fragment=new PinLockFragment(false);
        if (fragment!=null){
            FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }



    private void GoToHomeFragment(){
        Fragment fragment=new HomeFragment();
        if (fragment!=null){
            FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Hides the dots on every tick and shows the remaining seconds; at the end it restores input
     * and grants one attempt.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms remaining shows as 59 s.
            TV_Message.setText(getString(R.string.remaining_time)+ (millisUntilFinished/1000)+" s" );
            mIndicatorDots.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFinish() {
            TV_Message.setText(getString(R.string.enter_pin_to_unlock));
            mIndicatorDots.setVisibility(View.VISIBLE);
            // With one attempt, a wrong entry lowers it to 0 and the next wrong entry starts a
            // longer lockout, so two misses follow a lockout.
            ATTEMPTS=1;
            MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
            MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
        }
    }


}
