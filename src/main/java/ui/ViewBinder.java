/*
 * Turns tag declarations into bindings. The constructors pick a root: an Activity's content view,
 * a freshly inflated layout or a given view. collect() then walks that root once and records every
 * key:field pair, and bind() replays the list against either a JSONObject for data or any other
 * object for click handlers. Because the list is kept, a reused row can be bound again with new
 * data without reparsing its tags. Tags are read only at construction, so views added later are
 * never bound.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the views of a layout declared in android:tag as ";"-separated "key:field" pairs: text (TextView text),
 * image (ImageView loaded with Glide from the URL), show (VISIBLE when true, else INVISIBLE), height (layout
 * height in px) take their field from a JSONObject; click wires the view to an object's public void name(View).
 */
public class ViewBinder {
    private final View root;
    /**
     * The declarations, read once, so a row view can be bound again.
     */
    private final List<Declaration> declarations = new ArrayList<>();

    private record Declaration(View view, String key, String field) {
    }

    public ViewBinder(Activity activity) {
        this(activity.findViewById(android.R.id.content));
    }

    public ViewBinder(Context context, int layout) {
        // Inflated with no parent, so the root view stays detached until the caller adds it
        // somewhere.
        this(LayoutInflater.from(context).inflate(layout, null));
    }

    public ViewBinder(Context context, int layout, JSONObject data) {
        this(context, layout);
        bind(data);
    }

    public ViewBinder(View root) {
        this.root = root;
        collect(root);
    }

    private void collect(View view) {
        if (view.getTag() instanceof String tag) {
            for (String pair : tag.split(";")) {
                // A limit of 2 keeps any further colons in the field, and a piece without a colon,
                // such as the empty one after a trailing ';', is skipped. E.g. "text:title;
                // show:isNew" gives (text, title) and (show, isNew).
                String[] keyField = pair.split(":", 2);
                if (keyField.length == 2) {
                    declarations.add(new Declaration(view, keyField[0].trim(), keyField[1].trim()));
                }
            }
        }
        // The whole subtree is walked, so tags at any depth are collected in depth-first order.
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /**
     * A JSONObject fills the views; any other object gets the click handlers.
     */
    public void bind(Object target) {
        for (Declaration d : declarations) {
            View view = d.view;
            String field = d.field;
            if (target instanceof JSONObject data) {
                switch (d.key) {
                    // A text key on a view that is not a TextView fails with ClassCastException; a
                    // missing field gives null, shown as empty text.
                    case "text" -> ((TextView) view).setText(data.getString(field));
                    case "image" -> Glide.with(view.getContext().getApplicationContext())
                            .load(data.getString(field)).into((ImageView) view);
                    // A missing field reads as false, so the view turns INVISIBLE and still keeps
                    // its space.
                    case "show" -> view.setVisibility(data.getBooleanValue(field) ? View.VISIBLE : View.INVISIBLE);
                    case "height" -> {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.height = data.getIntValue(field);
                        view.setLayoutParams(params);
                    }
                }
            } else if (d.key.equals("click")) {
                // The method is looked up only at click time, so a misnamed or non-public handler
                // fails when tapped, as a RuntimeException.
                view.setOnClickListener(v -> {
                    try {
                        target.getClass().getMethod(field, View.class).invoke(target, v);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <E> E findView(int id, Class<E> clazz) {
        return (E) root.findViewById(id);
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public View getRoot() {
        return root;
    }
}
