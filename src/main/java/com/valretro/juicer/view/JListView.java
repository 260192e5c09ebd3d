/*
 * ListView whose rows are JSONObjects, each paired with a layout id. Its inner Adapter inflates a
 * row layout only when no view can be recycled, keeps one ViewBinder per view, and rebinds the
 * row's data on every getView. Data changes go through setData, addItem or Adapter.clear, and the
 * list redraws only when notify is true. A batch can therefore add with false and notify once at
 * the end. All clicks reach one OnListClickListener: row taps through the ListView item listener,
 * and taps on clickable children through listeners that wireChildren installs when a row view is
 * first built.
 */
package com.valretro.juicer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.ViewBinder;

/**
 * A ListView of rows, each a JSONObject bound (ViewBinder) into its own layout. Clicks on a row report
 * onItemClick; clicks on a clickable child of a row report onChildClick with that child.
 */
public class JListView extends ListView {
    public interface OnListClickListener {
        void onItemClick(View view, JSONObject record, int position);

        default void onChildClick(View view, JSONObject record, int position) {
        }
    }

    public interface OnRenderListener {
        /**
         * After the row is bound; isNew when its view was just made rather than reused.
         */
        void onRender(View view, int position, boolean isNew);
    }

    /**
     * A row carries its own layout, so one list can mix kinds of row; each distinct layout becomes
     * its own view type.
     */
    public record Row(JSONObject data, int layout) {
    }

    /**
     * Created with the field, so the constructor can install it before any data arrives.
     */
    private final Adapter adapter = new Adapter();
    private OnListClickListener listClickListener;
    private OnRenderListener renderListener;

    public JListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (listClickListener != null) {
                listClickListener.onItemClick(view, adapter.getItem(position), position);
            }
        });
    }

    /**
     * Covariant override that returns the concrete Adapter, so callers reach getData, clear and
     * setLoadMoreEnabled without casting.
     */
    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public void setOnListClickListener(OnListClickListener listener) {
        listClickListener = listener;
    }

    public void setOnRenderListener(OnRenderListener listener) {
        renderListener = listener;
    }

    /**
     * Replaces the rows with the array's objects, all in one layout.
     */
    public void setData(JSONArray data, int layout, boolean notify) {
        // Clears first, so old rows are dropped even when data is empty; layouts already seen keep
        // their view types.
        adapter.rows.clear();
        for (int i = 0; i < data.size(); i++) {
            adapter.rows.add(new Row(data.getJSONObject(i), layout));
        }
        // Passing false lets callers change several things and notify only once.
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    public void addItem(JSONObject data, int layout, boolean notify) {
        adapter.rows.add(new Row(data, layout));
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives every clickable view inside a new row the child click.
     */
    private void wireChildren(View view, boolean isRow) {
        // isRow skips the row's own root, whose taps stay with the ListView item click; every
        // clickable descendant gets the child listener.
        if (!isRow && view.isClickable()) {
            view.setOnClickListener(child -> {
                // The position is looked up at click time rather than captured, because a recycled
                // view later shows other rows.
                int position = getPositionForView(child);
                // INVALID_POSITION comes back when the view is no longer shown as a row, and the
                // click is then dropped.
                if (listClickListener != null && position != INVALID_POSITION) {
                    listClickListener.onChildClick(child, adapter.getItem(position), position);
                }
            });
        }
        // Recurses through nested groups, so clickable children at any depth are wired.
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                wireChildren(group.getChildAt(i), false);
            }
        }
    }

    public class Adapter extends BaseAdapter {
        /**
         * Shared with JListView, which edits it directly in setData and addItem.
         */
        private final List<Row> rows = new ArrayList<>();
        /**
         * View type per layout, in the order first seen.
         */
        private final List<Integer> layouts = new ArrayList<>();
        /**
         * Each inflated row view keeps the ViewBinder made for it, and that binder is found again
         * when the view is recycled.
         */
        private final Map<View, ViewBinder> binders = new HashMap<>();
        private boolean loadMoreEnabled = true;

        /**
         * The live rows.
         */
        public List<Row> getData() {
            return rows;
        }

        public void clear(boolean notify) {
            rows.clear();
            if (notify) {
                notifyDataSetChanged();
            }
        }

        /**
         * A plain flag: the list pages nothing itself.
         */
        public void setLoadMoreEnabled(boolean enabled) {
            loadMoreEnabled = enabled;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public JSONObject getItem(int position) {
            // Returns only the row's data; the layout stays inside Row.
            return rows.get(position).data;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id follows the slot rather than the record when rows are
            // inserted.
            return position;
        }

        /**
         * Room for more layouts than any one list uses.
         */
        @Override
        public int getViewTypeCount() {
            return 16;
        }

        @Override
        public int getItemViewType(int position) {
            // Layouts only ever grow, so a type never shifts; for example, rows with layouts A, B,
            // A get types 0, 1, 0.
            int layout = rows.get(position).layout;
            if (!layouts.contains(layout)) {
                layouts.add(layout);
            }
            return layouts.indexOf(layout);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = rows.get(position);
            // A recycled convertView already has the right layout, because ListView recycles only
            // within the type given by getItemViewType.
            boolean isNew = convertView == null;
            View view = convertView;
            if (isNew) {
                // Inflating with the parent but without attaching gives the row the list's layout
                // params and leaves adding it to ListView.
                view = LayoutInflater.from(getContext()).inflate(row.layout, parent, false);
                binders.put(view, new ViewBinder(view));
                // Children are wired once, at inflation; recycled views keep their listeners,
                // which read the position afresh.
                wireChildren(view, true);
            }
            // Runs for new and recycled views alike, overwriting the values the previous row left.
            binders.get(view).bind(row.data);
            if (renderListener != null) {
                // Runs after binding, so the listener sees filled views; isNew lets it do one-time
                // setup only once per view.
                renderListener.onRender(view, position, isNew);
            }
            return view;
        }
    }
}
