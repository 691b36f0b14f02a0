/*
 * Binds a native ad layout to the ad library's native ad view and fills it from a loaded ad. The
 * constructor registers each asset view with the ad view once, and populate reads those views
 * back, writes the text assets and hands the ad to the view.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import magic.mobot.entity.BaseViewHolder;
import magic.reveal.pro.R;

public class NativeAdViewHolder extends BaseViewHolder {

    public final UnifiedNativeAdView adView;

    public NativeAdViewHolder(View itemView) {
        super(itemView,1);
        // Each asset view is looked up inside the ad view, so the layout must nest them under
        // native_ad_view for the lookups to find them.
        this.adView = itemView.findViewById(R.id.native_ad_view);

        this.adView.setMediaView(this.adView.findViewById(R.id.native_ad_media));
        this.adView.setHeadlineView(this.adView.findViewById(R.id.native_ad_headline));
        this.adView.setBodyView(this.adView.findViewById(R.id.native_ad_body));
        this.adView.setCallToActionView(this.adView.findViewById(R.id.native_ad_call_to_action));
        this.adView.setIconView(this.adView.findViewById(R.id.native_ad_icon));
        this.adView.setPriceView(this.adView.findViewById(R.id.native_ad_price));
        this.adView.setStarRatingView(this.adView.findViewById(R.id.native_ad_stars));
        this.adView.setStoreView(this.adView.findViewById(R.id.native_ad_store));
        this.adView.setAdvertiserView(this.adView.findViewById(R.id.native_ad_advertiser));

    }

    public void populate(UnifiedNativeAd nativeAd){

        if(nativeAd == null) return;

        ((TextView)this.adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)this.adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)this.adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing price or store hides its view with INVISIBLE, which keeps its layout space,
        // and a later ad carrying the value shows it again.
        if(nativeAd.getPrice() == null) {
            this.adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            this.adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)this.adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if(nativeAd.getStore() == null) {
            this.adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            this.adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)this.adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Called after the texts are set; the media, icon, star and advertiser views are
        // registered but not written here.
        this.adView.setNativeAd(nativeAd);

    }

}
