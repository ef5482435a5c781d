package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;

public class StartUpTest extends HostTestBase {

    @Test
    public void freshInstallShowsTheAgreementWithBothLinks() {
        start();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        String[] urls = {"https://policy.example/EXTRAFILE/yhxy.html", "https://policy.example/EXTRAFILE/privacy.html"};
        String[] markers = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            int at = text.toString().indexOf(markers[i]);
            ClickableSpan[] links = text.getSpans(at, at + 6, ClickableSpan.class);
            assertEquals(1, links.length);
            assertEquals(at + 6, text.getSpanEnd(links[0]));
            links[0].onClick(content);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }
    }
}
