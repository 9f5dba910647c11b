/*
 * Runs a pattern-lock screen in three modes. If no pattern is stored, the user draws one, confirms
 * it and saves it. If one is stored, the user unlocks by matching it. Edit mode, chosen by the
 * boolean constructor, steps through AUTH, then EDIT, then CONF to replace the stored pattern. The
 * stored pattern, the remaining pattern and PIN attempts, and the lockout duration all live in
 * MainActivity, so a wrong drawing or lockout here carries over to later screens. When attempts
 * run out, input is disabled and MyCountDownTimer runs the lockout. A correct unlock resets the
 * wait to 30000 ms and both attempt counters to 5.
 */
package dz.oran.towbsolution.passwordsmanager.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.R;

import java.util.List;

public class PatternLockFragment extends android.support.v4.app.Fragment {

    /**
     * Lockout length in milliseconds, loaded from MainActivity; it is cast to long for the timer
     * and doubled by onFinish.
     */
    private float DURATION ;
    /**
     * Wrong drawings still allowed before a lockout; zero when the view is created means the
     * lockout starts at once.
     */
    private int ATTEMPTS;
    /**
     * The stored pattern string, where "EMPTY" means none is set. In edit mode the EDIT phase
     * overwrites this copy with the new candidate, so CONF compares against that candidate.
     */
    private String USER_PATTERN_CODE;
    private boolean FirstRun;
    private PatternLockView mPatternLockView;
    private TextView TVMessage;
    /**
     * String form of the latest drawing; in first-run mode it keeps the first drawing until the
     * confirming one arrives.
     */
    private String _Pattern;
    public static String FragmentTAG ="PATTERN";
    private Button UnlockWithPin;
    private boolean EditPattern=false;
    /**
     * First-run only: false while waiting for the first drawing, true while waiting for the
     * matching confirmation.
     */
    private boolean PatternConfirmed=false;
    /**
     * Edit-mode step, either "AUTH", "EDIT" or "CONF". It is set only when EditPattern is true and
     * read only in that branch.
     */
    private String Phase;
    /**
     * CONF mismatches allowed before a drawing in EDIT reloads the screen; each mismatch lowers it
     * by one.
     */
    private int Edit_Attempts=3;
    private CountDownTimer countDownTimer;

    public PatternLockFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed here; on recreation Android uses the no-argument
     * constructor, which leaves EditPattern false.
     */
    @SuppressLint("ValidFragment")
    public PatternLockFragment(boolean mEditPattern) {
        this.EditPattern=mEditPattern;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_lock, container, false);
        MainActivity.CurrentFragment=FragmentTAG;
        MainActivity.searchView.setVisibility(View.INVISIBLE);
        // The navigation drawer stays closed and cannot be opened while this screen is shown.
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mPatternLockView = view.findViewById(R.id.pattern_lock_view);
        TVMessage=view.findViewById(R.id.tv_message);
        UnlockWithPin=view.findViewById(R.id.button_fragment_pin_lock);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        USER_PATTERN_CODE = MainActivity.getPatternKey();
         DURATION=  MainActivity.getWAITING_DURATION();
         ATTEMPTS=  MainActivity.getLOCK_ATTEMPTS();

