// Stand-in for the third-party library class
// com.andrognito.pinlockview.PinLockView, written for this project.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Builds a fixed 3-by-4 grid of plain buttons whose digit and delete presses edit an in-memory
 * pin, refresh any attached dots and notify the listener; the pin length is fixed at four here,
 * while the library view lets it be set.
 */
public class PinLockView extends LinearLayout {

    private static final int PIN_LENGTH = 4;
    private static final String DELETE_TEXT = "\u232B";

    private final StringBuilder pin = new StringBuilder();
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String[][] rows = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE_TEXT},
        };
        for (String[] keys : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : keys) {
                row.addView(createKey(context, key),
                        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private Button createKey(Context context, String key) {
        Button button = new Button(context);
        button.setText(key);
        if (key.isEmpty()) {
            button.setVisibility(INVISIBLE);
        } else if (key.equals(DELETE_TEXT)) {
            button.setOnClickListener(v -> onDeleteClicked());
        } else {
            button.setOnClickListener(v -> onDigitClicked(key));
        }
        return button;
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        updateDots();
    }

    /** Clears the pin and the indicator dots without notifying the listener. */
    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }

    private void onDigitClicked(String digit) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin.append(digit);
        updateDots();
        String current = pin.toString();
        if (listener != null) {
            listener.onPinChange(current.length(), current);
            if (current.length() == PIN_LENGTH) {
                listener.onComplete(current);
            }
        }
    }

    private void onDeleteClicked() {
        if (pin.length() == 0) {
            return;
        }
        pin.deleteCharAt(pin.length() - 1);
        updateDots();
        String current = pin.toString();
        if (listener != null) {
            listener.onPinChange(current.length(), current);
            if (current.isEmpty()) {
                listener.onEmpty();
            }
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }
}
