package com.peltalin.thoughtoftheday.component.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltalin.thoughtoftheday.R;

public class AWToast extends Toast {

    private final Context oContext;

    /**
     * Constructor for this toast
     */
    public AWToast(Context context) {

        super(context);

        this.oContext = context;

    }

    /**
     * Shows the toast message
     *
     * @param sMessage : toast message displayed in custom toast layout
     * @param iLengthType : possible values LENGTH_LONG, LENGTH_SHORT as native toast view
     */
    public void show(String sMessage, int iLengthType) {

        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        Activity oActivity = (Activity) this.oContext;

        LayoutInflater oInflater = (LayoutInflater) this.oContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        assert oInflater != null;

        ViewGroup viewGroup = oActivity.findViewById(R.id.toast_custom);
        View oLayout = oInflater.inflate(R.layout.peltalin_toast_layout, viewGroup);

        oLayout.setBackgroundResource(R.drawable.toast_shape_vivid);

        AWTextView oTxtMessage = oLayout.findViewById(R.id.text_to_toast);
        oTxtMessage.setText(sMessage);

        // A fresh Toast is built on each call to carry the inflated layout; this instance only
        // supplies the context.
        Toast oToast = new Toast(this.oContext);

        oToast.setView(oLayout);

        oToast.setDuration(iLengthType);

        oToast.show();

    }

}