        if (USER_PATTERN_CODE.equals("EMPTY")){
            FirstRun=true;
            // With no pattern stored there is none to check, so editing sets a first one.
            EditPattern=false;
            TVMessage.setText(getString(R.string.draw_new_pattern));
        }else{
            FirstRun=false;
            TVMessage.setText(getString(R.string.draw_to_unlock));
        }
        // Restarts the full stored wait. For example, DURATION 30000 gives a 30 s countdown that
        // updates the message every 1000 ms.
        if (ATTEMPTS==0){
            mPatternLockView.setInputEnabled(false);
            countDownTimer=  new MyCountDownTimer((long) DURATION,1000);
            countDownTimer.start();
        }
        UnlockWithPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GOTOPinLock();
            }
        });
        // This runs after the checks above, so edit mode replaces their message and begins at
        // AUTH, where the stored pattern must be drawn first.
        if (EditPattern){
            TVMessage.setText(getString(R.string.enter_pattern));
            Phase="AUTH";
        }

        return  view;
    }

    // A replaced screen's countdown stops; the screen shown next runs the stored lockout.
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroyView();
    }

    private void GOTOPinLock(){
        Fragment fragment = new PinLockFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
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
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // Which branch runs depends on EditPattern first, then FirstRun; FirstRun is true only
            // when the stored key was "EMPTY".
            if (!EditPattern){
                if (FirstRun) {
                    if (!PatternConfirmed){
                        _Pattern = PatternLockUtils.patternToString(mPatternLockView, pattern);
                        PatternConfirmed=true;
                        TVMessage.setText(getString(R.string.confirm_pattern));
                        mPatternLockView.clearPattern();
                    }else{
                        if (_Pattern.equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                            MainActivity.setPatternKey(_Pattern);
                            TVMessage.setText(getString(R.string.pattern_registred));
                            mPatternLockView.clearPattern();
                            USER_PATTERN_CODE = _Pattern;
                            MainActivity.toolbar.setVisibility(View.VISIBLE);
                            // The toolbar is shown again before moving to home, and the stored key
                            // is already saved at this point.
                            GoToHomeFragment();
                        } else {
                            // On a mismatch, the next pattern is taken as a new first one.
                            PatternConfirmed=false;
                            TVMessage.setText(getString(R.string.draw_new_pattern));
                            mPatternLockView.clearPattern();
                        }
                    }

                } else {
                    _Pattern=PatternLockUtils.patternToString(mPatternLockView, pattern);
                    // A match moves to home and resets the wait to 30000 ms and both attempt
                    // counters to 5.
                    if (USER_PATTERN_CODE.equals(_Pattern)){
                        MainActivity.toolbar.setVisibility(View.VISIBLE);
                        GoToHomeFragment();
                        MainActivity.setWAITING_DURATION(30000);
                        MainActivity.setLOCK_ATTEMPTS(5);
                        MainActivity.setLOCK_PIN_ATTEMPTS(5);
                    }else if (ATTEMPTS!=0){
                        TVMessage.setText(getString(R.string.try_again));
                        mPatternLockView.clearPattern();
                        ATTEMPTS--;
                        MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
                    }else{
                        // Saves zero for both the pattern and PIN counters, so a new
                        // PatternLockFragment starts locked out at once.
                        MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
                        MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
                        mPatternLockView.setInputEnabled(false);
                        countDownTimer=  new MyCountDownTimer((long) DURATION,1000);
                        countDownTimer.start();
                    }
                }
            }else{
                _Pattern=PatternLockUtils.patternToString(mPatternLockView, pattern);
                // AUTH counts wrong drawings the same way unlock does; a match moves to EDIT
                // instead of leaving the screen.
                if (Phase.equals("AUTH")) {
                    if (USER_PATTERN_CODE.equals(_Pattern)){
                        Phase="EDIT";
                        TVMessage.setText(getString(R.string.new_pattern));
                        mPatternLockView.clearPattern();
                    }else if (ATTEMPTS!=0){
                        TVMessage.setText(getString(R.string.try_again));
                        mPatternLockView.clearPattern();
                        ATTEMPTS--;
                        MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
                    }else{
                        MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
                        MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
                        mPatternLockView.setInputEnabled(false);
                        countDownTimer=  new MyCountDownTimer((long) DURATION,1000);
                        countDownTimer.start();
                    }
                }else if (Phase.equals("EDIT")){
                    // With Edit_Attempts at 3, three CONF mismatches bring it to 0, and the next
                    // drawing in EDIT replaces this screen with a fresh non-edit
                    // PatternLockFragment.
                    if (Edit_Attempts!=0){
                        Phase="CONF";
                        // Only the in-memory copy changes here; MainActivity keeps the old pattern
                        // until the dialog's yes button is pressed.
                        USER_PATTERN_CODE=_Pattern;
                        TVMessage.setText(getString(R.string.confirm_new_pattern));
                        mPatternLockView.clearPattern();
                    }else{
                        GOTOPatternLock();
                    }
                }else{
                    if (USER_PATTERN_CODE.equals(_Pattern)){
                        // The new pattern is confirmed; the user must answer yes or no, and either
                        // answer returns to SettingsFragment.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getContext().getString(R.string.change_pattern));
                        builder.setMessage(getContext().getString(R.string.confirm_delete));
                        builder.setNegativeButton(getContext().getString(R.string.sign_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                GOTOSetting();
                            }
                        });
                        builder.setPositiveButton(getContext().getString(R.string.sign_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                MainActivity.setPatternKey(USER_PATTERN_CODE);
                                GOTOSetting();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }else{
                        // A mismatch sends the user back to EDIT to draw a new candidate, and it
                        // uses up one edit attempt.
                        TVMessage.setText(getString(R.string.wrong_schema));
                        mPatternLockView.clearPattern();
                        Phase="EDIT";
                        Edit_Attempts--;
                    }
                }
            }
        }

        @Override
        public void onCleared() {

        }
    };


    // Lockout timer: when it ends one more attempt is allowed and the next wait is doubled
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 29400 ms left shows as 29 s.
            TVMessage.setText(getString(R.string.remaining_time)+millisUntilFinished /1000 + " s");
        }

        @Override
        public void onFinish() {
            TVMessage.setText(getString(R.string.draw_to_unlock));
            mPatternLockView.setInputEnabled(true);
            // With ATTEMPTS 1, a wrong drawing drops it to 0, and the next wrong drawing starts a
            // new lockout.
            ATTEMPTS=1;
            // Starting from 30000, the wait goes to 60000 and then 120000, then stops growing
            // because 120000 is not below 60001.
            if (DURATION<60001)
            DURATION=DURATION*2;
            MainActivity.setLOCK_ATTEMPTS(ATTEMPTS);
            MainActivity.setLOCK_PIN_ATTEMPTS(ATTEMPTS);
            // The longer wait and the counters are saved, so a later screen uses them.
            MainActivity.setWAITING_DURATION(DURATION);

        }
    }

    private void GOTOPatternLock(){
        // Uses the no-argument constructor, so the new instance opens in unlock or first-run mode,
        // not edit mode.
        Fragment fragment = new PatternLockFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    private void GOTOSetting(){
        Fragment fragment = new SettingsFragment(true);
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }
}
