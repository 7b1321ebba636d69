/*
 * Pager adapter that records the tag of each fragment it instantiates by position, so callers can
 * look up the live fragment later with getFragment. Pages whose tags are no longer in fragmentTags
 * are rebuilt on the next data change, so subclasses can edit the map to force that.
 */
package app.ui.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class FragmentTagPagerAdapter extends FragmentPagerAdapter {

    /**
     * Protected so subclasses can remove or replace entries to mark pages for rebuilding.
     */
    protected SparseArray<String> fragmentTags = new SparseArray<>();
    private FragmentManager fragmentManager;

    public FragmentTagPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public int getItemPosition(Object object) {
        // 未记录标签的Fragment返回POSITION_NONE(-2)，使页面重建
        Fragment fragment = (Fragment)object;
        // SparseArray.indexOfValue compares with ==, which matches here because the stored string
        // is the same object the fragment's getTag returns.
        if (fragmentTags.indexOfValue(fragment.getTag()) > -1) {
            return super.getItemPosition(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // Runs for new and restored fragments alike, since super returns an existing fragment
        // found by tag when one is present.
        fragmentTags.put(position, tag);
        return fragment;
    }

    public Fragment getFragment(int position) {
        // Returns null when the manager holds no fragment for the stored tag, including positions
        // never instantiated.
        return fragmentManager.findFragmentByTag(fragmentTags.get(position));
    }
}
