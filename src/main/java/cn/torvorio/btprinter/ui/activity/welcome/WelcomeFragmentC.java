/*
 * Last guide page. When selected, it cross-fades its background and slides its text in. Tapping
 * that text calls WelcomeActivity.waitForAppReady, which saves the version and opens the main
 * screen once the app is ready. The page must be hosted by WelcomeActivity, because the click
 * handler casts its activity to that class.
 */
package cn.torvorio.btprinter.ui.activity.welcome;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.ui.base.BaseFragment;
import app.ui.base.BasePresenterFragment;
import app.ui.binding.ItemBaseBinding;

import cn.torvorio.btprinter.R;

public class WelcomeFragmentC extends BasePresenterFragment<WelcomePresenter, ItemBaseBinding> implements
        WelcomeFragmentContract {
    /**
     * Packs content and index into arguments with BaseFragment.createArguments, so they survive
     * fragment recreation.
     */
    public static WelcomeFragmentC newInstance(String content, int index) {
        //The bundle is attached to fragment as arguments param
        Bundle args = BaseFragment.createArguments(content, index);
        WelcomeFragmentC frag = new WelcomeFragmentC();
        frag.setArguments(args);
        return frag;
    }

    /**
     * With true, the text moves from 400 px below its place up to 0 and fades from transparent to
     * opaque, both linearly over the same 600 ms. With false, it only clears any running view
     * animation.
     */
    public void animateIn(boolean animate) {
        getBinding().textView.clearAnimation();
        if (animate) {
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(getBinding().textView, "translationY", 400, 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(getBinding().textView, "alpha", 0f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(600);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(translationAnimator, alphaAnimator);
            animatorSet.start();
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The tap is the only way forward from the guide, since the guide path in WelcomeActivity
        // never calls waitForAppReady itself.
        getBinding().textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One wait only: a second tap would open the main screen twice.
                view.setOnClickListener(null);
                ((WelcomeActivity)getActivity()).waitForAppReady();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome_fragment_c;
    }

    public void playTransition() {
        ImageView imageView = getView().findViewById(R.id.bg_iv);
        TransitionDrawable drawable = (TransitionDrawable) getResources().getDrawable(
                R.drawable.bg_guide_transition_b2c);
        // A fresh drawable is loaded on every call, so the fade always starts from its first
        // layer.
        imageView.setImageDrawable(drawable);

        drawable.startTransition(500);
        // The text animation starts together with the 500 ms background fade.
        animateIn(true);

    }
}
