/*
 * Shows a timed intro and then opens MainActivity. One Handler chains the steps: the title appears
 * at 500 ms, the logo 500 ms after that, the footer 400 ms after the logo, and the next screen
 * 6000 ms after the footer, about 7.4 s in all. Each step schedules the next one. onDestroy drops
 * whatever is still pending, so leaving early never starts MainActivity. Before moving on, the
 * stored "user" preferences are cleared whenever they hold a userId.
 */
package com.jalmebex.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.MainActivity;
import com.jalmebex.R;
import com.jalmebex.utils.Utils;

public class SplashActivity extends AppCompatActivity {

    ImageView imgLogo;
    TextView txtTitle;
    LinearLayout linFooter;
    // Runs the intro's steps; what is still pending when the splash is left is dropped in onDestroy.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
        // start Animate
        startHeaderAnimation();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, including the final nextScreen call.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * initialize all component
     */
    public void init() {
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        linFooter = (LinearLayout) findViewById(R.id.linFooter);

        // Applies the shared TextView helper to everything under the splash root.
        Utils.findAllTextView(this, (ViewGroup) findViewById(R.id.ll_splash));
    }

    /**
     * start header animation
     */
    public void startHeaderAnimation() {
        // The title step starts 500 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtTitle.setVisibility(View.VISIBLE);
                // Slides the title down 50 px into its layout position over 1000 ms.
                ObjectAnimator mover = ObjectAnimator.ofFloat(txtTitle, "translationY", -50, 0);
                mover.setInterpolator(new DecelerateInterpolator());
                mover.setDuration(1000);
                mover.start();

                // With three evenly spaced values, the alpha reaches 1.0 halfway through, at 500
                // ms, and then holds.
                ObjectAnimator anim = ObjectAnimator.ofFloat(txtTitle, "alpha", 0.0f,
                        1.0f, 1.0f);
                anim.setDuration(1000);
                anim.start();

                //start logo Animation
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starts the logo 500 ms after the title, which is half the title slide's
                        // 1000 ms.
                        startLogoFadeNTransalteAnimation();
                    }
                }, (mover.getDuration()) / 2);
            }
        }, 500);
    }

    /**
     * start logo animation
     */
    public void startLogoFadeNTransalteAnimation() {
        // With a single value and zero duration, the logo jumps to -30 px at once and stays there;
        // it only fades.
        ObjectAnimator mover = ObjectAnimator.ofFloat(imgLogo, "translationY", -30);
        mover.setInterpolator(new AccelerateDecelerateInterpolator());
        mover.setDuration(0);
        mover.start();

        imgLogo.setVisibility(View.VISIBLE);
        // An 800 ms fade that is fully opaque at 400 ms, following the same keyframe pattern as
        // the title.
        ObjectAnimator anim = ObjectAnimator.ofFloat(imgLogo, "alpha", 0.0f, 1.0f, 1.0f);
        anim.setDuration(800);
        anim.start();

        //start footer Animation
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The footer starts 400 ms after the logo, half of the 800 ms fade.
                startFooterAnimation();
            }
        }, (anim.getDuration()) / 2);
    }

    /**
     * start footer animation
     */
    public void startFooterAnimation() {
        linFooter.setVisibility(View.VISIBLE);
        // Mirrors the title, but slides up from 50 px below.
        ObjectAnimator mover = ObjectAnimator.ofFloat(linFooter, "translationY", 50, 0);
        mover.setInterpolator(new DecelerateInterpolator());
        mover.setDuration(1000);
        mover.start();

        ObjectAnimator anim = ObjectAnimator.ofFloat(linFooter, "alpha", 0.0f,
                1.0f, 1.0f);
        anim.setDuration(1000);
        anim.start();

        //start next screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms plus 5000 ms, so 6000 ms, after the footer starts.
                nextScreen();
            }
        }, mover.getDuration() + 5000);
    }

    /**
     * call when aninmation completed
     */
    public void nextScreen() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userId", null);
        // Whenever a userId is stored, every entry in "user" is cleared, so MainActivity always
        // starts without one.
        if (userId != null) {
            SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        }

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }
}
