// Stand-in for the third-party library interface
// com.andrognito.pinlockview.PinLockListener, written for this project.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
