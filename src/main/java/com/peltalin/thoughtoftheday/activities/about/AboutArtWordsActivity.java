/*
 * Builds an about screen: startActivity inflates the layout, adds the action bar and drawer, fills
 * each text view with localized or linked text, sizes the logo from the screen width and sets the
 * background. Several text views respond to taps and open the change log, the author page or the
 * contact screen, and the change log and author links play the button sound first. Every setter
 * looks up views in this activity's own layout, so each one needs setContentView to have run
 * first.
 */
package com.peltalin.thoughtoftheday.activities.about;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltalin.thoughtoftheday.BuildConfig;
import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.about.contact.ContactMeActivity;
import com.peltalin.thoughtoftheday.activities.help.AboutMeActivity;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.shared.BaseActivity;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawer;
import com.peltalin.thoughtoftheday.component.view.AWButton;
import com.peltalin.thoughtoftheday.component.view.AWTextView;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWScreen;
import com.peltalin.thoughtoftheday.helpers.AWSound;
import com.peltalin.thoughtoftheday.helpers.AWUtils;

public class AboutArtWordsActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and the later setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        AppSettings.setContext(this);
    }

    // ******************** Layout Setup ********************************************* //

    public void startActivity() {
        // The whole layout is built here rather than in onCreate, so no view lookup below works
        // until this has run.
        setActivityLayout();
    }

    private void setActivityLayout() {
        // Must come first: every later step finds its views in this layout, and findViewById would
        // return null before it.
        setContentView(R.layout.activity_aboutus);
        AWAppearance.createActionBar();
        AWDrawer.setupDrawer(this);
        setReportProblemButton();
        setTextViews();
        setLogo();
        setActivityBackground();
    }

    private void setTextViews() {
        setVisitUsTextView();
        setLogLinkTextView();
        setAboutUsTextView();
        setSpotifyTextView();
        setPaintingsTextView();
        setEnglishTranslationsTextView();
        setAboutMeTextView();
        setTestMeReviewTextView();
    }

    private void setVisitUsTextView() {
        AWTextView webLinkTextView = findViewById(R.id.tvPeltaLinWebLink);
        // LinkMovementMethod makes links already in the view's text respond to taps; the text
        // itself comes from the layout.
        webLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        webLinkTextView.setTextColor(Color.BLACK);
    }

    private void setLogLinkTextView() {
        AWTextView logLinkTextView = findViewById(R.id.tvChangeLogLink);
        logLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Besides any link in its text, a tap anywhere on the view plays the button sound and
        // opens the change log screen.
        logLinkTextView.setOnClickListener((view) -> {
            AWSound.playButtonSound();
            openChangeLog();
        });
    }

    private void setAboutUsTextView() {
        AWTextView aboutUsText = findViewById(R.id.tvAboutUsText);
        aboutUsText.setTextColor(Color.BLACK);

        AWTextView versionTextView = findViewById(R.id.tvAboutUsVersion);
        // Appends to the label the layout provides, so a label "Version" would show as "Version
        // 2.0.23773".
        versionTextView.setText(versionTextView.getText() + " " + BuildConfig.VERSION_NAME);
        versionTextView.setTextColor(Color.BLACK);
    }

    private void setSpotifyTextView() {
        AWTextView spotifyTextView = findViewById(R.id.tvSpotify);
        spotifyTextView.setText(AWLocale.getStringResourceByName("activity_aboutus_spotify"));
        spotifyTextView.setTextColor(Color.BLACK);

        AWTextView spotifyLinkTextView = findViewById(R.id.tvSpotifyLink);
        spotifyLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        spotifyLinkTextView.setTextColor(Color.BLACK);
    }

    private void setPaintingsTextView() {
        AWTextView paintingsTextView = findViewById(R.id.tvPaintings);
        paintingsTextView.setText(AWLocale.getStringResourceByName("activity_aboutus_paintings"));
        paintingsTextView.setTextColor(Color.BLACK);

        AWTextView paintingsLinkTextView = findViewById(R.id.tvPaintingsLink);
        paintingsLinkTextView.setText(AWLocale.getStringResourceByName("activity_aboutus_paintingslink"));
        // The localized text is read back from the view, wrapped as link markup by AWAppearance,
        // then parsed with fromHtml, so these three calls must stay in this order.
        String htmlText = AWAppearance.getHtmlLinkText(paintingsLinkTextView.getText().toString());
        paintingsLinkTextView.setText(AWUtils.fromHtml(htmlText));

        // Tapping opens the report-problem screen with a fixed recipient address and name instead
        // of following a link.
        paintingsLinkTextView.setOnClickListener((view) -> AWUtils.startReportProblemActivity(this, "painter@mail.example", "Painter"));
        paintingsLinkTextView.setTextColor(Color.BLACK);
    }

    private void setEnglishTranslationsTextView() {
        AWTextView englishTranslationsTextView = findViewById(R.id.tvEnglishTranslations);
        englishTranslationsTextView.setText(AWLocale.getStringResourceByName("activity_aboutus_englishtranslations"));
    }

    private void setAboutMeTextView() {
        AWTextView aboutMeTextView = findViewById(R.id.tvAbout);
        aboutMeTextView.setText(AWLocale.getStringResourceByName("activityaboutus_about"));

        AWTextView aboutMeLinkTextView = findViewById(R.id.tvAboutMeLink);
        aboutMeLinkTextView.setText(AWLocale.getStringResourceByName("activityaboutus_theauthor"));
        // Same read, wrap and parse sequence as the paintings link; here a tap plays the button
        // sound and opens the author page.
        String htmlText = AWAppearance.getHtmlLinkText(aboutMeLinkTextView.getText().toString());
        aboutMeLinkTextView.setText(AWUtils.fromHtml(htmlText));
        aboutMeLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        aboutMeLinkTextView.setOnClickListener((view) -> {
            AWSound.playButtonSound();
            openAboutMe();
        });
    }

    private void setTestMeReviewTextView() {
        AWTextView review = findViewById(R.id.tvPeltaLinReview);
        review.setTextColor(Color.BLACK);
    }

    private void setReportProblemButton() {
        AWButton reportProblemButton = findViewById(R.id.btnReportProblem);
        String reportProblemText = AWLocale.getStringResourceByName("activityaboutus_textview_reportproblem");
        reportProblemButton.setText(reportProblemText);
        // The button's click runs reportProblem, which opens the contact screen.
        AWAppearance.setButtonAppearance(reportProblemButton, this::reportProblem, 0);
    }

    private void setLogo() {
        // Width is the screen width times the logo reduction factor: a factor of 0.5 on a
        // 1080-pixel-wide screen gives 540, and the height is then derived from that width.
        int logoWidth = calculateFactorReducedScreenWidth(AWAppearance.calculateLogoReductionFactor(this));
        int logoHeight = AWAppearance.calculateLogoHeight(logoWidth);
        View logoContainer = findViewById(R.id.llvLogo);
        ImageView logoImg = logoContainer.findViewById(R.id.img_logo);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(logoWidth, logoHeight);
        logoImg.setLayoutParams(imageViewParams);
    }

    private void setActivityBackground() {
        AWAppearance.setActivityBackground(findViewById(R.id.llMainAboutUs));
    }

    private int calculateFactorReducedScreenWidth(double factor) {
        int screenWidth = AWScreen.getScreenWidth(this);
        // The cast truncates toward zero, so 1079 × 0.5 = 539.5 becomes 539.
        return (int) (screenWidth * factor);
    }

    // ******************** Methods ************************************************** //

    private void openChangeLog() {
        Intent intent = new Intent(this, ChangeLogActivity.class);
        startActivity(intent);
    }

    private void openAboutMe() {
        Intent intent = new Intent(this, AboutMeActivity.class);
        startActivity(intent);
    }

    private void reportProblem() {
        Intent intent = new Intent(this, ContactMeActivity.class);
        // The intent is started from the application context, which is not an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case or the call throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getApplicationContext().startActivity(intent);
    }

}
