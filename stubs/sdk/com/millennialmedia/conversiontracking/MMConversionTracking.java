// Stand-in for the Millennial Media conversion-tracking SDK: accepts calls and sends nothing.
package com.millennialmedia.conversiontracking;

import android.content.Context;

public final class MMConversionTracking {
    public static void trackConversion(Context context, String goalId) {
    }
}
