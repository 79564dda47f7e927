/*
 * Holds a spinner row's ImageView so that reused rows skip findViewById.
 */
package com.peltalin.thoughtoftheday.activities.thought.SpinnerAdapters;

import android.widget.ImageView;

class ViewHolder {

    ImageView spinnerRow;
}
