package calmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters: keeps the context, an inflater for it and the item layout id.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public int layoutId;

    public BaseAdapter(Context context, int layoutId) {
        this.context = context;
        // Built once from the same context, so subclasses can inflate layoutId without looking up
        // an inflater for each item.
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }
}
