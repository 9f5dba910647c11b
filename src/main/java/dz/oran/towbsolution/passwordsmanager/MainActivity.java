/*
 * Runs the app as one activity that swaps fragments into content_frame. onCreate opens the private
 * preferences file, applies the saved language, inflates the layout and stores the drawer, toolbar
 * and search view in static fields that the fragments read and change. It then opens the pattern
 * or PIN lock screen. The search listener uses CurrentFragment, which each list fragment sets, to
 * pick whose static adapter to filter. The static preference accessors all read the preferences
 * field, which is only assigned in onCreate, so they need an activity to have been created first.
 * ShowNotification posts copy actions and later cancels them after a delay.
 */
package dz.oran.towbsolution.passwordsmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toolbar;

import dz.oran.towbsolution.passwordsmanager.fragments.DeletedPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.ExportFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.HistoricPasswordFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.HomeFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.PatternLockFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.PinLockFragment;
import dz.oran.towbsolution.passwordsmanager.fragments.SettingsFragment;
import dz.oran.towbsolution.passwordsmanager.receiver.ReceiverCopyEmail;
import dz.oran.towbsolution.passwordsmanager.receiver.ReceiverCopyPassword;

import java.util.Locale;

public class MainActivity extends FragmentActivity {
    /**
     * Set by each list fragment's onCreateView to its FragmentTAG. The search listener compares it
     * to those tags to choose which list to filter.
     */
    public static String CurrentFragment;
    /**
     * These static views are assigned on every onCreate, so fragments always reach the views of
     * the newest activity.
     */
    public static SearchView searchView;
    public static DrawerLayout drawer;
    public static Toolbar toolbar;

    private static final String AES_ENCRYPTION_KEY = "dz.oran.towbsolution.passwordsmanager.key";
    private static final String AES_ENCRYPTION_VECTOR = "dz.oran.towbsolution.passwordsmanager.vector";
    /**
     * The same id is used both to register the channel and to build the notification on Android O
     * and later.
     */
    private static final String CHANNEL_ID = "copy_entry";
    /**
     * There is one fixed id, so each ShowNotification replaces the previous notification instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Assigned in onCreate. Every static getter and setter below goes through it.
     */
    private static SharedPreferences preferences;
    /**
     * Counts ShowNotification calls. Each delayed cancel compares its own snapshot against this
     * count.
     */
    private static int notificationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because getUSER_DEFAULT_LANG just below reads preferences.
        preferences = getSharedPreferences("PasswordsManager", MODE_PRIVATE);

        // The saved language is applied the way SettingsFragment.changeLanguage does, before any
        // view is built.
        Locale myLocale = new Locale(getUSER_DEFAULT_LANG());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // The configuration is updated before setContentView, so the layout inflates with strings
        // in the chosen locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.search_view);

