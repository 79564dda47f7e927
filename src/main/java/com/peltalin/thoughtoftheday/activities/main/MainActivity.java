/*
 * The main screen picks or restores the day's painting, thought and music track, shows the
 * painting with a shortened thought and its date, and opens the full thought screen on a tap or
 * after a file import. onCreate runs a fixed chain: player setup, settings, density, then
 * language, preferences, the info and version dialogs, layout, notification scheduling, the
 * dashboard adapter lookup and the rating prompt. The painting is chosen first; the track and then
 * the thought are chosen only in the image-load callback, because a random thought takes the
 * current track id. A dashboard pick replaces the shown set with an already-read thought for that
 * painting. Sharing saves screenshots through a background task and hands them on as content URIs.
 */
package com.peltalin.thoughtoftheday.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalin.thoughtoftheday.BuildConfig;
import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.main.dashboard.DashboardItemFragment;
import com.peltalin.thoughtoftheday.activities.main.dashboard.RecyclerViewImageHelper;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.ImageListeners;
import com.peltalin.thoughtoftheday.activities.thought.result.ImageProcessingResult;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawer;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawerMenu;
import com.peltalin.thoughtoftheday.component.view.AWToast;
import com.peltalin.thoughtoftheday.component.view.Typewriter;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWDate;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.AWScreen;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.Enum;
import com.peltalin.thoughtoftheday.helpers.ExportImport.AWImport;
import com.peltalin.thoughtoftheday.helpers.PaintingHelper;
import com.peltalin.thoughtoftheday.helpers.TaskRunner;
import com.peltalin.thoughtoftheday.helpers.ThoughtHelper;
import com.peltalin.thoughtoftheday.helpers.audio.ApplicationMediaPlayer;
import com.peltalin.thoughtoftheday.helpers.image.ImageHelper;
import com.peltalin.thoughtoftheday.helpers.image.ScreenshotSaver;
import com.peltalin.thoughtoftheday.helpers.notification.AWNotification;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;
import com.peltalin.thoughtoftheday.model.AWTrack;
import com.peltalin.thoughtoftheday.model.Language;
import com.example.flatdialoglibrary.dialog.FlatDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends FragmentActivity implements ActionListeners, ImageListeners, DashboardItemFragment.OnListFragmentInteractionListener {

    /**
     * Static and public, so the current track id is readable without an instance; it is
     * overwritten on every daily selection, import or dashboard pick.
     */
    public static int trackId;
    /**
     * Adapter of the dashboard list fragment, looked up once in getRecyclerViewAdapterInstance; it
     * stays null if the fragment or its view is absent.
     */
    private RecyclerView.Adapter recyclerViewAdapter;
    /**
     * cornerRadius is 10 dp in pixels, set in setActivityLayout for the rounded image
     * transformation; idLanguage is set in setLanguage and passed to every thought lookup.
     */
    private int cornerRadius, idLanguage;
    /**
     * Display scale factor; a value of 1.5 on a non-tablet selects the smaller margin and text in
     * setThoughtMargin.
     */
    private float density;
    private AWPainting mainPainting;
    /**
     * Stays null until the painting load succeeds or fails, which is what keeps the tap listener
     * from opening an empty set.
     */
    private AWThought mainThought;
    private AppSettings appSettings;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the dashboard's saved images and notifies the adapter on every return to the
        // foreground.
        this.runOnUiThread(() -> {
            RecyclerViewImageHelper.loadSavedImages(MainActivity.this);
            recyclerViewAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onListFragmentInteraction(AWPainting painting){
        // A dashboard item tap swaps the main picture for that painting.
        addDashboardPaintingToMain(painting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes the
        // setContentView call later in the chain.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // The context is set before the startup chain, ahead of AppSettings.getInstance and the
        // helper calls that follow.
        AppSettings.setContext(this);
        this.startActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent instead of the one that first launched the
        // activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file-pick request is handled as an import; a null or empty code from AWImport shows
        // an error toast instead of opening a thought.
        if(requestCode == Enum.ResultCode.PICKFILE_RESULT_CODE && resultCode == RESULT_OK){
            Uri uri = data.getData();
            String thoughtCode = AWImport.importData(uri);

            if(thoughtCode != null && !thoughtCode.equals(""))
                this.startThoughtActivity(thoughtCode);
            else
                new AWToast(MainActivity.this).show(AWLocale.getStringResourceByName("drawermenu_importfileerror"), Toast.LENGTH_LONG);
        }
    }

    /**
     *  			PRIVATE METHODS
     */

    private void startActivity(){
        // Gives the shared player singleton a new MediaPlayer each time this activity is created.
        ApplicationMediaPlayer.getInstance().init(new MediaPlayer());
        appSettings =  AppSettings.getInstance();
        this.readScreenDensity();
        this.startApp();
    }

    private void readScreenDensity(){
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(new DisplayMetrics());
        density = getResources().getDisplayMetrics().density;
    }

    private void startApp() {
        // Locale goes first so every localized string in the dialogs and layout is resolved in the
        // chosen language; the layout is inflated before getRecyclerViewAdapterInstance, which
        // searches it for the dashboard fragment.
        this.setLanguage();
        AWPreferences.setCryptPreferences();
        this.showInfoDialog();
        this.setActivityLayout();
        this.scheduleNotifications();
        getRecyclerViewAdapterInstance();
        this.rateMyApp();

    }

    private void showInfoDialog(){
        // The extra defaults to true, so a launch without it shows the info dialog; the version
        // dialog follows only after OK there, or at once when the extra is false.
        if(getIntent().getBooleanExtra("firstapprun", true)){
            String title = AWLocale.getStringResourceByName("activitymain_infodialog_title");
            String subtitle = AWLocale.getStringResourceByName("activitymain_infodialog_text");
            if(!subtitle.equals("")) {
                // Strips leading and trailing whitespace; an empty info text skips both dialogs,
                // since the version dialog is reached only from its OK button.
                subtitle = subtitle.replaceAll("^\\s+", "").replaceAll("\\s+$", "");
                final FlatDialog flatDialog = new FlatDialog(MainActivity.this);
                flatDialog.setTitle(title)
                        .setSubtitle(subtitle)
                        .setBackgroundColor(Color.parseColor("#60a69e"))
                        .setFirstButtonText("OK")
                        .setFirstButtonColor(Color.parseColor("#f5c518"))
                        .withFirstButtonListner(clickedView -> {
                            flatDialog.dismiss();
                            this.showVersionNewsDialog();
                        })
                        .show();
            }
        }else {
            this.showVersionNewsDialog();
        }
    }

    private void showVersionNewsDialog(){
        SharedPreferences prefs = AWPreferences.getPrefs();
        String lastVersionRun = prefs.getString("lastversionrun", "");
        // An empty stored value on a first run never matches the build's version name, so the news
        // shows; the version is saved only in the OK handler, so until OK is pressed the dialog
        // returns on each launch.
        if(!lastVersionRun.equals(BuildConfig.VERSION_NAME)) {
            String title = AWLocale.getStringResourceByName("activitymain_newsdialog_title");
            String subtitle = "\n" + AWLocale.getStringResourceByName("activitymain_newsdialog_text") + "\n";
            // The text is tested after trimming because the added newlines would otherwise make it
            // non-empty even for a blank resource.
            if(!subtitle.trim().equals("")) {
                // Drops one space after a blank line, so "a\n\n b" becomes "a\n\nb".
                subtitle = subtitle.replaceAll("\n\n ", "\n\n");
                final FlatDialog flatDialog = new FlatDialog(MainActivity.this);
                flatDialog.setTitle(title)
                        .setSubtitle(subtitle)
                        .setBackgroundColor(Color.parseColor("#60a69e"))
                        .setFirstButtonText("OK")
                        .setFirstButtonColor(Color.parseColor("#f5c518"))
                        .withFirstButtonListner(clickedView -> {
                            prefs.edit().putString("lastversionrun", BuildConfig.VERSION_NAME).apply();
                            flatDialog.dismiss();

                        })
                        .show();
            }
        }
    }

    private void setLanguage(){
        AWLocale.setLocale(AWLocale.getLocale(this), AppSettings.getResourses());
        // Read after the locale is applied, so the id matches the language just set.
        idLanguage = Language.getIdLanguage();
    }

    private void setActivityLayout(){
        cornerRadius = AWScreen.dp2px(10, MainActivity.this);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        AWAppearance.setStatusBarColor(this);
        setContentView();
        AWAppearance.createActionBar();
        // Registered on the drawer menu before setupDrawer builds the drawer.
        AWDrawerMenu.listener = this;
        AWDrawer.setupDrawer(this);
        setTodaysThoughtPainting();
    }

    private void setContentView(){
        setContentView(R.layout.activity_main);
    }

    private void getRecyclerViewAdapterInstance(){
        // The lookup runs only while no adapter is cached; later calls keep the first one found.
        if(recyclerViewAdapter == null){
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
            if(fragment != null) {
                // The cast takes the fragment's root view to be the RecyclerView itself.
                RecyclerView recyclerView = (RecyclerView)fragment.getView();
                if(recyclerView != null)
                    recyclerViewAdapter = recyclerView.getAdapter();

            }
        }
    }


    private void setTodaysThoughtPainting(){
        final ImageView ivTtodaysThought = findViewById(R.id.ivTtodaysThought);
        // A tap before the day's set is chosen does nothing.
        ivTtodaysThought.setOnClickListener(view -> {
            if (mainThought != null)
                startThoughtActivity("");
        });

        // True means today's ids are read from preferences; false picks new random ones.
        final Boolean isTodayThought = AWPreferences.todayThoughtPrefIsToday(this);
        // Only the painting is chosen now; track and thought wait for the load callback below.
        mainPainting = getTodaysPainting(isTodayThought);

        Picasso.get()
                .load(mainPainting.getUrl())
                .transform(new RoundedTransformation(cornerRadius, 0))
                .into(ivTtodaysThought, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The track is chosen before the thought because getRandomThought receives
                        // trackId.
                        trackId = getTodaysTrack(isTodayThought);
                        mainThought = getTodaysThought(mainPainting, isTodayThought);
                        setMainShortenThought(mainThought);
                        setMainThoughtDate(Calendar.getInstance());

                        // Waits until the image view is laid out with its new bitmap, then removes
                        // itself so the margin is computed once per load.
                        ivTtodaysThought.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ivTtodaysThought.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Index 0 is the width of the drawn image inside the view, which
                                // can be smaller than the view.
                                int [] realImageSize = ImageHelper.getRealImageSize(ivTtodaysThought);
                                setThoughtMargin(realImageSize[0]);
                            }
                        });
                    }

                    // The day's set is chosen and shown without its painting too.
                    @Override
                    public void onError (Exception e) {
                        e.printStackTrace();
                        trackId = getTodaysTrack(isTodayThought);
                        mainThought = getTodaysThought(mainPainting, isTodayThought);
                        setMainShortenThought(mainThought);
                        setMainThoughtDate(Calendar.getInstance());
                    }
                });

    }

    private void setThoughtMargin(int imgWidth){
        FrameLayout flThought = findViewById(R.id.flThought);
        int padding = flThought.getPaddingLeft();
        int sizeScreen = AWScreen.getScreenWidth(this);
        // Half the screen width the image leaves unused, minus padding; e.g. screen 1080, image
        // 900, padding 30 gives 180 / 2 - 30 = 60 px before the extra below.
        int margin = ((sizeScreen - imgWidth) / 2) - padding;
        // The extra is 20 dp on a 1.5-density phone and 40 dp otherwise.
        margin += AWScreen.dp2px((density == 1.5 && !AWUtils.isTablet(this)) ? 20 : 40, this);

        Typewriter tvThought = findViewById(R.id.tvThought);
        // In a LinearLayout, width 0 with weight 1 gives the text the space left between its two
        // margins.
        LinearLayout.LayoutParams thoughtLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        thoughtLayout.weight = 1;
        thoughtLayout.setMargins(margin, 0, margin, 0);
        tvThought.setLayoutParams(thoughtLayout);

        if(density == 1.5 && !AWUtils.isTablet(this)){
            TextView tvTodaysThought = findViewById(R.id.tvTodaysThought);
            double textSize = (AWUtils.getTextSizeInSP(tvTodaysThought, this));
            // Shrinks the heading by a factor of 1.2, e.g. 18 sp becomes 15 sp.
            tvTodaysThought.setTextSize((float) (textSize / 1.2));
        }

        TextView tvOpenThought = findViewById(R.id.tvOpenThought);
        LinearLayout.LayoutParams openLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right margin only, so the open link lines up with the thought's right edge.
        openLayout.setMargins(0, 0, margin, 0);
        tvOpenThought.setLayoutParams(openLayout);
    }

    private AWPainting getTodaysPainting(Boolean isTodayThought){
        // True reads the id stored for today; false draws a random painting.
        return isTodayThought
                ? AWPainting.getPainting(AWPreferences.getTodaysElementIdFromPreferences(Enum.ThoughtComponent.PAINTING, this))
                : PaintingHelper.getRandomPainting();
    }

    private AWThought getTodaysThought(AWPainting painting, Boolean isTodayThought){
        AWThought thought = isTodayThought
                ? AWThought.getThought(AWPreferences.getTodaysElementIdFromPreferences(Enum.ThoughtComponent.THOUGHT, this), idLanguage)
                : ThoughtHelper.getRandomThought(this, idLanguage, painting, trackId);

        // Only a newly drawn thought is stored; a restored one already comes from preferences.
        if(!isTodayThought)
            ThoughtHelper.saveThoughtInPreferences(this, thought, null);

        return thought;
    }

    private int getTodaysTrack(Boolean isTodayThought){
        int musicType = AWPreferences.getMusicType();
        return isTodayThought
                ? AWPreferences.getTodaysElementIdFromPreferences(Enum.ThoughtComponent.TRACK, MainActivity.this)
                : AWTrack.getRandomTrackId(musicType == Enum.MusicType.NOMUSIC ? Enum.MusicType.INSTRUMENTALVOICE : musicType);
    }

    /**
     * If no already-read thought matches the painting, the picture changes but the text, date and
     * ids of the previous set remain.
     */
    private void addDashboardPaintingToMain(AWPainting performingPainting){
        final ImageView ivTtodaysThought = findViewById(R.id.ivTtodaysThought);

        Picasso.get()
                .load(performingPainting.getUrl())
                .transform(new RoundedTransformation(cornerRadius, 0))
                .into(ivTtodaysThought, new Callback() {
                    @Override
                    public void onSuccess () {
                        ArrayList<AWThought> alreadyReadThoughts = ThoughtHelper.getAlreadyReadThoughts();

                        AWThought thought = ThoughtHelper.findThoughtByPaintingInAlreadyRead(alreadyReadThoughts, performingPainting);
                        if(thought != null)
                            setMainElements(thought);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void setMainElements(AWThought thought){
        int musicType = AWPreferences.getMusicType();
        // Runs before setMainArtSet copies the thought's track id into trackId.
        AWTrack.updateMainTrackId(thought, musicType);
        setMainArtSet(thought);
        setMainShortenThought(thought);
        // Shows the date stored with that thought, not today's date.
        setMainThoughtDate(thought.getCalendar());
    }

    private void setMainArtSet(AWThought mainThought){
        mainPainting = mainThought.getPainting();
        // The parameter shadows the field, so "this." is needed to update the shown thought.
        this.mainThought = mainThought;
        trackId = mainThought.getTrackId();
    }

    private void setMainShortenThought(AWThought thought){
        String shortThought = AWThought.shortenThought(thought.getThought());
        ((Typewriter) findViewById(R.id.tvThought)).setText(shortThought);
    }

    private void setMainThoughtDate(Calendar calendar){
        TextView tvTodaysThought = findViewById(R.id.tvTodaysThought);
        tvTodaysThought.setVisibility(View.VISIBLE);
        findViewById(R.id.tvOpenThought).setVisibility(View.VISIBLE);

        String todaysDate = AWDate.getDate4TodaysThought(calendar, this);
        ((TextView) findViewById(R.id.tvTodaysDate)).setText(todaysDate);

        String thoughtText = AWLocale.getStringResourceByName("dashboard_todaysthought");
        tvTodaysThought.setText(thoughtText);
    }

    private void rateMyApp() {
        // The prompt becomes due after 8 days since install and 8 launches, with a reminder
        // interval of 1 day; monitor records this launch toward those counts.
        AppRate.with(this)
                .setInstallDays(8)
                .setLaunchTimes(8)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setMessage(AWLocale.getStringResourceByName("activitymain_ratemyapp_message"))
                .setTitle(AWLocale.getStringResourceByName("activitymain_ratemyapp_title"))
                .setDebug(false)
                .setOnClickButtonListener(which -> {

                }).monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * An empty code opens the shown set; mainThought is set only once the main picture has loaded
     * or failed to.
     */
    private void startThoughtActivity(String importedCode){
            Intent openActivity = new Intent(MainActivity.this, DisplayThoughtActivity.class);
            openActivity.putExtra("source", "main");
            // Ids default to the shown set and are replaced only for an imported code.
            int idPainting = mainPainting.getId();
            int idThought = mainThought.getId();

            if(!importedCode.equals("")){
                // Expected form "PeltaLin:12@5@3" gives thought 12, painting 5, track 3; a
                // non-numeric part throws NumberFormatException and a missing part
                // ArrayIndexOutOfBoundsException.
                importedCode = importedCode.replace("PeltaLin:", "");
                idThought = Integer.parseInt(importedCode.split("@")[0]);
                idPainting = Integer.parseInt(importedCode.split("@")[1]);
                // The imported track overwrites the static trackId, so it stays current after the
                // thought screen opens.
                trackId =  Integer.parseInt(importedCode.split("@")[2]);
            }

            openActivity.putExtra("source", "main");
            openActivity.putExtra("idPainting", idPainting);
            openActivity.putExtra("idThought", idThought);
            openActivity.putExtra("idTrack", trackId);
            startActivity(openActivity);
    }

    private void scheduleNotifications(){
        // The alarm is scheduled only while today's date differs from the stored last-read date.
        if(!alreadyReadTodayThought())
            AWNotification.scheduleNewThoughtAlarm(this, null);

    }

    private boolean alreadyReadTodayThought(){
        Calendar today = Calendar.getInstance();
        String sToday = AWDate.generateDate4Insert(today);
        // Reads the preferences file named after the package directly, not through
        // AWPreferences.getPrefs.
        SharedPreferences sharedPrefs = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        String lastThoughtReadDate = sharedPrefs.getString("lastthoughtreaddate", "");
        return lastThoughtReadDate.equals(sToday);
    }

    /* LISTENERS */

    @Override
    public void onShareThisApp(ArrayList<Bitmap> screenshots) {
        String outputPath = AppSettings.getInstance().outputPathCache;
        ScreenshotSaver screenshotSaver = new ScreenshotSaver(screenshots, outputPath, null);
        // The screenshots are written by a background task whose result is passed to
        // onImageProcessingFinished.
        new TaskRunner().executeAsync(screenshotSaver, this::onImageProcessingFinished);
    }

    @Override
    public void onImageProcessingFinished(ImageProcessingResult imageProcessingResult) {
        ArrayList<Uri> fileUris = new ArrayList<>();
        for(File file : imageProcessingResult.getScreenShotFiles())
            fileUris.add(FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".PeltaLin.provider", file));
        // A weak reference keeps the static menu field from holding this activity alive.
        AWDrawerMenu.activity = new WeakReference<>(this);
        AWDrawerMenu.shareFile(fileUris, "image/jpg");
    }

    @Override
    public void onBackgroundRendered(int realBitmapHeight) {

    }
}
