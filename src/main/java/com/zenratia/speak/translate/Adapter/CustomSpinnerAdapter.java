package com.zenratia.speak.translate.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zenratia.speak.translate.R;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of strings; both the closed view and each popup row are built from
 * scratch as plain black TextViews.
 */
public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;

    /*
     * We are using ArrayList to store the data.
     * */
    private ArrayList<String> items;

    public CustomSpinnerAdapter(Context context, ArrayList<String> data) {
        // The list is kept by reference, so later changes to it show up here once the spinner is
        // told to refresh.
        this.items = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    // In this way the getView will return a custom view for the non-Drop down items
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is made on every call and convertView is ignored, so rows are never
        // recycled.
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(16);
        // The arrow drawable sits to the right of the text only in the closed spinner, not in the
        // popup rows.
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_up_black_24dp, 0);
        txt.setText(items.get(position));
        txt.setTextColor(Color.BLACK);

        return txt;
    }

    // And here is when the "chooser" is popped up
    // Normally is the same view, but you can customize it if you want
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txt = new TextView(context);
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(items.get(position));
        txt.setTextColor(Color.BLACK);

        return txt;

    }
}