        // The lock screens show the toolbar and unlock the drawer only once the user is through.
        toolbar.setVisibility(View.GONE);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        // The navigation icon is the only toolbar control that opens the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        // One listener serves all five drawer entries. nav_passwords, and any id not listed, falls
        // to the default and opens HomeFragment.
        View.OnClickListener drawerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                switch (v.getId()) {
                    case R.id.nav_history: fragment = new HistoricPasswordFragment(); break;
                    case R.id.nav_deleted: fragment = new DeletedPasswordFragment(); break;
                    case R.id.nav_export: fragment = new ExportFragment(); break;
                    case R.id.nav_settings: fragment = new SettingsFragment(); break;
                    default: fragment = new HomeFragment();
                }
                GoToFragment(fragment);
                // The drawer closes after the replace has been queued, so the new screen shows as
                // it slides shut.
                drawer.closeDrawer(Gravity.START);
            }
        };
        findViewById(R.id.nav_passwords).setOnClickListener(drawerListener);
        findViewById(R.id.nav_history).setOnClickListener(drawerListener);
        findViewById(R.id.nav_deleted).setOnClickListener(drawerListener);
        findViewById(R.id.nav_export).setOnClickListener(drawerListener);
        findViewById(R.id.nav_settings).setOnClickListener(drawerListener);

        // The search filters the list of the screen on show.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Filtering
                // happens on every keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lock, settings and export screens match no branch, so text typed there filters
                // nothing, yet the change is still reported as handled.
                if (CurrentFragment.equals(HomeFragment.FragmentTAG))
                    HomeFragment.adapter.filter(newText);
                else if (CurrentFragment.equals(HistoricPasswordFragment.FragmentTAG))
                    HistoricPasswordFragment.adapter.filter(newText);
                else if (CurrentFragment.equals(DeletedPasswordFragment.FragmentTAG))
                    DeletedPasswordFragment.adapter.filter(newText);
                return true;
            }
        });

        // The pattern screen opens only when it is the default lock and a pattern exists.
        if (getUSE_PATTERN() && !getPatternKey().equals("EMPTY"))
            GoToFragment(new PatternLockFragment());
        else
            GoToFragment(new PinLockFragment());
    }

    /**
     * replace drops whatever fragment content_frame held. commit only schedules the transaction,
     * so the new fragment appears once the main looper runs it. No back stack entry is added.
     */
    private void GoToFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shows the entry in a notification whose two actions copy its mail/phone or its password; it
     * goes away after the notification delay from the last Copy.
     */
    public static void ShowNotification(Context context, String mailPhone, String password, String description) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Before Android O the builder has no channel. From O on, the channel is registered on
        // every call, which keeps a single channel for CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        Intent email = new Intent(context, ReceiverCopyEmail.class).putExtra("email", mailPhone);
        Intent pass = new Intent(context, ReceiverCopyPassword.class).putExtra("password", password);
        // The two actions use request codes 1 and 2 with FLAG_UPDATE_CURRENT. A later call
        // therefore refreshes the extras of each action's PendingIntent instead of keeping older
        // ones, and FLAG_IMMUTABLE stops the receiver side from altering them.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(description)
                .setContentText(mailPhone)
                .addAction(0, context.getString(R.string.copy_email), PendingIntent.getBroadcast(context, 1, email, flags))
                .addAction(0, context.getString(R.string.copy_password), PendingIntent.getBroadcast(context, 2, pass, flags));
        manager.notify(NOTIFICATION_ID, builder.build());
        // Example with two calls in a row: the count goes to 1, then 2. The first runnable sees 1
        // != 2 and skips, so only the second cancels, a full delay after the last call.
        final int count = ++notificationCount;
        // A main-looper Handler runs the cancel on the main thread whatever thread called. The
        // delay is read from preferences at call time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // An earlier Copy's cancel leaves the newer notification alone.
                if (count == notificationCount) manager.cancel(NOTIFICATION_ID);
            }
        }, getNOTIFICATION_DELAY());
    }

    public static String getAES_ENCRYPTION_KEY() {
        return AES_ENCRYPTION_KEY;
    }

    public static String getAES_ENCRYPTION_VECTOR() {
        return AES_ENCRYPTION_VECTOR;
    }

    /**
     * Returns "EMPTY" when no pattern is stored, and onCreate tests for that value before opening
     * the pattern screen.
     */
    public static String getPatternKey() {
        return preferences.getString("PatternKey", "EMPTY");
    }

    /**
     * apply() writes to disk in the background, but the getters see the new value at once. The
     * other setters work the same way.
     */
    public static void setPatternKey(String patternKey) {
        preferences.edit().putString("PatternKey", patternKey).apply();
    }

    /**
     * Returns the same "EMPTY" value as the pattern key while no PIN is stored.
     */
    public static String getPinKey() {
        return preferences.getString("PinKey", "EMPTY");
    }

    public static void setPinKey(String pinKey) {
        preferences.edit().putString("PinKey", pinKey).apply();
    }

    /**
     * The default is 5 when nothing is stored. The PIN count below is kept under its own key with
     * the same default.
     */
    public static int getLOCK_ATTEMPTS() {
        return preferences.getInt("LOCK_ATTEMPTS", 5);
    }

    public static void setLOCK_ATTEMPTS(int attempts) {
        preferences.edit().putInt("LOCK_ATTEMPTS", attempts).apply();
    }

    public static int getLOCK_PIN_ATTEMPTS() {
        return preferences.getInt("LOCK_PIN_ATTEMPTS", 5);
    }

    public static void setLOCK_PIN_ATTEMPTS(int attempts) {
        preferences.edit().putInt("LOCK_PIN_ATTEMPTS", attempts).apply();
    }

    /**
     * Stored as a float, with a default of 30000 until a value is set.
     */
    public static float getWAITING_DURATION() {
        return preferences.getFloat("WAITING_DURATION", 30000);
    }

    public static void setWAITING_DURATION(float duration) {
        preferences.edit().putFloat("WAITING_DURATION", duration).apply();
    }

    public static boolean getUSE_PATTERN() {
        return preferences.getBoolean("USE_PATTERN", false);
    }

    public static void setUSE_PATTERN(boolean usePattern) {
        preferences.edit().putBoolean("USE_PATTERN", usePattern).apply();
    }

    /**
     * The default is "en". onCreate builds the Locale from this value.
     */
    public static String getUSER_DEFAULT_LANG() {
        return preferences.getString("USER_DEFAULT_LANG", "en");
    }

    public static void setUSER_DEFAULT_LANG(String lang) {
        preferences.edit().putString("USER_DEFAULT_LANG", lang).apply();
    }

    /**
     * Passed straight to postDelayed, so it is in milliseconds. The default 60000 keeps a
     * notification for one minute.
     */
    public static long getNOTIFICATION_DELAY() {
        return preferences.getLong("NOTIFICATION_DELAY", 60000);
    }

    public static void setNOTIFICATION_DELAY(long delay) {
        preferences.edit().putLong("NOTIFICATION_DELAY", delay).apply();
    }
}
