package org.dradatia.ailian.net;

import android.content.Context;

import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.user.UserHelper;

/**
 * Builds the HeadBeen that tells the server who calls: the logged-in user.
 */
public class HeadBeenFactory {

    public static HeadBeen create(Context context) {
        return new HeadBeen().setUid(UserHelper.getLoginUid(context));
    }
}
