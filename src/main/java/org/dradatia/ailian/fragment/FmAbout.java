/*
 * Screen showing the installed version name, with a button that asks the Umeng update agent for a
 * new release. A result listener is registered before each check.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;

import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;

/** The app's version and a check for updates. */
public class FmAbout extends BaseFragment implements View.OnClickListener {

    public static void launch(Context context) {
        FrameTitleActivity.open(context, 65);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View view = inflater.inflate(R.layout.fm_about, null);
        getActivity().setTitle("关于");
        try {
            // The app's own package is installed, so NameNotFoundException is not expected; if it
            // happens, the version text stays as in the layout.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.about_tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.about_btn_update).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The listener is set before update so that it receives this check's result.
        UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
        UmengUpdateAgent.update(getActivity());
    }
}
