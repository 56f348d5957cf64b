package org.dradatia.ailian.fragment;

import android.content.Context;

import java.util.List;

import org.apache.thrift.TException;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.net.HeadBeenFactory;

/**
 * Who liked (greeted) me, from the server; a row opens that user's profile.
 */
public class FmFocus extends FmVisit {

    public static void start(Context context) {
        open(context, 72);
    }

    @Override
    String getTitle() {
        return "谁喜欢我";
    }

    @Override
    List<UserSimpleBeen> fetch() throws TException {
        return TClient.getClient().fans(HeadBeenFactory.create(getActivity()));
    }
}
