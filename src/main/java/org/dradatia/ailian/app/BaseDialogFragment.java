/*
 * A DialogFragment with no additions of its own.
 */
package org.dradatia.ailian.app;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
