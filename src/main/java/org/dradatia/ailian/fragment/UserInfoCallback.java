/*
 * Handles the say-hi task's result for ProfileOtherFragment.
 */
package org.dradatia.ailian.fragment;

import org.dradatia.ailian.R;
import org.dradatia.library.task.TaskPostListener;
import org.dradatia.library.task.TaskResult;
import org.dradatia.library.tools.MyToast;

/** The profile's say-hi answer: a toast, and the hi area clickable again. */
class UserInfoCallback implements TaskPostListener<String> {

    final ProfileOtherFragment host;

    UserInfoCallback(ProfileOtherFragment fragment) {
        host = fragment;
    }

    @Override
    public void onResult(TaskResult<String> result) {
        // Code 1 toasts success and code 2 toasts failure; any other code shows nothing.
        if (result.getCode() == 1) {
            MyToast.showShort(host.getActivity(), R.string.say_hi_success);
        } else if (result.getCode() == 2) {
            MyToast.showShort(host.getActivity(), R.string.say_hi_failed);
        }
        // The hi area is made clickable again after every result, so another hi can be sent.
        host.hiLayout.setClickable(true);
    }
}
