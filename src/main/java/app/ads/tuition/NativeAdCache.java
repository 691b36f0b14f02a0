/*
 * Keeps a bounded pool of native ads loaded from several ad units and hands them out by position
 * for list display. loadAds starts one AdLoader per unit id, at most once per five minutes. Each
 * loaded ad goes through addAd, which appends until the pool holds five ads per unit id and after
 * that destroys and replaces the oldest entry. Load callbacks destroy ads that arrive once the
 * activity is finishing or destroyed, and otherwise ask it to reload its results. When the cache
 * is disabled, addAd and loadAds empty the pool instead.
 */
package app.ads.tuition;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

import app.common.debug.ReportUtils;
import magic.mobot.entity.MainActivityBase;
import magic.mobot.entity.MobotApplication;

public class NativeAdCache
{
    private final String[] adUnitIds;
    private final boolean enabled;
    private final ArrayList<TimedNativeAd> ads;
    /**
     * Starts at -1 so the first loadAds call always passes the five-minute check, since the
     * difference from any current time far exceeds 300000 ms.
     */
    private long lastLoadTime = -1;
    /**
     * Capacity grows with the unit list: five ads per ad unit id, so two ids allow ten cached ads.
     */
    private final int maxSize;

    public NativeAdCache(String[] adUnitIds, boolean enabled)
    {
        this.adUnitIds = adUnitIds;
        this.enabled = enabled;
        ads = new ArrayList<>();
        maxSize = adUnitIds.length * 5;
    }

    public void addAd(UnifiedNativeAd ad)
    {
        // A disabled cache drops anything it holds and ignores the new ad.
        if (false == enabled) {
            ads.clear();
            return;
        }
        if (ads.size() < maxSize) {
            ads.add(new TimedNativeAd(ad));
            return;
        }

        final int size = ads.size();
        if (size <= 0){
            ReportUtils.fail();
        }

        // Replace the oldest cached ad with the new one.
        long oldestTime = -1;
        // The scan keeps the lowest timestamp, and because ties use <=, the later of equally old
        // entries wins; for example, timestamps 100, 100, 250 select index 1.
        int oldestIndex = -1;
        for (int i=0; i<size; ++i){
            final TimedNativeAd item = ads.get(i);
            // The first iteration seeds the minimum with entry 0, and the check below then matches
            // it again with the same values.
            if (oldestTime < 0){
                oldestTime = item.timestamp;
                oldestIndex = i;
            }
            if (item.timestamp <= oldestTime){
                oldestTime = item.timestamp;
                oldestIndex = i;
            }
        }

        if (oldestTime < 0){
            ReportUtils.fail();
        }
        if (oldestIndex < 0){
            ReportUtils.fail();
        }

        // The evicted ad is destroyed before removal and the new one takes its slot, so the list
        // order and size stay the same.
        ads.get(oldestIndex).ad.destroy();
        ads.remove(oldestIndex);
        ads.add(oldestIndex, new TimedNativeAd(ad));
    }

    public void clear(){
        for (TimedNativeAd item : ads){
            item.ad.destroy();
        }
        ads.clear();
    }

    public UnifiedNativeAd getAd(int index){
        final int count = ads.size();
        if (count <= 0){
            return null;
        }

        // A non-negative index wraps onto the pool, so with 4 cached ads index 9 yields ad 1 and a
        // long list reuses the same few ads.
        final int adIndex = index % count;
        return ads.get(adIndex).ad;
    }

    public boolean isEmpty(){
        return (ads.size() <= 0);
    }

    public void loadAds(final MainActivityBase activity)
    {
        // Nothing is requested while the activity is destroyed or finishing, because each load
        // callback needs that activity to reload its results.
        if (activity.isDestroyed()){
            return;
        }

        if (activity.isFinishing()){
            return;
        }

        if (false == enabled) {
            ads.clear();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Reload at most every five minutes.
        if ((currentTime - lastLoadTime) < 300000L) {
            return;
        }
        // The time is recorded when requests are sent, not when ads arrive, so a batch that
        // delivers nothing also waits five minutes before the next attempt.
        lastLoadTime = currentTime;

        // Each ad unit id gets its own loader, and ads from all of them land in the same pool.
        for (final String adUnitId : adUnitIds)
        {
            AdLoader adLoader =
                    new AdLoader.Builder(activity, adUnitId)
                            .forUnifiedNativeAd(
                                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
                                    {
                                        @Override
                                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
                                        {
                                            // Ads arriving after the activity has closed are
                                            // destroyed at once instead of being cached.
                                            if (activity.isDestroyed()){
                                                unifiedNativeAd.destroy();
                                                return;
                                            }

                                            if (activity.isFinishing()){
                                                unifiedNativeAd.destroy();
                                                return;
                                            }

                                            NativeAdCache.this.addAd(unifiedNativeAd);
                                            // The activity reloads after every single ad, so its
                                            // list can refresh several times per batch.
                                            activity.reloadResults();
                                        }
                                    })
                            .withNativeAdOptions(
                                    new NativeAdOptions.Builder()
                                            .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                                            .build())
                            .build();
            // The second argument asks this loader for up to five ads in one request.
            adLoader.loadAds(
                    MobotApplication.getInstance().getAdRequestFactory().createAdRequest(),
                    5);
        }
    }

}
