/*
 * Shows the real-name form and sends name and ID number to the real-name request; the dialog
 * closes when the server answers "ok", or on skip when skipping is allowed.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

/**
 * 实名认证页：姓名、身份证号、提交；非强制时可跳过
 */
public class RealNameFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIdUtils.getResId("wy_fragment_real_name", "layout"), container, false);
        TextView name = view.findViewById(ResIdUtils.getResId("wy_et_name", "id"));
        TextView idNumber = view.findViewById(ResIdUtils.getResId("wy_et_id_number", "id"));
        View skip = view.findViewById(ResIdUtils.getResId("wy_btn_real_name_skip", "id"));
        // A missing "forced" argument reads as false, so skip stays visible.
        if (getArguments().getBoolean(getString(ResIdUtils.getResId("wy_is_coerce", "string")))) {
            skip.setVisibility(View.GONE);
        }
        // Skip closes the dialog without sending anything.
        skip.setOnClickListener(v -> LoginViewDialogFrame.getInstance().closeLogin());
        // Fields are only trimmed, with no local check; an empty or wrong entry is left to the
        // server, whose errmsg is shown by Answer and keeps the page open.
        view.findViewById(ResIdUtils.getResId("wy_btn_real_name", "id")).setOnClickListener(v ->
                RetrofitUtils.getInstance().realName(RequestBodyFactory.getInstance().createRealNameBody(
                        name.getText().toString().trim(), idNumber.getText().toString().trim()),
                        new FirstLoginPresenter.Answer() {
                            @Override
                            protected void onOk(ResultLoginBody body) {
                                LoginViewDialogFrame.getInstance().closeLogin();
                            }
                        }));
        return view;
    }
}
