// Stand-in for the CrossPromo cross-promotion SDK, which is not served here: a plain stand-in
// that promotes nothing.
package com.smartcross.app;

import android.content.Context;
import android.util.Log;

public class CrossPromo {

    public static void init(Context context) {
        Log.i("CrossPromo", "init for " + context.getPackageName());
    }
}
