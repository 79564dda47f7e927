/*
 * Shows a five-page how-to-use guide in a swipeable pager, playing a page-flip sound each time a
 * page is selected. onCreate requests the custom-title feature, registers the activity with
 * AppSettings and then builds the layout, pager, action bar and drawer. The adapter gives each
 * HelpSectionFragment its zero-based position and the total page count. Pages before the last
 * render as a numbered page with a localized title and scrollable text. The last page renders as a
 * centred closing message.
 */
package com.peltalin.thoughtoftheday.activities.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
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

public class HowToUseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, so this precedes
        // setContentView inside startActivity; requesting it later throws.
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

        // The layout must exist before setViewPager looks up R.id.pager, otherwise findViewById
        // returns null.
        setContentView(R.layout.activity_howtouse_fragment);

        SectionsPagerAdapter mPagerAdapter = setPageAdapter();
        setViewPager(mPagerAdapter);

        AWAppearance.createActionBar();
        AWDrawer.setupDrawer(this);
    }

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that provides and
     * manages the 5 fragments representing each of the sections.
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
                AWSound.playPageFlipSound(HowToUseActivity.this);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is moved to RESUMED; neighbouring pages kept by the
            // pager stay at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the pager only when no fragment exists yet for this position in the
            // fragment manager.
            Fragment fragment = new HelpSectionFragment(HowToUseActivity.this);
            Bundle args = new Bundle();
            args.putInt(HelpSectionFragment.ARG_SECTION_NUMBER, position);
            // The count travels in the arguments so the fragment can recognise the closing page
            // without reaching back to the adapter, and it survives re-creation.
            args.putInt("PageCount", getCount());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Five pages: positions 0 to 3 become instruction pages 1 to 4, and position 4 becomes
            // closing page 5.
            return 5;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page when the data set is
            // reported changed.
            return POSITION_NONE;
        }
    }

    /**
     * A fragment showing one section of the how-to-use guide.
     */
    public static class HelpSectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Null when the framework re-created the fragment through the no-argument constructor.
         */
        private Context context;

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
            // Bundle.getInt yields 0 if the key is absent; every page number is then above the
            // count, so every page takes the closing branch with an empty message.
            int pageCount = args.getInt("PageCount");

            // A fragment restored by the system has no context set
            LayoutInflater layoutInflater = context != null ? LayoutInflater.from(context) : inflater;

            View rootView = layoutInflater.inflate(R.layout.activity_howtouse, container, false);

            // Converts the zero-based position to a one-based page: position 4 with a count of 5
            // gives page 5, the closing page.
            drawPageN(rootView, position + 1, pageCount);

            return rootView;
        }

        @SuppressLint("SetTextI18n")
        void drawPageN(View rootView, int pageNumber, int pageCount) {
            TextView pagenumber = rootView.findViewById(R.id.tvPageNumber);
            TextView title = rootView.findViewById(R.id.tvHowToUseTitle);
            TextView text = rootView.findViewById(R.id.tvHowToUseText);

            // With 5 pages, pages 1 to 4 take this branch and page 5 takes the closing branch.
            if (pageNumber < pageCount) {

                pagenumber.setText(String.valueOf(pageNumber));

                // Two ASCII digits in the root locale, whatever the device language, with no
                // underscore before them: page 2 looks up activityhowtouse_title02.
                String txt = AWLocale.getStringResourceByName("activityhowtouse_title" + String.format(Locale.ROOT, "%02d", pageNumber));

                txt = AWUtils.setAmpersand2Yellow(txt, "&");
                title.setText(AWUtils.fromHtml(txt));

                txt = AWLocale.getStringResourceByName("activityhowtouse_text" + String.format(Locale.ROOT, "%02d", pageNumber));
                txt = AWUtils.setAmpersand2Yellow(txt, "&");
                // Lets long instruction text scroll inside its own view instead of being cut off
                // at the view's bounds.
                text.setMovementMethod(new ScrollingMovementMethod());
                // fromHtml collapses plain newlines into spaces, so they become explicit line
                // breaks first.
                txt = txt.replace("\n", "<br />");
                text.setText(AWUtils.fromHtml(txt));

            } else {

                // The closing page hides the number, title and instruction text, then centres what
                // remains in the container.
                pagenumber.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                text.setVisibility(View.GONE);

                LinearLayout ll = rootView.findViewById(R.id.llHowToUseF);
                ll.setGravity(Gravity.CENTER);

                TextView tv = rootView.findViewById(R.id.tvHappyDay);
                // The closing message is visible only when the page number equals the count
                // exactly.
                tv.setVisibility(pageNumber == pageCount ? View.VISIBLE : View.GONE);

                // Uses the same title resource family as the other pages: with five pages this is
                // activityhowtouse_title05.
                String closingTitle = AWLocale.getStringResourceByName("activityhowtouse_title" + String.format(Locale.ROOT, "%02d", pageNumber));
                closingTitle = AWUtils.setAmpersand2Yellow(closingTitle, closingTitle);

                AWAppearance.setCustomFont_Thought(tv, null, null);
                // Pages other than the exact last one get empty text, matching the hidden view
                // above.
                tv.setText(pageNumber == pageCount ? AWUtils.fromHtml(closingTitle) : "");
            }
        }
    }
}
