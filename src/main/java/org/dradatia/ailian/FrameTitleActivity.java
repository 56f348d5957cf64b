/*
 * Hosts a single fragment screen. open puts an int code in the FRAGMENT extra, and onCreate turns
 * that code into a fragment that fills the content area, or finishes when create knows no fragment
 * for it.
 */
package org.dradatia.ailian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.dradatia.ailian.app.BaseActivity;
import org.dradatia.ailian.fragment.FmAbout;
import org.dradatia.ailian.fragment.FmAuthId;
import org.dradatia.ailian.fragment.FmFocus;
import org.dradatia.ailian.fragment.FmPayBankList;
import org.dradatia.ailian.fragment.FmShopDiamond;
import org.dradatia.ailian.fragment.FmVerifyMobileOne;
import org.dradatia.ailian.fragment.FmVisit;
import org.dradatia.ailian.fragment.ProfileOtherFragment;

/**
 * Hosts one fragment under the action bar, chosen by the int extra FRAGMENT.
 */
public class FrameTitleActivity extends BaseActivity {

    /**
     * The code must be one that create knows, or the activity closes at once.
     */
    public static void open(Context context, int fragment) {
        context.startActivity(new Intent(context, FrameTitleActivity.class).putExtra("FRAGMENT", fragment));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a first start; after recreation the fragment manager restores the fragment
        // already added.
        if (savedInstanceState == null) {
            // A missing extra reads as 0, which create maps to null.
            Fragment fragment = create(getIntent().getIntExtra("FRAGMENT", 0));
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private Fragment create(int code) {
        switch (code) {
            case 1:
                // Code 1 forwards all of the intent's extras, FRAGMENT included, to the profile
                // fragment.
                return ProfileOtherFragment.newInstance(getIntent().getExtras());
            case 61:
                return FmPayBankList.newInstance();
            case 62:
                return new FmShopDiamond();
            case 63:
                return new FmAuthId();
            case 64:
                return new FmVerifyMobileOne();
            case 65:
                return new FmAbout();
            case 71:
                return new FmVisit();
            case 72:
                return new FmFocus();
            default:
                // Any other code yields no fragment, so onCreate finishes.
                return null;
        }
    }
}
