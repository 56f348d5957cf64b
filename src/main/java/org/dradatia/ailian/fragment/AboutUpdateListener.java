/*
 * Receives the result of an update check from the Umeng update agent and reports it on the FmAbout
 * screen. An available update opens the agent's update dialog, and the no-update, no-wifi and
 * timeout statuses each show a short toast.
 */
package org.dradatia.ailian.fragment;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutUpdateListener implements UmengUpdateListener {

    final FmAbout about;
    AboutUpdateListener(FmAbout fmAbout){
        about = fmAbout;
    }
    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Nothing is shown unless the fragment is visible, which also means getActivity() has a
        // host to use. Status codes other than 0 to 3 are ignored.
        if(about.isVisible()){
            switch (updateStatus) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(about.getActivity(), updateInfo);
                    break;
                case 1: // has no update
                    Toast.makeText(about.getActivity(), "当前版本是最新版", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2: // none wifi
                    Toast.makeText(about.getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3: // time out
                    Toast.makeText(about.getActivity(), "超时", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
