package magic.mobot.entity;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import magic.reveal.pro.R;

/**
 * Three fixed pages. iconIds and titleIds are indexed by page position and must keep the same
 * length and order as getItem.
 */
public class MainPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final int[] iconIds;
    private final int[] titleIds;

    public MainPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        iconIds = new int[]{R.drawable.ic_tab_process, R.drawable.ic_tab_results, R.drawable.ic_tab_tutorials};
        titleIds = new int[]{R.string.navigation_process, R.string.navigation_respect, R.string.navigation_tuition};
    }

    @Override
    public int getCount() {
        // The page count comes from iconIds, so adding a page means extending both arrays and getItem.
        return iconIds.length;
    }

    @Override
    public Parcelable saveState() {
        final Bundle bundle = (Bundle) super.saveState();
        if (bundle == null) {
            return null;
        }
        // Drop the saved fragment states so they are not restored
        bundle.putParcelableArray("states", null);
        return bundle;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ProcessFragment();
        } else if (position == 1) {
            return new RespectFragment();
        } else if (position == 2) {
            return new TuitionFragment();
        }
        // Any position outside 0..2 yields null.
        return null;
    }

    public int getIcon(int position) {
        // Out-of-range positions are clamped, so -1 gives the first icon and 5 the last.
        return iconIds[Math.max(0, Math.min(iconIds.length - 1, position))];
    }

    public int getTitle(int position) {
        return titleIds[Math.max(0, Math.min(titleIds.length - 1, position))];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No title text is returned here. The string ids are exposed through getTitle instead.
        return null;
    }
}
