/*
 * Builds the right-hand navigation drawer of an activity: a ListView filled from a string array
 * paired with an icon array, a non-clickable header with a close button, and a footer that is
 * sized and filled only after the list's first layout. The static setupDrawer creates a private
 * instance and runs the build steps in a fixed order, and the instance fields carry the options,
 * icons and views between those steps. Item clicks map list positions to other activities, to a
 * sharing flow that screenshots the screen before and after the drawer closes, or to a system file
 * picker.
 */
package com.peltalin.thoughtoftheday.component.Drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.drawerlayout.widget.DrawerLayout;

import com.peltalin.thoughtoftheday.BuildConfig;
import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.about.AboutArtWordsActivity;
import com.peltalin.thoughtoftheday.activities.about.contact.ContactMeActivity;
import com.peltalin.thoughtoftheday.activities.help.HowToUseActivity;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.shared.SettingsActivity;
import com.peltalin.thoughtoftheday.component.view.AWTextView;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWScreen;
import com.peltalin.thoughtoftheday.helpers.Enum;
import com.peltalin.thoughtoftheday.helpers.image.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AWDrawer {

    /**
     * Menu labels from R.array.menuitems_array. Index i is paired with icons[i], so this array
     * must not hold more entries than the six icons.
     */
    private String[] options;
    private int startItem;
    private int endItem;
    /**
     * Set by getComponentsHeight during the first global layout, then used as the footer's minimum
     * height.
     */
    private int footerHeight;
    /**
     * Count of menu rows (endItem - startItem + 1). It is used to subtract row and divider heights
     * when sizing the footer.
     */
    private int numberOfItems;
    private int[] icons;
    private List<HashMap<String, String>> optionsList;
    private ListView listView;
    private ViewGroup header;
    private final Activity activity;

    /**
     * This is the only way to build a drawer, because the constructor is private. The activity's
     * layout must already contain drawer_layout and right_drawer, since the build steps look those
     * ids up.
     */
    public static void setupDrawer(Activity activity) {
        AWDrawer drawer = new AWDrawer(activity);
        drawer.setupDrawer();
    }

    private AWDrawer(Activity activity) {
        this.activity = activity;
    }

    /**
     * The order matters. initialize fills the options, icons and views that later steps read. The
     * header is added before setAdapter, because older ListView versions reject addHeaderView once
     * an adapter is set. The footer waits for a layout pass because it needs the list's measured
     * height.
     */
    private void setupDrawer() {
        AppSettings appSettings = AppSettings.getInstance();
        initialize();
        createItemList();
        addHeader(appSettings);
        setAdapter();
        setTreeObserver();
    }

    private void initialize() {
        options = AppSettings.getResourses().getStringArray(R.array.menuitems_array);
        startItem = 0;
        // endItem is the last valid index. With an empty array it becomes -1 and numberOfItems
        // becomes 0, so no rows are built.
        endItem = options.length - 1;
        icons = createIconsArray();
        numberOfItems = endItem - startItem + 1;
        listView = activity.findViewById(R.id.right_drawer);
        // Inflated with the list as parent so it gets layout params, but not attached (false);
        // addHeaderView attaches it later.
        header = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.peltalin_drawer_header, listView, false);
        setCloseButton(header);
    }

    private void setCloseButton(ViewGroup header) {
        ImageView closeButton = header.findViewById(R.id.drawerHeaderClose);
        // Closes the Gravity.END drawer, the same side used by every other close call in this
        // class.
        final DrawerLayout drawerMainLayout = activity.findViewById(R.id.drawer_layout);
        closeButton.setOnClickListener(view -> drawerMainLayout.closeDrawer(Gravity.END));
    }

    /**
     * Each row is a map with the keys "option" and "icon". The icon resource id is stored as a
     * string because SimpleAdapter binds string values, and it treats a numeric string on an
     * ImageView as a resource id.
     */
    private void createItemList() {
        optionsList = new ArrayList<>();
        for (int i = startItem; i <= endItem; i++) {
            HashMap<String, String> itemHashmap = new HashMap<>();
            itemHashmap.put("option", options[i]);
            itemHashmap.put("icon", Integer.toString(icons[i]));
            optionsList.add(itemHashmap);
        }
    }

    private void addHeader(AppSettings appSettings) {
        // Passing false for isSelectable keeps the header from being clicked. The header still
        // occupies list position 0, which shifts every menu item down by one in selectItem.
        listView.addHeaderView(header, null, false);
        configureHeader(appSettings);

    }

    private void configureHeader(AppSettings appSettings) {
        LinearLayout headerLayout = header.findViewById(R.id.drawer_title);
        String start = "#ffeeeeee";
        // Start and end colours are equal, so the gradient draws as one flat colour.
        String end = "#ffeeeeee";
        AWAppearance.setGradient(start, end, headerLayout);
    }

    private void setAdapter() {
        // keys and viewIds pair by index: "icon" binds to drawer_menuitem_icon and "option" to
        // drawer_menuitem.
        String[] keys = {"icon", "option"};
        int[] viewIds = new int[]{R.id.drawer_menuitem_icon, R.id.drawer_menuitem};
        SimpleAdapter sAdapter = new SimpleAdapter(
                activity,
                optionsList, R.layout.peltalin_drawer_list_item, keys, viewIds);
        listView.setAdapter(sAdapter);
    }

    private void setTreeObserver() {
        // An anonymous class is used rather than a lambda so the listener can pass itself (this)
        // to addFooter, which unregisters it.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        addFooter(this);
                    }
                });
    }

    private void addFooter(ViewTreeObserver.OnGlobalLayoutListener observer) {
        getComponentsHeight();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Removing the listener here means the footer is added only once. Without this, every
        // later layout pass would add another footer and another click listener.
        listView.getViewTreeObserver().removeOnGlobalLayoutListener(observer);
        ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.peltalin_drawer_footer, listView, false);
        footerView.setMinimumHeight(footerHeight);
        listView.setFooterDividersEnabled(true);
        listView.addFooterView(footerView, null, false);
        setFooterContent();
        setListClickListener(activity);
    }

    private void getComponentsHeight() {
        int totalListHeight = listView.getHeight();
        // Counts one divider per menu row.
        int totalDivHeight = listView.getDividerHeight() * numberOfItems;
        footerHeight = calculateFooterHeight(activity, totalListHeight, numberOfItems, totalDivHeight);
    }

    /**
     * The same pixel value from AWScreen.dp2px(60, activity) stands for both the header height and
     * each row height. Example: a 1200 px list, a value of 120 px, 6 rows and 2 px dividers (12 in
     * total) give 1200 - 120 - 720 - 12 = 348 px, the space left below the rows.
     */
    private int calculateFooterHeight(Activity activity, int totalListHeight, int numberOfItems, int totalDivHeight) {
        int headerHeight = AWScreen.dp2px(60,activity);
        return totalListHeight - headerHeight - (numberOfItems * headerHeight) - totalDivHeight;
    }

    private void setFooterContent() {
        // The footer text is the version label, ": ", BuildConfig.VERSION_NAME and a newline,
        // followed by the drawer info text.
        String versionNumber = AWLocale.getStringResourceByName("activity_aboutus_version") + ": " + BuildConfig.VERSION_NAME + "\n";
        String appInfo = AWLocale.getStringResourceByName("activity_aboutus_drawertext");
        String footerMsg = versionNumber + appInfo;
        AWTextView footer = activity.findViewById(R.id.drawer_footer);
        footer.setBackgroundColor(Color.parseColor("#f5c518"));
        footer.setText(footerMsg);
    }

    private void setListClickListener(Activity activity) {
        DrawerItemClickListener drawerListener = new DrawerItemClickListener(activity);
        listView.setOnItemClickListener(drawerListener);
    }

    /**
     * The icon at index i goes with options[i] and is shown at list position i + 1, which is the
     * position switched on in selectItem.
     */
    private int[] createIconsArray() {
        return new int[]{
                R.drawable.ic_menu_settings,
                R.drawable.ic_menu_share,
                R.drawable.ic_menu_comment,
                R.drawable.ic_menu_howtouse,
                R.drawable.ic_menu_file,
                R.drawable.ic_menu_aboutus
        };
    }

    /**
     * Takes two screenshots: one now, with the drawer still open, and one after the drawer has
     * finished closing. Both are cropped from the top by the status bar height and passed
     * together, in that order, to AWDrawerMenu.shareThisApp.
     */
    private void shareThisApp(DrawerLayout drawerLayout) {
        // Captures the view two levels above drawer_layout, not drawer_layout itself.
        final View view2Capture = (View) activity.findViewById(R.id.drawer_layout).getParent().getParent();
        final Bitmap fullScreenshot = ImageHelper.takeScreenshot(view2Capture);
        final int statusBarHeight = AWScreen.getStatusBarHeight(activity);
        final Bitmap screenshot = ImageHelper.cropBitmapFromTop(fullScreenshot, statusBarHeight);
        final ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(screenshot);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            public void onDrawerOpened(View drawerView) {
            }

            public void onDrawerClosed(View drawerView) {
                // One share per pick: a later close of the drawer shares nothing.
                drawerLayout.removeDrawerListener(this);
                Bitmap fullScreenshot = ImageHelper.takeScreenshot(view2Capture);
                Bitmap screenshot = ImageHelper.cropBitmapFromTop(fullScreenshot, statusBarHeight);
                bitmaps.add(screenshot);
                AWDrawerMenu.shareThisApp(bitmaps);
            }

            public void onDrawerStateChanged(int newState) {
            }
        });
        // The close is requested only after the listener is registered, so onDrawerClosed sees
        // this close.
        drawerLayout.closeDrawer(Gravity.END);
    }

    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any openable file type can be chosen. The choice returns to the activity's result
        // handler with PICKFILE_RESULT_CODE.
        activity.startActivityForResult(intent, Enum.ResultCode.PICKFILE_RESULT_CODE);
    }

    // The click listener for ListView in the drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        final Activity activity;
        DrawerItemClickListener(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Because this is an inner, non-static class, selectItem can call the outer
            // shareThisApp and selectFile directly.
            selectItem(position);
        }

        /**
         * Position 0 is the header, so positions 1 to 6 are menu rows 0 to 5. Header and footer
         * are added non-selectable, and any other position matches no case and does nothing. Every
         * case except 2 closes the drawer before moving on; case 2 leaves the closing to
         * shareThisApp, which must register its listener first.
         */
        private void selectItem(int position) {
            final DrawerLayout drawerMainLayout = activity.findViewById(R.id.drawer_layout);
            Intent intent;
            switch (position) {
                case 1:
                    drawerMainLayout.closeDrawer(Gravity.END);
                    intent = new Intent(activity, SettingsActivity.class);
                    activity.startActivity(intent);
                    break;
                case 2:
                    shareThisApp(drawerMainLayout);
                    break;
                case 3:
                    drawerMainLayout.closeDrawer(Gravity.END);
                    intent = new Intent(activity, ContactMeActivity.class);
                    activity.startActivity(intent);
                    break;
                case 4:
                    drawerMainLayout.closeDrawer(Gravity.END);
                    intent = new Intent(activity, HowToUseActivity.class);
                    activity.startActivity(intent);
                    break;
                case 5:
                    drawerMainLayout.closeDrawer(Gravity.END);
                    selectFile();
                    break;
                case 6:
                    drawerMainLayout.closeDrawer(Gravity.END);
                    intent = new Intent(activity, AboutArtWordsActivity.class);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

}
