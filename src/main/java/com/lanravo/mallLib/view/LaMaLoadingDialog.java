/*
 * Loading dialog that inflates its layout in onCreate and spins the circle button with an
 * animation loaded from resources.
 */
package com.lanravo.mallLib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvotec.R;

public class LaMaLoadingDialog extends Dialog {
    ImageButton circleBtn;
    TextView show_tv;

    Animation mAnimation;
    private Context context;

    /**
     * theme goes straight to Dialog; context is kept for loading the animation in onCreate.
     */
    public LaMaLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_loadingdialog);
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        show_tv = (TextView) findViewById(R.id.show_tv);

        mAnimation = AnimationUtils.loadAnimation(context,
                R.anim.lmall_loading_progress);
        startCircleLoading(context, circleBtn, mAnimation);
    }
    /**
     * Clears and resets before starting, so a restart always begins from the first frame.
     * fillAfter keeps the last frame, and the linear interpolator gives a constant rotation speed.
     * Any exception is printed, and the dialog stays without animation.
     */
    private void startCircleLoading(final Context context, ImageButton circleBtn, Animation anim) {
        try {
            circleBtn.clearAnimation();
            anim.reset();
            anim.setFillAfter(true); // 让图片保持在动画结束的效果
            LinearInterpolator lin = new LinearInterpolator();

            // 设置匀速旋转
            anim.setInterpolator(lin);
            circleBtn.startAnimation(anim);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
