package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JbScratchTest {
    @Test
    public void t() {
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "appConfigue", "language", "zh");
        AppHost host = AppHost.launchScreen(new Intent(RuntimeEnvironment.getApplication(), ActivityHelp.class));
        android.app.Activity a = host.top();
        System.out.println("JB res " + a.getResources().getConfiguration().getLocales().get(0));
        System.out.println("JB base " + a.getBaseContext().getResources().getConfiguration().getLocales().get(0));
        System.out.println("JB base2 " + ((android.content.ContextWrapper)a.getBaseContext()).getBaseContext());
        System.out.println("JB resclass " + a.getResources().getClass() + " " + a.getBaseContext().getClass());
    }
}
