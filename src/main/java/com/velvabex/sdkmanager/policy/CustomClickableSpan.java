/*
 * Base for clickable text spans that keep the default link styling but use a fixed color and no
 * underline.
 */
package com.velvabex.sdkmanager.policy;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class CustomClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#2A87E6"));
        ds.setUnderlineText(false);
    }
}
