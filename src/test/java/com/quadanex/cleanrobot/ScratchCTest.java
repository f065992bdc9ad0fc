package com.quadanex.cleanrobot;

import android.widget.EditText;
import com.quadanex.cleanrobot.stubs.*;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchCTest {
    @Test
    public void scratch() throws Exception {
        StubCloud.addAccount("a@example.com", "secret1");
        StubCloud.addRobot("a@example.com", "J902F3006X1", "Kitchen bot");
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "appConfigue", "isFirstInstall", false);
        AppHost host = AppHost.start(true, 8000);
        android.app.Activity login = host.top();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText("a@example.com");
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("wrongpw");
        host.click(R.id.login_button);
        System.out.println("TIP after wrong: " + dump(login.findViewById(R.id.login_error_code_layout)));
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("secret1");
        host.click(R.id.login_button);
        host.run(3000);
        System.out.println("SCREENS " + host.screens + " sDevices=" + BridgeService.sDevices);
    }
    static String dump(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i))).append("|");
        return b.toString();
    }
}
