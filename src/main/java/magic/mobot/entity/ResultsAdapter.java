/*
 * Adapter for the results list, which mixes result cards (view type 0) with native ad cards (view
 * type 1). rebuildItems flattens the SuiteStore into ListItems, each holding an index into the
 * store's items or into the ad cache, and binding looks that index up again. The selected result
 * is matched by name against the store's current suite, and a registered RespectFragment is asked
 * to scroll to it.
 */
package magic.mobot.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.common.debug.ReportUtils;
import app.ads.NativeAdViewHolder;
import app.ads.tuition.NativeAdCache;
import app.ads.tuition.SuiteItem;
import app.ads.tuition.SuiteStore;
import app.ads.tuition.AdListItem;
import app.ads.tuition.ResultListItem;
import magic.reveal.pro.R;

public class ResultsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final MainActivityBase activity;
    private final LayoutInflater inflater;
    private final SuiteStore outcomes;
    private final NativeAdCache nativeAds;
    private final ArrayList<ListItem> items;
    private RespectFragment listener = null;

    public ResultsAdapter(MainActivityBase parent, SuiteStore store, NativeAdCache cache) {
        activity = parent;
        inflater = LayoutInflater.from(parent);
        outcomes = store;
        nativeAds = cache;
        items = new ArrayList<>();
    }

    /**
     * Returns the list position, ads included, of the first result whose name equals the current
     * suite, ignoring case. With no match or an empty list it returns 0.
     */
    public int findSelectedIndex() {
        int result = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ListItem listItem = items.get(i);
            if (listItem.getViewType() == 0) {
                ResultListItem item = (ResultListItem) listItem;
                SuiteItem outcome = outcomes.items.get(item.value);
                if (outcome.name.equalsIgnoreCase(outcomes.currentSuite)) {
                    return i;
                }
            }
        }
        return result;
    }

    /**
     * A holder or item whose type differs from the position's type is only reported, and binding
     * still goes on with the casts.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (holder.getViewType() != viewType) {
            ReportUtils.report();
        }

        ListItem item = items.get(position);
        if (item.getViewType() != viewType) {
            ReportUtils.report();
        }

        if (0 == viewType) {
            RespectViewHolder resultViewHolder = (RespectViewHolder) holder;
            ResultListItem resultItem = (ResultListItem) item;

            SuiteItem outcome = outcomes.items.get(resultItem.value);
            resultViewHolder.bind(activity, this, outcome);
        }

        if (1 == viewType) {
            NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;
            AdListItem adItem = (AdListItem) item;
            adViewHolder.populate(nativeAds.getAd(adItem.value));
        }
    }

    /**
     * Any view type other than 0 or 1 yields null.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.card_outcome_view, parent, false);
            return new RespectViewHolder(view);
        }

        if (1 == viewType) {
            View view = inflater.inflate(R.layout.card_native_ad, parent, false);
            return new NativeAdViewHolder(view);
        }

        return null;
    }

    public void notifySelectedIndex() {
        if (listener == null) {
            return;
        }

        int index = findSelectedIndex();
        listener.scrollToPosition(index);
    }

    public void setListener(RespectFragment fragment) {
        listener = fragment;
    }

    /**
     * An ad entry is placed before each result whose index leaves 1 when divided by 4, unless the
     * ad cache is empty; its value, i / 4, picks the ad. Six results give R0, A0, R1, R2, R3, R4,
     * A1, R5, so list positions and store indexes differ once ads are present.
     */
    public void rebuildItems() {
        items.clear();

        int size = outcomes.items.size();
        for (int i = 0; i < size; i++) {
            if ((i % 4) == 1) {
                if (!nativeAds.isEmpty()) {
                    int value = i / 4;
                    AdListItem adItem = new AdListItem(value);
                    items.add(adItem);
                }
            }

            ResultListItem resultItem = new ResultListItem(i);
            items.add(resultItem);
        }
    }

    /**
     * Adds the name to the store and makes it current; the list itself changes only after
     * rebuildItems.
     */
    public void addResult(String name) {
        outcomes.addItem(name);
        outcomes.setCurrentSuite(name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }
}
