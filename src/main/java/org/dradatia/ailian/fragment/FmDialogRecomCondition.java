/*
 * Shows four number fields for the age and stature range, filled from the stored search condition
 * when one exists. On OK it parses all four as shorts and checks each minimum against its maximum.
 * It then writes them into the stored condition, or a new one, and hands that to the listener set
 * by setOnConditionListener before closing. The dialog does not save the result itself.
 */
package org.dradatia.ailian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseDialogFragment;
import org.dradatia.ailian.beens.GearchBeen;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.util.ToastUtil;

/**
 * Edits the saved search condition's ages and statures, prefilled; an empty field or a minimum
 * above its maximum is refused with a toast.
 */
public class FmDialogRecomCondition extends BaseDialogFragment implements View.OnClickListener {

    public interface OnConditionListener {
        void onCondition(GearchBeen condition);
    }

    private OnConditionListener listener;
    /**
     * Fixed order: age min, age max, stature min, stature max; onClick pairs index 0 with 1 and
     * index 2 with 3.
     */
    private EditText[] fields;

    public void setOnConditionListener(OnConditionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("搜索条件");
        View view = inflater.inflate(R.layout.fm_condition, container, false);
        fields = new EditText[]{(EditText) view.findViewById(R.id.condition_et_agemin),
                (EditText) view.findViewById(R.id.condition_et_agemax),
                (EditText) view.findViewById(R.id.condition_et_staturemin),
                (EditText) view.findViewById(R.id.condition_et_staturemax)};
        GearchBeen saved = UserHelper.getSearchCondition(getActivity());
        if (saved != null) {
            short[] values = {saved.getAgemin(), saved.getAgemax(), saved.getStaturemin(), saved.getStaturemax()};
            for (int i = 0; i < fields.length; i++) {
                // String concatenation turns the short into its decimal text.
                fields[i].setText("" + values[i]);
            }
        }
        view.findViewById(R.id.condition_btn_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        short[] values = new short[fields.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                values[i] = Short.parseShort(fields[i].getText().toString().trim());
            }
        } catch (NumberFormatException e) {
            ToastUtil.show(getActivity(), "请填写完整的年龄和身高");
            return;
        }
        // Equal bounds pass; ages 18 and 30 with statures 170 and 160 are refused on the stature
        // pair.
        if (values[0] > values[1] || values[2] > values[3]) {
            ToastUtil.show(getActivity(), "最小值不能大于最大值");
            return;
        }
        GearchBeen saved = UserHelper.getSearchCondition(getActivity());
        // Reusing the stored object keeps whatever else it holds; only the four ranges are
        // overwritten.
        GearchBeen condition = saved != null ? saved : new GearchBeen();
        condition.setAgemin(values[0]).setAgemax(values[1]).setStaturemin(values[2]).setStaturemax(values[3]);
        // Without a listener the values are dropped, but the dialog still closes.
        if (listener != null) {
            listener.onCondition(condition);
        }
        dismiss();
    }
}
