package org.dradatia.ailian.fragment;

import org.dradatia.ailian.beens.GearchBeen;
import org.dradatia.ailian.user.UserHelper;

/** Saves the edited search condition and reloads the results with it. */
class ConditionSubmitListener implements FmDialogRecomCondition.OnConditionListener {

    final FmMainSearch host;

    ConditionSubmitListener(FmMainSearch fmMainSearch) {
        host = fmMainSearch;
    }

    @Override
    public void onCondition(GearchBeen condition) {
        UserHelper.saveSearchCondition(host.getActivity(), condition);
        host.refresh();
    }
}
