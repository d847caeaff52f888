/*
 * Adds a floating ball view to an activity's content frame, pinned to the start edge and centred
 * vertically. Tapping it opens the account screen. Each added ball is kept in a list, so
 * dissmissAll can later take every ball off whatever parent it still has.
 */
package com.jaldezo.overseassdk.view.xtoast;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldezo.overseassdk.module.account.AccountManagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating ball over the game screen; tapping it opens the account screen.
 */
public class LevitationEngine {
    private static volatile LevitationEngine instance;
    /**
     * Holds every ball added since the last dissmissAll, and through each view its activity.
     */
    private final List<View> balls = new ArrayList<>();

    private LevitationEngine() {
    }

    public static LevitationEngine getInstance() {
        if (instance == null) {
            synchronized (LevitationEngine.class) {
                if (instance == null) {
                    instance = new LevitationEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Each call adds a new ball, so two calls on one activity show two balls.
     */
    public void showBall(Activity activity) {
        ImageView ball = new ImageView(activity);
        // The drawable is looked up by name in the host app's resources.
        ball.setImageResource(activity.getResources().getIdentifier("sdk_float_ball", "drawable", activity.getPackageName()));
        // Each tap starts a new account screen from the activity the ball was added to.
        ball.setOnClickListener(v -> activity.startActivity(new Intent(activity, AccountManagerActivity.class)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ball, params);
        // Kept so that dissmissAll can reach balls on activities other than the current one.
        balls.add(ball);
    }

    public void dissmissAll() {
        for (View ball : balls) {
            // A ball already removed with its screen has no parent and is skipped.
            if (ball.getParent() != null) {
                ((ViewGroup) ball.getParent()).removeView(ball);
            }
        }
        // Clearing the list drops the references, so a later call starts from an empty list.
        balls.clear();
    }
}
