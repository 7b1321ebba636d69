/*
 * Second guide page. When selected, it cross-fades its background image over 500 ms using a
 * TransitionDrawable loaded fresh each time. WelcomeActivity builds the page through newInstance
 * and calls playTransition from its page-change listener. playTransition needs the page's view to
 * exist, since it looks up bg_iv through getView().
 */
package cn.torvorio.btprinter.ui.activity.welcome;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ui.base.BaseFragment;
import app.ui.base.BasePresenterFragment;
import app.ui.binding.ImageOverlayBaseBinding;

import cn.torvorio.btprinter.R;

public class WelcomeFragmentB extends BasePresenterFragment<WelcomePresenter, ImageOverlayBaseBinding> implements
        WelcomeFragmentContract {
    /**
     * Packs content and index into arguments with BaseFragment.createArguments, so they survive
     * fragment recreation.
     */
    public static WelcomeFragmentB newInstance(String content, int index) {
        //The bundle is attached to fragment as arguments param
        Bundle args = BaseFragment.createArguments(content, index);
        WelcomeFragmentB frag = new WelcomeFragmentB();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome_fragment_b;
    }

    public void playTransition() {
        ImageView imageView = getView().findViewById(R.id.bg_iv);
        // A fresh drawable is loaded on every call, so the fade always starts from its first
        // layer.
        TransitionDrawable drawable = (TransitionDrawable) getResources().getDrawable(
                R.drawable.bg_guide_transition_a2b);
        imageView.setImageDrawable(drawable);

        // Fades from the first layer to the second over 500 ms.
        drawable.startTransition(500);
    }
}
