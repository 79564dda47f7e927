/*
 * Feeds the save-options spinner, turning each label in saveOptions into a TextView row from
 * save_spinner_row. getView inflates a fresh row on every call, hides rows whose label is empty,
 * gives positions 1 and 2 top and bottom rounded borders, and pads the last row by 10sp.
 * getDropDownView makes sure a row view exists and delegates to BaseAdapter, which builds the row
 * through getView. It then gives the popup's container a white background with 10dp rounded
 * corners.
 */
package com.peltalin.thoughtoftheday.activities.thought.SpinnerAdapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.helpers.AWScreen;

public class CustomSaveSpinnerAdapter extends BaseAdapter {

    private final String[] saveOptions;
    private final LayoutInflater inflter;

    public CustomSaveSpinnerAdapter(
            Context context,
            String[] saveOptions) {
        this.saveOptions = saveOptions;
        inflter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return saveOptions.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final Context context = parent.getContext();
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.save_spinner_row, null);
        }
        View rowItem = super.getDropDownView(position, convertView, parent);

        // The popup container is the parent of the list view, so its background is set again each
        // time a drop-down row is bound. A null parent skips this step.
        roundCorners(parent);

        return rowItem;
    }

    private void roundCorners(ViewGroup parent) {
        View overLay = (View) parent.getParent();
        if (overLay != null) {
            final GradientDrawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.WHITE, Color.WHITE});
            drawable.setCornerRadius(AWScreen.dp2px(10, parent.getContext()));
            overLay.setBackground(drawable);
        }
    }

    public View getView(int position, View view, ViewGroup parent) {
        view = inflter.inflate(R.layout.save_spinner_row, null);
        TextView save = view.findViewById(R.id.save);
        save.setText(saveOptions[position]);
        // An empty label hides the text but keeps the row, so the count and positions stay aligned
        // with saveOptions.
        if (saveOptions[position].equals("")) {
            save.setVisibility(View.GONE);
        }

        setListItemRoundedCorners(save, position);
        // Only the last option gets 10sp of padding on all sides; with four options that is
        // position 3.
        if (position == (saveOptions.length - 1)) {
            int padding = AWScreen.sp2px(10.0f, view.getContext());
            save.setPadding(padding, padding, padding, padding);
        }

        return view;
    }

    private void setListItemRoundedCorners(TextView view, int position) {
        if (position == 1)
            view.setBackgroundResource(R.drawable.rounded_border_top);
        else if (position == 2)
            view.setBackgroundResource(R.drawable.rounded_border_bottom);
    }
}
