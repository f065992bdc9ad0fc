/*
 * Makes a matched phone number in help text clickable; a tap calls the adapter's phone listener,
 * which must already be set.
 */
package com.quadanex.cleanrobot.adapter;

import android.text.style.ClickableSpan;
import android.view.View;

class PhoneLinkSpan extends ClickableSpan {
    final HelpDetailAdapter adapter;

    PhoneLinkSpan(HelpDetailAdapter helpDetailAdapter) {
        super();
        adapter = helpDetailAdapter;
    }

    public void onClick(View widget) {
        adapter.listener.onPhoneClick();
    }
}
