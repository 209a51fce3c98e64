// Stand-in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (daimajia AndroidSwipeLayout, not
// served): a RecyclerView adapter whose rows hold a SwipeLayout. mItemManger remembers which
// positions are open across rebinding and, in Single mode, closes the other rows when one opens.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    /** The id of the SwipeLayout inside the row at this position, 0 when the row has none. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    public Attributes.Mode getMode() {
        return mItemManger.mode;
    }

    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    public class ItemManager {
        private Attributes.Mode mode = Attributes.Mode.Single;
        private final Set<Integer> openPositions = new HashSet<>();
        /** Each bound layout with the position it currently shows. */
        private final WeakHashMap<SwipeLayout, Integer> layouts = new WeakHashMap<>();

        public void setMode(Attributes.Mode mode) {
            this.mode = mode;
            openPositions.clear();
            for (SwipeLayout layout : layouts.keySet()) {
                layout.close(false, false);
            }
        }

        public void bindView(View itemView, int position) {
            int id = getSwipeLayoutResourceId(position);
            View found = id == 0 ? null : itemView.findViewById(id);
            if (!(found instanceof SwipeLayout)) return;
            SwipeLayout layout = (SwipeLayout) found;
            if (!layouts.containsKey(layout)) {
                layout.addSwipeListener(new Tracker(layout));
            }
            layouts.put(layout, position);
            if (openPositions.contains(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }

        public void openItem(int position) {
            if (mode == Attributes.Mode.Single) openPositions.clear();
            openPositions.add(position);
            notifyDataSetChanged();
        }

        public void closeItem(int position) {
            openPositions.remove(position);
            notifyDataSetChanged();
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : layouts.keySet()) {
                layout.close();
            }
        }

        public boolean isOpen(int position) {
            return openPositions.contains(position);
        }

        private class Tracker extends SimpleSwipeListener {
            private final SwipeLayout layout;

            Tracker(SwipeLayout layout) {
                this.layout = layout;
            }

            @Override
            public void onStartOpen(SwipeLayout l) {
                if (mode != Attributes.Mode.Single) return;
                for (SwipeLayout other : layouts.keySet()) {
                    if (other != layout) other.close();
                }
            }

            @Override
            public void onOpen(SwipeLayout l) {
                Integer position = layouts.get(layout);
                if (position == null) return;
                if (mode == Attributes.Mode.Single) openPositions.clear();
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout l) {
                Integer position = layouts.get(layout);
                if (position != null) openPositions.remove(position);
            }
        }
    }
}
