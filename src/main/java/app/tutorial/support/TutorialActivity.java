/*
 * Base screen for paged tutorials: a subclass supplies the page count and creates each page
 * fragment, and the activity shows them in a ViewPager with dot indicators and skip, next and done
 * buttons. The launching intent supplies the action-bar title and whether an interstitial ad may
 * be prepared. Skip and done both mark the concrete subclass as completed in the application's
 * tuition manager, save that status and finish. A prepared ad is shown when the activity pauses
 * while finishing.
 */
package app.tutorial.support;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.InterstitialAdSet;
import magic.mobot.entity.MobotApplication;
import magic.reveal.pro.R;

public abstract class TutorialActivity extends AppCompatActivity {

    private InterstitialAdSet ad;
    private ViewPager viewPager;
    private TutorialPagerAdapter pagerAdapter;
    private ImageView[] indicators;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;

    /**
     * Called by the pager adapter for each position from 0 to getPageCount() - 1.
     */
    public abstract Fragment createPage(int position);
    /**
     * Must not exceed five, the number of indicator views wired up in onCreate, because
     * updateIndicators indexes one indicator per page.
     */
    public abstract int getPageCount();

    /**
     * Highlights the indicator at position and, on the last page, swaps skip and next for done;
     * with 3 pages, position 2 shows only the done button.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < getPageCount(); i++) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.tutorial_indicator_select : R.drawable.tutorial_indicator);
        }

        skipButton.setVisibility(position == getPageCount() - 1 ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(position == getPageCount() - 1 ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(position == getPageCount() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.tutorial_pager);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // If the layout cannot be inflated, the user sees a toast and the activity ends before
            // any other field is set.
            Toast.makeText(this, R.string.google_install_google, Toast.LENGTH_LONG).show();

            finish();
            return;
        }

        String infoTitle = getIntent().getStringExtra("tutorial_title");
        // Defaults to false, so an intent without this extra never prepares an ad.
        boolean showAd = getIntent().getBooleanExtra("tutorial_is_show_ad", false);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
        {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(infoTitle);
        }

        // The ad is prepared only when the intent asks for it and the preferences report ads as
        // visible.
        ad = null;
        if (showAd) {
            if (MobotApplication.getInstance().getPreferences().isAdsVisible()) {
                String[] AdCodes = new String[]{"YOUR_INTERSTITIAL_AD_UNIT_ID"};
                ad = new InterstitialAdSet(this, AdCodes, MobotApplication.getInstance().getPreferences().isAdsVisible(), null);
            }
        }

        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), this);
        // There are exactly five indicator slots; those past the page count are hidden, so 3 pages
        // hide slots 3 and 4.
        indicators = new ImageView[5];
        indicators[0] = findViewById(R.id.tutorial_indicator_a);
        indicators[1] = findViewById(R.id.tutorial_indicator_b);
        indicators[2] = findViewById(R.id.tutorial_indicator_c);
        indicators[3] = findViewById(R.id.tutorial_indicator_d);
        indicators[4] = findViewById(R.id.tutorial_indicator_e);

        for (int i=0; i<indicators.length; ++i){
            if (i < getPageCount()) {
                indicators[i].setVisibility(View.VISIBLE);
            }
            else{
                indicators[i].setVisibility(View.GONE);
            }
        }

        skipButton = findViewById(R.id.tutorial_pager_skip_button);
        nextButton = findViewById(R.id.tutorial_pager_next_button);
        doneButton = findViewById(R.id.tutorial_pager_done_button);

        skipButton.setOnClickListener(new SkipClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        // Done shares the skip listener, so finishing on the last page and skipping early record
        // completion the same way.
        doneButton.setOnClickListener(new SkipClickListener(this));

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Selecting the first page fires no page-change event, so the indicators and buttons are
        // set by hand here.
        updateIndicators(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses that are not the activity ending, such as switching apps, keep the ad for later.
        if (false == isFinishing()) {
            return;
        }
        if (null != ad) {
            ad.showRandomAd();
        }
        // Clearing the field means the ad is shown at most once, even if onPause runs again.
        ad = null;
    }

    private static class NextClickListener implements View.OnClickListener{

        private final TutorialActivity activity;

        public NextClickListener(TutorialActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (null == activity){
                return;
            }

            if (activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            // Moves one page forward, clamped at the last page: with 4 pages and page 3 current,
            // min(3, 4) keeps page 3.
            final int itemCount = activity.pagerAdapter.getCount();
            int currentIndex = activity.viewPager.getCurrentItem();
            int nextIndex = Math.min(itemCount - 1, currentIndex + 1);
            activity.viewPager.setCurrentItem(nextIndex, true);
        }
    }

    private static class SkipClickListener implements View.OnClickListener{

        private final TutorialActivity activity;

        public SkipClickListener(TutorialActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (null == activity){
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            // The key is the concrete subclass, which TuitionManager.markDone compares with item
            // classes by simple name.
            MobotApplication.getInstance().getTuitionManager().markAndSave(activity, activity.getClass());
            activity.finish();
        }
    }

    private static class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        private final TutorialActivity activity;

        public TutorialPagerAdapter(FragmentManager fm, TutorialActivity activity) {
            // Only the visible page fragment is moved to the resumed state; its neighbours stay
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.getPageCount();
        }

        @Override
        public Parcelable saveState() {
            // FragmentStatePagerAdapter keeps the saved page fragment states under "states";
            // nulling that entry drops them from the returned bundle while keeping the rest of it.
            Bundle bundle = (Bundle) super.saveState();
            if (null == bundle) {
                return null;
            }

            bundle.putParcelableArray("states", null);
            return bundle;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page request is delegated to the subclass's createPage.
            return activity.createPage(position);
        }
    }
}
