/*
 * Custom dialog driven by public fields that a caller fills before building it. createYesNoDialog
 * and showAcceptDialog build a dialog in the same order. They inflate a layout, size its container
 * to a percentage of screen width and colour the title, text and button bars. They then style the
 * AWButtons and attach touch listeners that run the runnables on release, then show it. Static
 * helpers cover an offline toast, a blocking progress overlay added to an activity's content view
 * and its removal, a spots progress dialog, a plain AlertDialog and a guarded close.
 */
package com.peltalin.thoughtoftheday.component.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWScreen;
import com.peltalin.thoughtoftheday.helpers.AWSound;
import com.peltalin.thoughtoftheday.helpers.AWUtils;

import dmax.dialog.SpotsDialog;

import java.lang.ref.WeakReference;

public class AWDialog extends Dialog {

    /**
     * Run when the yes or accept button is released, so it must be set before the user can touch
     * either button.
     */
    public Runnable positiveRunnable;

    /**
     * Run when the no button is released; createYesNoDialog does not set it, so callers must.
     */
    public Runnable negativeRunnable;

    public String title;

    public String message;

    public String positiveButtonText;

    public String negativeButtonText;

    /**
     * Read only by the accept button; false leaves the dialog open after the runnable runs.
     */
    public boolean closeOnAccept;

    /**
     * Read only by the yes button; the no button always dismisses.
     */
    public boolean dismiss;

    /**
     * Set before the title, text and buttons are coloured, because each of those reads it.
     */
    private int dialogColor;

    public int textColor;

    /**
     * Resolved with get() for the tablet check, screen width and resources.
     */
    private final WeakReference<Context> context;

    public int style;

    public AWDialog(Context context) {

        super(context);

        title = "";

        message = "";

        closeOnAccept = false;

        dismiss = true;

        this.context = new WeakReference<>(context);

    }

    /**
     * Creates a base customized Dialog (This Dialog has a custom style)
     */
    public void createYesNoDialog() {

        this.setCanceledOnTouchOutside(false);

        // Set the design
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Follows requestWindowFeature, because Android requires window features to be requested
        // before content is added.
        setContentView(R.layout.peltalin_customdialog_layout_yesno);

        this.dialogColor = getDialogColor();

        // Yes/no dialogs use this fixed text colour; accept dialogs set another in
        // setDialogCustomSettings.
        this.textColor = Color.parseColor("#FFFFFF");

        // Set the width in % of the screen width
        int width = 0;

        // Tablets get 60% of the screen width and phones 80%; for example, a 1080 px phone gives
        // an 864 px dialog.
        if (AWUtils.isTablet (this.context.get())) {

            width = 60;

        } else {

            width = 80;

        }

        // Must come after setContentView, since it looks up dialog_container in the inflated
        // layout.
        this.setDialogWidth(width);

        // Set dialog shadow
        this.setDialogShadow();

        this.setDialogTitle();

        this.setDialogTitleBar();

        this.setDialogText();

        this.setYesNoDialogButtons();

        this.show();

    }

    /**
     * Creates a base customized Dialog (This Dialog has a custom style)
     */
    private void createAcceptDialog() {

        // Set the design
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.peltalin_customdialog_layout_accept);

        boolean isTablet = AWUtils.isTablet (this.context.get());

        // Set the width in % of the screen width
        int width = 0;

        // Accept dialogs are narrower on tablets (50%) than yes/no dialogs (60%); phones stay at
        // 80%.
        if (isTablet) {

            width = 50;

        } else {

            width = 80;

        }

        // Sets dialogColor and textColor, so it must run before the title, text and button bar
        // read them.
        this.setDialogCustomSettings();

        this.setDialogWidth(width);

        // Set dialog shadow
        this.setDialogShadow();

        this.setDialogTitle();

        this.setDialogTitleBar();

        this.setDialogText();

        // Set dialog button
        TableLayout tl = findViewById(R.id.tablelayout_dialog_button);

        // The accept layout's button bar is coloured here; the yes/no flow does this inside
        // setYesNoDialogButtons.
        tl.setBackgroundColor(this.dialogColor);

        this.setAcceptDialogButton();

