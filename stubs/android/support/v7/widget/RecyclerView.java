// Stand-in for the support library's android.support.v7.widget.RecyclerView, written for this
// project: a GridView whose rows come from the Adapter's view holders through a bridge adapter.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Built on GridView here, unlike the support library's RecyclerView, which extends ViewGroup and
 * lays out through its LayoutManager.
 */
public class RecyclerView extends GridView {
    private OnItemTouchListener itemTouchListener;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        setNumColumns(layout.spanCount);
    }

    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter.bridge);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListener = listener;
    }

    /**
     * A gesture the touch listener takes is cancelled for the rows.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (itemTouchListener != null && itemTouchListener.onInterceptTouchEvent(this, event)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }

    public abstract static class LayoutManager {
        int spanCount = 1;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final BaseAdapter bridge = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                // onCreateViewHolder always gets view type 0 here, and holders are reused through
                // the row view's tag.
                VH holder = convertView == null ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
                holder.itemView.setTag(holder);
                holder.position = position;
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            bridge.notifyDataSetChanged();
        }

        /**
         * Every notify method redraws the whole list here, while the library's item methods update
         * only the named items.
         */
        public final void notifyItemChanged(int position) {
            bridge.notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            bridge.notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            bridge.notifyDataSetChanged();
        }
    }
}
