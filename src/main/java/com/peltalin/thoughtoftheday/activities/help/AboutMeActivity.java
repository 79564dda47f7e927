/*
 * Shows a three-page about screen that the user swipes through, playing a page-flip sound whenever
 * a page is selected. onCreate requests the custom-title window feature and registers the activity
 * with AppSettings. It then builds the layout, attaches a SectionsPagerAdapter to the pager, and
 * sets up the action bar and drawer. The adapter creates one HelpSectionFragment per position and
 * passes the zero-based position in its arguments. The fragment turns that position into a
 * one-based page number, loads the matching localized string by name and renders it as HTML.
 */
package com.peltalin.thoughtoftheday.activities.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawer;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWSound;
import com.peltalin.thoughtoftheday.helpers.AWUtils;

import java.util.Locale;

public class AboutMeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, so this has to run before
        // setContentView inside startActivity; requesting it afterwards throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        AppSettings.setContext(this);

        startActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AWAppearance.doTransitionOut(this);
    }

    /**
     * Called when the activity is starting. This is where most initialization
     * should go<br>
     */
    private void startActivity() {

        // The layout must be in place before setViewPager looks up R.id.pager, otherwise
        // findViewById returns null.
        setContentView(R.layout.activity_aboutme_fragment);

        SectionsPagerAdapter mPagerAdapter = setPageAdapter();
        setViewPager(mPagerAdapter);

        AWAppearance.createActionBar();
        AWDrawer.setupDrawer(this);
    }

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that provides and
     * manages the 3 fragments representing each of the sections.
     */
    private SectionsPagerAdapter setPageAdapter() {
        return new SectionsPagerAdapter(getSupportFragmentManager());
    }

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private void setViewPager(SectionsPagerAdapter mSectionsPagerAdapter) {

        ViewPager mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                AWSound.playPageFlipSound(AboutMeActivity.this);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page's fragment reaches RESUMED; neighbouring
            // pages the pager keeps alive stay at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when the fragment manager has no fragment yet for the
            // position; the activity is handed in so the fragment can inflate with its context.
            Fragment fragment = new HelpSectionFragment(AboutMeActivity.this);
            Bundle args = new Bundle();
            args.putInt(HelpSectionFragment.ARG_SECTION_NUMBER, position);
            args.putInt("PageCount", getCount());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, positions 0 to 2, which become text resources 01 to 03.
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing item as gone when the data set is
            // reported changed, so pages are rebuilt rather than reused.
            return POSITION_NONE;
        }
    }

    /**
     * A fragment showing one section of the about page.
     */
    public static class HelpSectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Set only through the package-private constructor; null when the framework recreates the
         * fragment through the public no-argument constructor.
         */
        private Context context;

        /**
         * The framework needs this constructor to re-create the fragment after a configuration
         * change or process restart; the arguments bundle survives that, the context field does
         * not.
         */
        public HelpSectionFragment() {
        }

        @SuppressLint("ValidFragment")
        HelpSectionFragment(Context context) {
            this.context = context;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            int position = args.getInt(ARG_SECTION_NUMBER);

            // A fragment restored by the system has no context set
            LayoutInflater layoutInflater = context != null ? LayoutInflater.from(context) : inflater;

            View rootView = layoutInflater.inflate(R.layout.activity_aboutme, container, false);

            // Pager positions are zero-based while resource names and the title check are
            // one-based: position 0 becomes page 1.
            drawPageN(rootView, position + 1);

            return rootView;
        }

        /**
         * Fills one page; the title view is written only on page 1, so on later pages it keeps
         * whatever the layout defines.
         */
        void drawPageN(View rootView, int pageNumber) {
            TextView tv = rootView.findViewById(R.id.tvAboutMeTitle);

            if (pageNumber == 1) {
                String txt = AWLocale.getStringResourceByName("activityaboutme_title");
                txt = AWUtils.setAmpersand2Yellow(txt, "&");
                // fromHtml treats plain newlines as whitespace, so they are turned into explicit
                // HTML line breaks to keep the resource's line layout.
                txt = txt.replace("\n", "<br />");
                tv.setText(AWUtils.fromHtml(txt));
            }

            tv = rootView.findViewById(R.id.tvAboutMeText);
            // Zero-padded page number in ASCII digits, whatever the device's language: page 3 reads
            // "activityaboutme_text_03".
            String txt = AWLocale.getStringResourceByName("activityaboutme_text_" + String.format(Locale.ROOT, "%02d", pageNumber));
            txt = AWUtils.setAmpersand2Yellow(txt, "&");
            txt = AWUtils.replaceNewlinesWithBreaks(txt);
            txt = AWUtils.setAmpersand2Yellow(txt, "Namasté");
            txt = AWUtils.replaceNewlinesWithBreaks(txt);
            txt = txt.replace("\n", "<br />");
            tv.setText(AWUtils.fromHtml(txt));
        }
    }
}
