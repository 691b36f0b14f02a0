/*
 * Shows the tuition manager's items in a RecyclerView. Each item is inflated into a card with a
 * pencil icon and its title, tinted by whether it is done. A click on the card passes the activity
 * and the item to an ActionClickListener.
 */
package app.ads.tuition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import magic.mobot.entity.ActionClickListener;
import magic.mobot.entity.MainActivityBase;
import magic.reveal.pro.R;

public class TuitionAdapter extends RecyclerView.Adapter<TuitionAdapter.TuitionViewHolder> {

    private final MainActivityBase activity;
    private final LayoutInflater inflater;
    /**
     * The manager's items list is read live on every count and bind, so a change to that list
     * shows only after the adapter is notified.
     */
    private final TuitionManager manager;

    public TuitionAdapter(MainActivityBase activity, TuitionManager manager){
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.manager = manager;
    }

    // Allocates GUI card for each entry.
    @Override
    public TuitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_tuition_view, parent, false);
        return new TuitionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TuitionViewHolder holder, int position) {
        // Positions map one to one onto manager.items, matching getItemCount.
        TuitionItem item = manager.items.get(position);
        holder.bind(activity, item);
    }

    @Override
    public int getItemCount() {
        return manager.items.size();
    }

    // Stores and recycles views as they are scrolled off screen
    public static class TuitionViewHolder extends RecyclerView.ViewHolder {

        public final CardView card;
        public final ImageView icon;
        public final TextView title;

        public TuitionViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.tuition_card_view);
            icon = itemView.findViewById(R.id.tuition_icon_main);
            title = itemView.findViewById(R.id.tuition_text_name);
        }

        public void bind(MainActivityBase activity, TuitionItem item)
        {
            // Binding is skipped once the activity is finishing or destroyed, leaving the card as
            // it was.
            if (activity.isFinishing()){
                return;
            }
            if (activity.isDestroyed()){
                return;
            }

            // Pending items use 0xFF9797FF and done items use 0xFFAFAFFF; both are opaque ARGB,
            // and the done colour has higher red and green channels.
            int back = 0xFF9797FF;
            if (item.done){
                back = 0xFFAFAFFF;
            }
            card.setCardBackgroundColor(back);

            icon.setImageResource(R.drawable.ic_pencil_24dp);
            title.setText(item.title);

            // A new listener is attached on each bind, so a recycled card always acts on the item
            // it currently shows.
            card.setOnClickListener(new ActionClickListener(activity, item));
        }
    }
}
