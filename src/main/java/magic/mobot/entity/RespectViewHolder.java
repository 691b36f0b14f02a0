/*
 * Binds one result item to a card: a thumbnail from the activity's imageCache, fixed previous and
 * next arrow icons, and click listeners for opening the image and switching variants.
 */
package magic.mobot.entity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.ads.tuition.SuiteItem;

import magic.reveal.pro.R;

public class RespectViewHolder extends BaseViewHolder {
    public final CardView cardView;
    public final ImageView imageView;
    public final ImageView nextIcon;
    public final ImageView prevIcon;

    public RespectViewHolder(View view) {
        super(view, 0);

        cardView = view.findViewById(R.id.respect_card_view);
        imageView = view.findViewById(R.id.respect_image);
        prevIcon = view.findViewById(R.id.respect_icon_prev);
        nextIcon = view.findViewById(R.id.respect_icon_next);
    }

    public void bind(final MainActivityBase activity, final ResultsAdapter adapter, final SuiteItem item) {
        // Nothing is bound while the activity is closing, so the holder keeps its old contents.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        prevIcon.setImageResource(R.drawable.ic_arrow_previous);
        nextIcon.setImageResource(R.drawable.ic_arrow_next);

        final Bitmap cachedImage = activity.imageCache.get(item.name, item.variant);
        // A cached bitmap is shown only if its icon file still exists in storage, so a deleted
        // file shows the placeholder even while the bitmap is still cached.
        if (cachedImage != null && activity.storage.getIconFile(item.name, item.variant).exists()) {
            imageView.setImageBitmap(cachedImage);
        } else {
            imageView.setImageResource(R.drawable.ic_image_placeholder);
        }

        // New listeners are set on every bind, since a recycled holder must act on its new item.
        imageView.setOnClickListener(new OpenImageListener(activity, item));
        prevIcon.setOnClickListener(new PreviousVariantListener(activity, adapter, item));
        nextIcon.setOnClickListener(new NextVariantListener(activity, adapter, item));
    }
}
