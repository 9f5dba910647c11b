// Stand-in for the third-party library class
// com.andrognito.patternlockview.utils.PatternLockUtils, written for this project.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;
import java.util.List;

public final class PatternLockUtils {

    private PatternLockUtils() {
    }

    /** Returns the ids (0-8) of the dots concatenated in order, e.g. "0124". */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getId());
        }
        return sb.toString();
    }
}
