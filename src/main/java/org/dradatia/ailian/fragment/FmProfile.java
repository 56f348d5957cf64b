/*
 * Profile screen with a logout button and an about button. Logout is handed to the host activity's
 * logout method only when that activity is a BaseActivity. The about button opens its screen
 * through FmAbout.launch with the current activity.
 */
package org.dradatia.ailian.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseActivity;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.util.AppLogger;

public class FmProfile extends BaseFragment implements OnClickListener{
	private Button logoutButton;
	private Button aboutButton;
	private final AppLogger log=AppLogger.getLogger(FmProfile.class);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fm_profile, null);
		log.info("onCreateView");
		initViews(rootView);
		return rootView;
	}
	private void initViews(View rootView){
		logoutButton=(Button) rootView.findViewById(R.id.profile_loginout);
		logoutButton.setOnClickListener(this);
		aboutButton=(Button) rootView.findViewById(R.id.profile_about);
		aboutButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==logoutButton){
			FragmentActivity act=getActivity();
			// With any other host type, a tap on logout does nothing.
			if(act instanceof BaseActivity){
				((BaseActivity) act).logout();
			}
		} else if(v==aboutButton){
			FmAbout.launch(getActivity());
		}
		
	}

}
