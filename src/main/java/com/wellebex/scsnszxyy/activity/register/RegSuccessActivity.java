/*
 * Shows the confirmation after a registration and offers two ways out: back to the main screen, or
 * on to the registration detail. renderContentView keeps the parsed incoming JSON, and the detail
 * button forwards it as a string to RegisterDetailActivity.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.depart.RegisterDetailActivity;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.reg_suc)
public class RegSuccessActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    private JSONObject data;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject respond) {
        data = CommonManager.parseToData(respond);
    }

    /**
     * Both buttons reach this method by name through InjectBinder in Views, so renaming it breaks
     * their clicks.
     */
    private void click(View v) {
        if (v == vs.btn_go_main) {
            CommonManager.gotoMain(mThis);
        } else if (v == vs.btn_reg_detail) {
            openActivity(makeStyle(RegisterDetailActivity.class, 0, "预约详情", "back", "返回", null, "取消预约"), data.toString());
            // Finishing here takes this screen off the back stack, so going back from the detail
            // screen does not return to it.
            finish();
        }
    }


    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button btn_go_main;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button btn_reg_detail;
    }
}
