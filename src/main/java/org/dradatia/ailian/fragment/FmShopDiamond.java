/*
 * Lists the diamond packages with the first one checked, so a price lookup always has a position.
 * Pay opens FmPayBankList with this fragment as its BankSelectCallback. The chosen bank code and
 * the checked package's price go to BankPay.pay, which answers through onPayResult. A paid result
 * sends its receipt through a UserUpdateTask to purchase, and each outcome ends in show().
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import billing.BankPay;

import org.apache.thrift.TException;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.beens.AppService;
import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.util.ToastUtil;

/**
 * The diamond (VIP) packages: paying opens the bank list; the chosen bank goes to the payment
 * service, whose answer is shown. A paid order's receipt buys the VIP days on the server.
 */
public class FmShopDiamond extends BaseFragment implements View.OnClickListener, BankSelectCallback, BankPay.Callback {

    ListView packageList;
    TextView resultText;

    public static void launch(Context context) {
        FrameTitleActivity.open(context, 62);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_shop, null);
        getActivity().setTitle("钻石商城");
        packageList = (ListView) view.findViewById(R.id.shop_list);
        packageList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.diamond_packages)));
        packageList.setItemChecked(0, true);
        resultText = (TextView) view.findViewById(R.id.shop_tv_result);
        view.findViewById(R.id.shop_btn_pay).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        FmPayBankList.launch(getActivity(), this);
    }

    @Override
    public void onBankSelected(String bankCode) {
        // diamond_prices is read at the same index as diamond_packages, so the two arrays must
        // keep the same order and length; checking the second package takes the second price.
        int price = getResources().getIntArray(R.array.diamond_prices)[packageList.getCheckedItemPosition()];
        BankPay.pay(bankCode, price, this);
    }

    @Override
    public void onPayResult(boolean paid, final String receipt) {
        if (!paid) {
            show("支付未完成，请重试");
            return;
        }
        // receipt is final so the anonymous task can read it on its background thread.
        new UserUpdateTask(getActivity()) {
            @Override
            UserBeen call(AppService.Client client, HeadBeen head) throws TException {
                return client.purchase(head, receipt);
            }

            @Override
            void done(UserBeen user, String error) {
                // On success the remaining VIP days come from the returned user; otherwise the
                // task's error text is shown.
                show(user != null ? "支付成功，VIP剩余" + user.getSvipoverdays() + "天" : error);
            }
        }.execute();
    }

    void show(String answer) {
        ToastUtil.show(getActivity(), answer);
        // resultText is null until onCreateView has run; then only the toast shows.
        if (resultText != null) {
            resultText.setText(answer);
        }
    }
}
