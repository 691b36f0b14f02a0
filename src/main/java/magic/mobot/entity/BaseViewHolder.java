/*
 * RecyclerView holder that keeps the view type it was created with, so ResultsAdapter can check it
 * when binding.
 */
package magic.mobot.entity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private final int viewType;

    protected BaseViewHolder(View itemView, int type) {
        super(itemView);
        viewType = type;
    }

    public int getViewType() {
        return viewType;
    }
}
