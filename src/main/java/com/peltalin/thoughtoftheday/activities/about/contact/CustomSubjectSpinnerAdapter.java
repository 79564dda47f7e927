/*
 * Supplies spinner rows from a string array. Each row inflates subject_spinner_row and shows one
 * option, hides empty options, gives the second and third rows top and bottom rounded backgrounds
 * and pads the last row. The drop-down list uses the same rows, and its parent view gets a white
 * background with rounded corners.
 */
package com.peltalin.thoughtoftheday.activities.about.contact;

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

class CustomSubjectSpinnerAdapter extends BaseAdapter {
    private final LayoutInflater inflter;
    private final String[] subjectOptions;

    CustomSubjectSpinnerAdapter(Context context, String[] subjectOptions) {
        this.subjectOptions = subjectOptions;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return subjectOptions.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.subject_spinner_row, null);
        }

        convertView = super.getDropDownView(position, convertView, parent);
        roundCorners(parent);
        return convertView;
    }

    private void roundCorners(ViewGroup parent) {
        // The white background, with a 10 dp radius converted to pixels, goes on the list's parent
        // view and is skipped when there is none; it is set again on each row request.
        View rootView = ((View) parent.getParent());
        if (rootView != null) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
            gd.setCornerRadius(AWScreen.dp2px(10, parent.getContext()));
            rootView.setBackground(gd);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflter.inflate(R.layout.subject_spinner_row, null);
        TextView subject = convertView.findViewById(R.id.subject);
        subject.setText(subjectOptions[position]);

        // An empty option keeps its row, but the text view is set to GONE.
        if (subjectOptions[position].equals(""))
            subject.setVisibility(View.GONE);

        setListItemRoundedCorners(subject, position);

        // Only the last row is padded, 10 sp converted to pixels on every side: position 2 in a
        // three-item list, position 3 in a four-item one.
        if (position == subjectOptions.length - 1) {
            int padding = AWScreen.sp2px(10F, convertView.getContext());
            subject.setPadding(padding, padding, padding, padding);
        }

        return convertView;
    }

    private void setListItemRoundedCorners(TextView subject, int position) {
        // Positions are fixed rather than relative to the list size, so in the four-item list with
        // a prompt the rounded rows are the first two subjects.
        if (position == 1)
            subject.setBackgroundResource(R.drawable.rounded_border_top);
        else if (position == 2)
            subject.setBackgroundResource(R.drawable.rounded_border_bottom);
    }
}
