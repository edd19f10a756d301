/*
 * Screen transition and view entry animations built from platform resources and a
 * TranslateAnimation. setActivityAnimation must be called right after startActivity or finish, as
 * ImportantNewsActivity does after finish.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Screen transition: 0 when a screen opens, any other value when it closes.
     */
    public static void setActivityAnimation(Activity activity, int type) {
        if (type == 0) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    /**
     * Shows the view, sliding it in from above.
     */
    public static void entryFromTopSpeed(Context context, View view, Animation.AnimationListener listener) {
        // Made visible first so the animation has something to draw.
        view.setVisibility(View.VISIBLE);
        // Y goes from minus one view height to zero, so the view starts fully above its place and
        // slides down while x stays put.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }
}