        this.show();

    }

    private void setDialogCustomSettings() {

        LinearLayout dialog_container = findViewById(R.id.dialog_container);

        dialog_container.setBackgroundResource(R.drawable.custom_border);

        this.dialogColor = getDialogColor();

        this.textColor = Color.parseColor("#000000");

    }

    private static int getDialogColor() {

        AppSettings app_settings = AppSettings.getInstance();

        // Returns the same fixed colour every time, whatever the settings.
        return Color.parseColor("#60a69e");

    }

    /**
     * Set dialog shadow.
     */
    private void setDialogShadow() {

        Drawable bckClear = ResourcesCompat.getDrawable(context.get().getResources(), R.drawable.shadow, null);

        if (bckClear != null) {

            bckClear.setAlpha(100); //0 invisible -> 255 fully visible

            Window window = this.getWindow();

            // Replaces the window background with the translucent shadow; skipped if the drawable
            // cannot be loaded.
            window.setBackgroundDrawable(bckClear);

        }

    }

    private void setDialogTitle() {

        AWTextView tv = findViewById(R.id.textview_dialog_title);

        tv.setBackgroundColor(this.dialogColor);

        tv.setText(this.title);

    }

    private void setDialogText () {

        AWTextView tv = findViewById(R.id.textview_dialog_text);

        tv.setBackgroundColor(this.dialogColor);
        tv.setTextColor(this.textColor);

        // Newlines are turned into <br> before HTML parsing, which would otherwise collapse them;
        // "a\nb" becomes "a<br>b".
        tv.setText(AWUtils.fromHtml(message.replace("\n", "<br>")));

        // Makes links in the HTML message clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void setDialogTitleBar () {

        TableLayout tl = findViewById(R.id.tablelayout_dialog_title);

        tl.setBackgroundColor(this.dialogColor);

    }

    private void setYesNoDialogButtons () {

        TableLayout tl = findViewById(R.id.tablelayout_dialog_button);

        tl.setBackgroundColor(this.dialogColor);

        AWButton yes_btn = findViewById(R.id.button_dialog_yes);

        // Set directly on the view; applyStyle keeps it because the button's own text field stays
        // empty.
        yes_btn.setText(this.positiveButtonText);

        AWButton no_btn = findViewById(R.id.button_dialog_no);

        no_btn.setText(this.negativeButtonText);

        // Both yes and no buttons share the same fixed styling.
        configureAcceptDialogButton (yes_btn);

        configureAcceptDialogButton (no_btn);

        // Returning true consumes every touch event, so pressed and released looks are drawn by
        // hand through AWAppearance.
        yes_btn.setOnTouchListener((v, event) -> {

            AWButton awbutton = (AWButton) v;

            if(event.getAction() == MotionEvent.ACTION_DOWN) {

                AWSound.playButtonSound();

                AWAppearance.setButtonPressed(awbutton);

            } else if(event.getAction() == MotionEvent.ACTION_UP) {

                AWAppearance.setButtonReleased(awbutton);

                positiveRunnable.run();

                // The dismiss field decides whether to call Dialog.dismiss(); the runnable has
                // already run either way.
                if (dismiss) {

                    dismiss();

                }

            }

            return true;

        });

        no_btn.setOnTouchListener((v, event) -> {

            AWButton awbutton = (AWButton) v;

            if(event.getAction()==MotionEvent.ACTION_DOWN) {

                AWSound.playButtonSound();

                AWAppearance.setButtonPressed(awbutton);

            } else if(event.getAction()==MotionEvent.ACTION_UP) {

                AWAppearance.setButtonReleased(awbutton);

                negativeRunnable.run();

                dismiss();

            }

            return true;

        });

    }

    private void setAcceptDialogButton () {

        AWButton btn = findViewById(R.id.button_dialog_accept);

        btn.setText(this.positiveButtonText);

        configureAcceptDialogButton (btn);

        // Unlike the yes/no buttons, this listener plays the sound but leaves the pressed look
        // unchanged.
        btn.setOnTouchListener((v, event) -> {

            if(event.getAction() == MotionEvent.ACTION_DOWN) {

                AWSound.playButtonSound();

            } else if(event.getAction() == MotionEvent.ACTION_UP) {

                positiveRunnable.run();

                if (closeOnAccept) {

                    dismiss();

                }

            }

            return true;

        });

    }

    private static void configureAcceptDialogButton (AWButton btn) {

        Context context = btn.getContext();

        // The cast requires the application object to be an AppSettings.
        AppSettings app_sett = (AppSettings) context.getApplicationContext();

        btn.paddingLeft = 20;

        btn.paddingRight = 20;

        btn.marginLeft = 20;

        btn.marginTop = 20;

        btn.marginRight = 20;

        btn.marginBottom = 20;

        btn.cornerRadius = 10;

        btn.textColor = Color.BLACK;

        btn.gradientStartColor = "#F2F2F2";

        btn.gradientEndColor = "#A4A4A4";

        // Height is converted from dp here because AWButton passes height through raw, while the
        // 20-unit margins are used as pixels.
        btn.height = AWScreen.dp2px(40, context);

        // Runs only after every field is set, because applyStyle reads them all.
        applyAcceptDialogButtonStyle (btn);

    }

    private static void applyAcceptDialogButtonStyle (AWButton btn) {

        btn.applyStyle();

    }

    private void setDialogWidth(int width) {

        int displayWidth = AWScreen.getScreenWidth(this.context.get());

        // Integer arithmetic rounds down; for example, 1080 * 80 / 100 = 864.
        int dialogWindowWidth = (displayWidth * width)/100;

        LinearLayout dialog_container = findViewById(R.id.dialog_container);

        FrameLayout.LayoutParams frm_params = new FrameLayout.LayoutParams(dialogWindowWidth, FrameLayout.LayoutParams.WRAP_CONTENT);

        dialog_container.setLayoutParams(frm_params);

    }

    public static void showNotOnline () {

        // Looks up the localized message by resource name.
        String text = AWLocale.getStringResourceByName("general_no_internet");

        // AWToast casts its context to Activity, so the context returned here must be an Activity.
        AWToast notOnlineToast = new AWToast(AppSettings.getContext());

        notOnlineToast.show(text, Toast.LENGTH_LONG);

    }

    public static ProgressBar showProgressBar (Activity activity, int contentId) {

        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);

        View parent = activity.findViewById(contentId);

        RelativeLayout.LayoutParams pbparams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        pbparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout relLayout = new RelativeLayout(activity);

        // The overlay fills the content view with a tinted background behind the centred spinner.
        relLayout.setBackgroundColor(Color.parseColor("#66000000"));

        relLayout.addView(progressBar, pbparams);

        // Set on touch listener in order to ignore other events (clicks, etc.).
        relLayout.setOnTouchListener((v, event) -> true);

        RelativeLayout.LayoutParams bkgparams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        bkgparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The overlay is attached only to RelativeLayout or LinearLayout content views; otherwise
        // the bar is still returned but not added to the screen.
        if (parent instanceof RelativeLayout) {

            ((RelativeLayout) parent).addView(relLayout, bkgparams);

        } else if (parent instanceof LinearLayout) {

            ((LinearLayout) parent).addView(relLayout, bkgparams);

        }

        progressBar.setIndeterminateDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.custom_loading, null));

        // Callers keep this reference and pass it to clearProgressBar to remove the overlay.
        return progressBar;

    }

    public static void clearProgressBar (ProgressBar progressBar) {

        if (progressBar != null) {

            // The bar is hidden first, then the overlay holding it is removed from its parent.
            progressBar.setVisibility(View.GONE);

            ViewParent viewParent = progressBar.getParent();

            // Find the background layout that holds the progress bar.
            RelativeLayout progressBarBkg = getProgressBarBkg (progressBar, (View) viewParent);

            // showProgressBar adds it to a RelativeLayout or a LinearLayout.
            if (progressBarBkg.getParent() instanceof ViewGroup) {

                if (progressBarBkg.getParent() != null) {

                    ((ViewGroup) progressBarBkg.getParent()).removeView(progressBarBkg);

                }

            }

        }

    }

    /**
     * Returns the given view when it is a RelativeLayout, which for bars from showProgressBar is
     * the overlay itself.
     */
    private static RelativeLayout getProgressBarBkg (ProgressBar progressBar, View viewGroup) {

        if (viewGroup != null) {

            if (viewGroup instanceof RelativeLayout) {

                return (RelativeLayout) viewGroup;

            } else {

                ViewParent pwParent = progressBar.getParent();

                getProgressBarBkg (progressBar, (View) pwParent);

            }

        }

        return null;

    }

    public static AlertDialog createProgressDialog (Context context, String message,  int style) {

        // Returned unshown; the caller shows and dismisses it.
        return new SpotsDialog(context, message, style);

    }

    /**
     * You can pass null in any parameter except in context.
     *
     * @param title Title
     * @param message Message
     * @param positiveText Text for the positive button, pass null if not needed.
     * @param icon Drawable for the icon, pass null if not needed.
     * @param context Context
     */
    public static void alert (String title, String message, String positiveText, Drawable icon, Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton(positiveText, (dialog, id) -> {});

        if (icon != null) {

            builder.setIcon(icon);

        }

        AlertDialog alertDialog = builder.create();

        alertDialog.show();

    }

    public static void closeDialog (AWDialog dialog) {

        // Does nothing for null or for dialogs that are not showing.
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();

        }

    }

    public void showAcceptDialog (String message) {

        // Fills the fields with localized texts and a no-op runnable, and sets closeOnAccept so
        // that accepting only closes the dialog.
        this.positiveButtonText = AWLocale.getStringResourceByName("customalert_accept");

        this.title = AWLocale.getStringResourceByName("activitytesttypemenu_dialognotests_title");

        this.positiveRunnable = () -> {};

        this.message = message;

        this.closeOnAccept = true;

        this.createAcceptDialog();

    }

}
