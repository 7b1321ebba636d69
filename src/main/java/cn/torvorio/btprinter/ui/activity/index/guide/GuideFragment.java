/*
 * Shows the guide tab from a static layout with no view setup. Whenever its view is created, it
 * hides the activity's shared speed-dial button, so no action from another tab stays visible here.
 */
package cn.torvorio.btprinter.ui.activity.index.guide;

import android.os.Bundle;
import android.view.View;

import app.ui.base.BaseFragment;
import app.ui.binding.EmptyBaseBinding;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.activity.index.IndexActivity;

import com.leinardi.android.speeddial.SpeedDialView;

public class GuideFragment extends BaseFragment<EmptyBaseBinding> {

    /**
     * 创建界面
     *
     * @param title 界面标题
     * @param sort  界面的排序id
     * @return fragment
     */
    public static GuideFragment newInstance(String title, int sort) {
        Bundle args = BaseFragment.createArguments(title, sort);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View mContentView, Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_fragment_guide;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // The speed-dial view is reached through IndexActivity, so the cast throws if this
            // fragment is hosted by any other activity.
            SpeedDialView v = ((IndexActivity) getActivity()).getSpeedDialView();
            if (v != null) {
                v.hide();
            }
        }
    }
}
