/*
 * Static helpers that style the app's screens: a custom title bar with back button and drawer
 * toggle, the status bar color, gradient backgrounds, button looks and press feedback, fonts,
 * transition animations and a few size values. The title bar code takes the current activity from
 * AppSettings.getContext() and casts it to Activity, so that context must be the activity being
 * built. createActionBar chooses the settings bar layout or the general one. Buttons set up
 * through setButtonAppearance swap their two gradient colors on touch down, swap back on touch up
 * and then run the caller's callback. Transitions follow the "pref_transitionanimation"
 * preference, which counts as on when unset.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.shared.SettingsActivity;
import com.peltalin.thoughtoftheday.component.view.AWButton;
import com.peltalin.thoughtoftheday.component.view.AutoResizeTextView;

public class AWAppearance
{
    //Vertical gradient between two parsed colors
    public static void setGradient(String colorStart, String colorEnd, View view)
    {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as an
        // unknown name or a malformed hex value.
        int startColor = Color.parseColor(colorStart);
        int endColor = Color.parseColor(colorEnd);
        // Runs from the first color at the top to the second at the bottom; equal colors give a
        // flat fill.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        gd.setCornerRadius(0f);
        gd.setBounds(20, 20, 20, 20);
        view.setBackground(gd);
    }

    public static void createActionBar()
    {
        // Throws ClassCastException if the shared context is not an Activity.
        Activity currentActivity = (Activity) AppSettings.getContext();
        if (currentActivity instanceof SettingsActivity)
        {
            setActionBarContent_Settings();
        } else
        {
            setActionBarContent();
        }
    }

    private static void setActionBarContent()
    {
        Activity currentActivity = (Activity) AppSettings.getContext();

        // Installs the custom title layout, which holds the views looked up below, so this must
        // come first; FEATURE_CUSTOM_TITLE only takes effect if the activity requested that
        // feature before setting its content view.
        currentActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.peltalin_actionbar);

        setStatusBarColor(currentActivity);

        LinearLayout llcontainer = currentActivity.findViewById(R.id.llTitle);

        AWButton oButton = llcontainer.findViewById(R.id.btnBack);
        if (oButton != null)
        {
            setBackButtonOnTouchListener(oButton);
        }


        if (currentActivity instanceof SettingsActivity)
        {
            currentActivity.findViewById(R.id.img_menu_icon).setVisibility(View.GONE);
        }

        // The menu icon is wired only on screens whose layout has a drawer; the drawer opens and
        // closes from the end edge.
        DrawerLayout drawer = currentActivity.findViewById(R.id.drawer_layout);
        if (drawer != null)
        {
            // View.findViewById also matches the view itself, so looking up llTitle inside
            // llcontainer returns llcontainer.
            ImageView menuIcon = llcontainer.findViewById(R.id.llTitle).findViewById(R.id.img_menu_icon);
            if (menuIcon != null)
            {
                menuIcon.setOnClickListener(view -> {
                    //Sound
                    AWSound.playButtonSound();
                    // The same icon toggles the drawer: it closes an open drawer and opens a
                    // closed one.
                    if (drawer.isDrawerOpen(GravityCompat.END))
                    {
                        drawer.closeDrawer(GravityCompat.END);
                    } else
                    {
                        drawer.openDrawer(GravityCompat.END);
                    }
                });
            }
        }

        //Styles
        setActionBarBackground(llcontainer);
    }

    public static void setActivityBackground(View activityReference)
    {
        activityReference.setBackgroundColor(Color.WHITE);
    }

    public static void setStatusBarColor(Activity activity)
    {
        AppSettings appSettings = AppSettings.getInstance();

        try
        {
            // Window.setStatusBarColor exists only from Lollipop on, so older versions keep the
            // default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = activity.getWindow();

                //Clear translucent status bar
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The status bar color is drawn only when the window draws system bar backgrounds
                // and the status bar is not translucent, so both flag changes come first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //Status bar color
                window.setStatusBarColor(Color.parseColor("#386560"));
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private static void setActionBarContent_Settings()
    {
        Activity currentActivity = (Activity) AppSettings.getContext();

        // Uses the title layout without the menu icon and, unlike setActionBarContent, sets no
        // status bar color and wires no drawer.
        currentActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.peltalin_actionbar_nomenu);

        LinearLayout llcontainer = currentActivity.findViewById(R.id.llTitle);

        AWButton oButton = llcontainer.findViewById(R.id.llTitle).findViewById(R.id.btnBack);

        if (oButton != null)
        {
            setBackButtonOnTouchListener(oButton);
        }

        //Styles
        setActionBarBackground(llcontainer);
    }

    private static void setActionBarBackground(LinearLayout llContainer)
    {
        Context context = llContainer.getContext();
        Activity mCurrentActivity = (Activity) context;

        // The cast requires the application class to be AppSettings.
        AppSettings appSettings = (AppSettings) (context.getApplicationContext());
        // The settings screen gets a flat dark color; the others get setGradient with two equal
        // colors, also a flat fill.
        if (mCurrentActivity instanceof SettingsActivity)
        {
            setActionBarBackgroundSettings(llContainer, appSettings);
        } else
        {
            setGradient("#60a69e", "#60a69e", llContainer);
        }
    }

    private static void setActionBarBackgroundSettings(LinearLayout llContainer, AppSettings appSettings)
    {
        llContainer.setBackgroundColor(Color.parseColor("#07080a"));
    }

    private static void setBackButtonOnTouchListener(AWButton oButton)
    {
        // The context is captured when the listener is set, so the back button finishes the
        // activity that was current then.
        Context mContext = AppSettings.getContext();
        oButton.setOnTouchListener((v, event) ->
        {
            // Sound plays on press; on release the activity finishes with the back animation.
            // Returning true consumes every touch, so click listeners on this button never fire.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                //Sound
                AWSound.playButtonSound();
            } else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                //Close the current activity
                ((Activity) mContext).finish();
                // Calling overridePendingTransition right after finish applies these animations to
                // this exit.
                AWAppearance.doTransitionOut((Activity) mContext);
            }
            return true;
        });
    }

    public static void doTransitionIn(Activity activity)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(activity.getBaseContext());
        // A missing preference counts as true, so transitions play by default.
        Boolean switchPref = prefs.getBoolean("pref_transitionanimation", true);

        if (switchPref)
        {
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    public static void doTransitionOut(Activity activity)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(activity.getBaseContext());
        Boolean switchPref = prefs.getBoolean("pref_transitionanimation", true);

        if (switchPref)
        {
            activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    /**
     * Pressed and released perform the same swap, so each call toggles the order, and a press
     * followed by a release restores the original colors.
     */
    public static void setButtonPressed(AWButton objButton)
    {
        //The button has a gradient. Its look can be changed by switching colors.
        String startColor, endColor;

        startColor = objButton.gradientStartColor;
        endColor = objButton.gradientEndColor;
        objButton.gradientStartColor = endColor;
        objButton.gradientEndColor = startColor;

        // applyStyle redraws the button with the swapped colors.
        objButton.applyStyle();
    }


    public static void setButtonReleased(AWButton objButton)
    {
        //The button has a gradient. Its look can be changed by switching colors.
        String startColor, endColor;

        startColor = objButton.gradientStartColor;
        endColor = objButton.gradientEndColor;
        objButton.gradientStartColor = endColor;
        objButton.gradientEndColor = startColor;

        objButton.applyStyle();
    }

    public static int calculateLogoHeight(int width)
    {
        // Keeps a 693:193 width-to-height ratio using integer division; for example, a width of
        // 360 gives 69480 / 693 = 100 after truncation.
        return (width * 193) / 693;
    }

    public static void setCustomFont(TextView textView, AWButton awButton, AutoResizeTextView autoResizeText)
    {
        // The context comes from the first non-null view of the three; if all three are null,
        // nothing is changed.
        Context mContext = getContextFromView(textView, awButton, autoResizeText);

        if (mContext != null)
        {
            AppSettings appSettings = (AppSettings) mContext.getApplicationContext();
            Typeface tf = null;

            String customFontPath = "";

            try
            {
                // A path containing "system-default" makes getTypeface return Typeface.DEFAULT
                // without reading assets.
                customFontPath = "fonts/system-default.ttf";
                tf = getTypeface(customFontPath, mContext);
            } catch (Exception ex)
            {
                ExceptionHandler.logMessage("Unable to load typeface: " + ex.getMessage());
            }

            // The text view gets the typeface only when one was loaded; otherwise the chain moves
            // on, and the button or auto-resize branch sets the typeface even when it is null.
            if (textView != null && (tf != null))
            {
                textView.setTypeface(tf);
            } else if (awButton != null)
            {
                awButton.setTypeface(tf);
            } else if (autoResizeText != null)
            {
                autoResizeText.setTypeface(tf);
            }
        }
    }

    public static void setCustomFont_Thought(TextView textView, AWButton awButton, AutoResizeTextView autoResizeText)
    {
        Context mContext = getContextFromView(textView, awButton, autoResizeText);

        if (mContext != null)
        {
            Typeface tf = null;
            String customFontName = "";

            try
            {
                // The font comes from the "pref_font" setting and is used as an asset path unless
                // it contains "system-default".
                customFontName = AWPreferences.settingValue("pref_font");
                tf = getTypeface(customFontName, mContext);
            } catch (Exception ex)
            {
                ExceptionHandler.logMessage("Unable to load typeface: " + ex.getMessage());
            }

            if (textView != null && (tf != null))
            {
                textView.setTypeface(tf);
            } else if (awButton != null)
            {
                awButton.setTypeface(tf);
            } else if (autoResizeText != null)
            {
                autoResizeText.setTypeface(tf);
            }
        }
    }

    public static Typeface getTypeface(String customFontPath, Context mContext)
    {
        Typeface customFont;
        // Any path containing "system-default" maps to the platform default; other paths load from
        // the app's assets, and if the file is missing createFromAsset throws, which both font
        // setters catch and log.
        if (!customFontPath.contains("system-default"))
        {
            customFont = Typeface.createFromAsset(mContext.getAssets(), customFontPath);
        } else
        {
            customFont = Typeface.DEFAULT;
        }

        return customFont;
    }

    private static Context getContextFromView(TextView textView, AWButton awButton, AutoResizeTextView autoResizeText)
    {
        // Checked in the same priority order the font setters use when applying the typeface.
        Context mContext = null;
        if (textView != null)
        {
            mContext = textView.getContext();
        } else if (awButton != null)
        {
            mContext = awButton.getContext();
        } else if (autoResizeText != null)
        {
            mContext = autoResizeText.getContext();
        }
        return mContext;
    }

    public static void setButtonAppearance(AWButton oButton, final Runnable callback, int buttonWidth)
    {
        if (oButton != null)
        {
            //Define button width
            oButton.width = buttonWidth;
            configureButton(oButton);
            //Listener
            oButton.setOnTouchListener((v, event) ->
            {
                AWButton oButt = ((AWButton) v);
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    //Sound
                    AWSound.playButtonSound();
                    //Theme
                    setButtonPressed(oButt);
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    setButtonReleased(oButt);
                    //Execute the callback
                    callback.run();
                }
                return true;
            });
        }
    }

    private static void configureButton(AWButton oButton)
    {
        Context mContext = oButton.getContext();
        AppSettings appSettings = (AppSettings) mContext.getApplicationContext();
        // Fixed style values, with a height of 40 dp converted to pixels for this context's screen
        // density.
        oButton.id = "1";
        oButton.textColor = Color.WHITE;
        oButton.gradientStartColor = "#60a69e";
        oButton.gradientEndColor = "#60a69e";
        oButton.height = AWScreen.dp2px(40, mContext);
        //Apply changes
        oButton.applyStyle();
    }

    public static String getHtmlLinkText(String text)
    {
        // Wraps the text in a blue, underlined span; the caller must render the result as HTML for
        // the styling to show.
        return "<span style=\"color: #0000FF;\"><u>" + text + "</u></span>";
    }

    public static double calculateLogoReductionFactor(Context context)
    {
        int orientation = context.getResources().getConfiguration().orientation;
        // Landscape gives 0.5; portrait and any other orientation give 0.7.
        return (orientation == Configuration.ORIENTATION_LANDSCAPE) ? .5 : .7;
    }
}
