// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tjbaobao.framework.entity.base.BaseListInfo;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over infoList: onCreateViewHolder inflates layoutRes and asks onGetHolder for the
 * holder; binding hands the item to onBindViewHolder(holder, info, position), remembers the item's
 * tag (onGetItemTag) for findHolder and wires the item click listeners.
 */
public abstract class BaseRecyclerAdapter<H extends BaseRecyclerView.BaseViewHolder, I> extends RecyclerView.Adapter<H> {
    protected List<I> infoList;
    private final int layoutRes;
    private final Map<H, Object> boundTags = new HashMap<>();
    private OnItemClickListener<H, I> onItemClickListener;
    private OnItemLongClickListener<H, I> onItemLongClickListener;

    public BaseRecyclerAdapter(List<I> infoList, int layoutRes) {
        this.infoList = infoList;
        this.layoutRes = layoutRes;
    }

    /** For adapters that override onCreateViewHolder to pick layouts themselves. */
    public BaseRecyclerAdapter(List<I> infoList) {
        this(infoList, 0);
    }

    public abstract void onBindViewHolder(@NonNull H holder, @NonNull I info, int position);

    public abstract H onGetHolder(View view, int viewType);

    /** A key for the item, so findHolder can find the holder showing it; null = none. */
    public Object onGetItemTag(I info, int position) {
        return null;
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return onGetHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        I info = infoList.get(position);
        Object tag = onGetItemTag(info, position);
        if (tag != null) {
            boundTags.put(holder, tag);
        } else {
            boundTags.remove(holder);
        }
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION && at < infoList.size()) {
                onItemClickListener.onItemClick(holder, infoList.get(at), at);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (onItemLongClickListener == null || at == RecyclerView.NO_POSITION || at >= infoList.size()) {
                return false;
            }
            onItemLongClickListener.onItemLongClick(holder, infoList.get(at), at);
            return true;
        });
        onBindViewHolder(holder, info, position);
    }

    /** An item that is a BaseListInfo gets its type as view type; any other item 0. */
    @Override
    public int getItemViewType(int position) {
        I info = infoList.get(position);
        return info instanceof BaseListInfo ? ((BaseListInfo) info).type : 0;
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public void onViewRecycled(@NonNull H holder) {
        super.onViewRecycled(holder);
        boundTags.remove(holder);
    }

    /** The holder currently bound to an item whose tag equals tag, or null. */
    public H findHolder(Object tag) {
        if (tag == null) return null;
        for (Map.Entry<H, Object> entry : boundTags.entrySet()) {
            if (tag.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Drops the listeners and the remembered holders. */
    public void destroy() {
        boundTags.clear();
        onItemClickListener = null;
        onItemLongClickListener = null;
    }

    public void setOnItemClickListener(OnItemClickListener<H, I> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<H, I> listener) {
        this.onItemLongClickListener = listener;
    }

    public interface OnItemClickListener<H, I> {
        void onItemClick(H holder, I info, int position);
    }

    public interface OnItemLongClickListener<H, I> {
        void onItemLongClick(H holder, I info, int position);
    }
}
