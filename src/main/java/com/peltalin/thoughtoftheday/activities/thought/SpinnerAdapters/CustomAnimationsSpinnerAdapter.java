/*
 * Supplies the rows of an animation-picker spinner, one for each entry of the anims array of
 * drawable ids. A row view is inflated once and then reused through the ViewHolder kept in its
 * tag. On each bind, the drawable that AWUtils finds for the position is loaded with Glide when
 * found, and then the image is set from anims[position].
 */
package com.peltalin.thoughtoftheday.activities.thought.SpinnerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.bumptech.glide.Glide;

public class CustomAnimationsSpinnerAdapter extends BaseAdapter {

    private final int[] anims;

    public CustomAnimationsSpinnerAdapter(
            Context c,
            int[] anims) {
        this.anims = anims;
    }

    @Override
    public int getCount() {
        return anims.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the inflate and
        // findViewById calls run only for new rows.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.animations_spinner_row,
                    parent, false);
            holder.spinnerRow = view.findViewById(R.id.animation);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String filename = AWUtils.getAnimName(position);
        int resID = AWUtils.getDrawable(filename);
        if (resID != -1)
                Glide.with(view.getContext()).load(resID).into(holder.spinnerRow);
        holder.spinnerRow.setImageResource(anims[position]);

        return view;
    }
}
