/*
 * Shows a string resource as a short toast, skipping it when the context is null.
 */
package org.dradatia.library.tools;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void showShort(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
