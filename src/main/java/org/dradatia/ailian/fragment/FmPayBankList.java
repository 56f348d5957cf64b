/*
 * Offers a fixed list of banks in a spinner and hands the chosen bank code to a caller-supplied
 * callback. A caller uses launch, which stores the callback in a static field and then starts the
 * host activity. onCreateView builds the spinner rows from bankNames. When the next button is
 * pressed, onClick reads the selected row and either warns that no bank was chosen or passes the
 * row's code on.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.chat.BankListAdapter;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.ailian.util.ToastUtil;

public class FmPayBankList extends BaseFragment implements OnClickListener{
	private final AppLogger log = AppLogger.getLogger(FmPayBankList.class);
	Button nextButton;
	Spinner bankSpinner;
	List<Map<String,String>> bankItems;
	/**
	 * Static so that the callback set by launch is still there when the started activity creates
	 * this fragment; every instance shares it, and only launch replaces it.
	 */
	static BankSelectCallback bankCallback;
	
	// Bank code and display name pairs; the first entry is the "please choose" placeholder
	final String[][] bankNames={
			{"NULL","请选择银行卡"},
			{"BOCB2C","中国银行"},
			{"ICBCB2C","中国工商银行"},
			{"CMB","招商银行"},
			{"CCB","中国建设银行"},
			{"ABC","中国农业银行"},
			{"COMM","交通银行"},
			{"CMBC","中国民生银行"},
			{"SPDB","上海浦东发展银行"},
			{"CIB","兴业银行"},
			{"GDB","广发银行"},
			{"POSTGC","中国邮政储蓄银行"},
			{"HZCBB2C","杭州银行"},
			{"SHBANK","上海银行"},
			{"NBBANK","宁波银行"},
			{"SPABANK","平安银行"},
			{"SHRCB","上海农商银行"},
			{"COMM-DEBIT","交通银行-借记卡"},
			{"CEB-DEBIT","中国光大银行-借记卡"},
			{"CITIC-DEBIT","中信银行-借记卡"}
	};
	public static void launch(Context ctx,BankSelectCallback callback){
		// The callback is stored before the activity starts, so it is in place before any click
		// can reach onClick.
		bankCallback=callback;
		Intent intent=new Intent();
		intent.setClass(ctx, FrameTitleActivity.class);
		intent.putExtra("FRAGMENT", 61);
		ctx.startActivity(intent);
	}
	public static FmPayBankList newInstance(){
		return new FmPayBankList();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(
				R.layout.fm_paybanklist, null);
		getActivity().setTitle("银行卡支付");
		initViews(rootView);
		// Must run after initViews, because it fills bankSpinner.
		populateBanks();
		return rootView;
	}
	private void initViews(View rootView){
		nextButton=(Button) rootView.findViewById(R.id.paybank_btn_next);
		nextButton.setOnClickListener(this);
		bankSpinner=(Spinner) rootView.findViewById(R.id.paybank_sp);
	}
	private void populateBanks(){
		// Each row becomes a map with "key" holding the code and "value" holding the display name;
		// onClick casts the selection back to this map type and reads the same two keys.
		bankItems=new ArrayList<Map<String,String>>();
		for(int i=0;i<bankNames.length;i++){
			Map<String,String> map=new HashMap<String,String>();
			map.put("key", bankNames[i][0]);
			map.put("value", bankNames[i][1]);
			bankItems.add(map);
		}
		BankListAdapter adapter=
				new BankListAdapter(getActivity(), bankItems);
		bankSpinner.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		if(v==nextButton){
			@SuppressWarnings("unchecked")
			Map<String,String> map=(Map<String,String>) bankSpinner.getSelectedItem();
			if(map!=null){
				String bankCode=map.get("key");
				String bankName=map.get("value");
				// The placeholder row has the code "NULL", so choosing it shows a toast. A row
				// such as "CMB" goes to the callback, or is dropped if no callback was set.
				if(bankCode.endsWith("NULL")){
					ToastUtil.show(getActivity(), "请选择银行");
				}
				else {
					if(bankCallback!=null){
						bankCallback.onBankSelected(bankCode);
					}
				}
			}
		}
		
	}
	
}
