/*
 * Handles the result of a say-hi request from the recommend screen. It shows a success or
 * already-greeted toast and then makes likeLayout clickable again.
 */
package org.dradatia.ailian.fragment;

import org.dradatia.ailian.R;
import org.dradatia.library.task.TaskPostListener;
import org.dradatia.library.task.TaskResult;
import org.dradatia.library.tools.MyToast;

class SayHiResultListener implements TaskPostListener<String> {
    final FmMainRecommend host;

    SayHiResultListener(FmMainRecommend fmMainRecommend){
        host = fmMainRecommend;
    }
    @Override
    public void onResult(TaskResult<String> result) {
        // Code 1 means success and code 2 means the user was already greeted today. Any other code
        // shows no toast.
        if (result.getCode() == 1) {
            host.log.debug("Say Hi success , to insert db");
            MyToast.showShort(host.getActivity(), R.string.say_hi_success);
        } else if (result.getCode() == 2) {
            host.log.debug("you had Say Hi to this user today");
            MyToast.showShort(host.getActivity(), R.string.say_hi_failed);
        }
        // Runs for every result code, so the like control is re-enabled even when the request
        // failed.
        host.likeLayout.setClickable(true);
    }
}
