/*
 * A Fragment that adds a shortcut for reading string resources.
 */
package org.dradatia.ailian.app;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public String getResString(int resId) {
        return getResources().getString(resId);
    }
}
