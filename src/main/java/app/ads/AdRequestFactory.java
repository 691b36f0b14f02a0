/*
 * Builds a default ad request with nothing added to the builder.
 */
package app.ads;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    public AdRequest createAdRequest(){
        return new AdRequest.Builder().build();
    }

}
