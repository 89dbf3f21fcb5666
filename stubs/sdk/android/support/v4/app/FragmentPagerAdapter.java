// Stand-in for the support library's FragmentPagerAdapter: gives the pager its
// fragments and titles and attaches each fragment to its page container.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void instantiateItem(ViewGroup container, int position) {
        // This adds and commits at once. The library instead reattaches a tagged fragment if it
        // finds one and commits in finishUpdate.
        fragmentManager.manager.beginTransaction().add(container.getId(), getItem(position)).commitNow();
    }
}
