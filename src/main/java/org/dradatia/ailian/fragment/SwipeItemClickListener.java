/*
 * Opens the profile screen for the tapped recommend card. Only UserSimpleBeen data is handled;
 * other objects are ignored, and ProfileOtherFragment.launch ignores a uid of 0 or less.
 */
package org.dradatia.ailian.fragment;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.dradatia.ailian.beens.UserSimpleBeen;

class SwipeItemClickListener implements SwipeFlingAdapterView.OnItemClickListener {

    final FmMainRecommend host;

    SwipeItemClickListener(FmMainRecommend fmMainRecommend) {
        host = fmMainRecommend;
    }

    @Override
    public void onItemClicked(int itemPosition, Object dataObject) {
        if (dataObject instanceof UserSimpleBeen) {
            UserSimpleBeen been = (UserSimpleBeen) dataObject;
            if (been != null) {
                ProfileOtherFragment.launch(host.getActivity(),
                        been.getUid());
            }
        }
    }
}
