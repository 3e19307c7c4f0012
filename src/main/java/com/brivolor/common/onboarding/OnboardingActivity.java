package com.brivolor.common.onboarding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivolor.common.AwApplication;
import com.brivolor.acomposer.R;
import com.brivolor.common.binding.PageIndicator;
import com.brivolor.common.logging.AwLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Onboarding activity for providing information on how to use the app.
 *
 */
public abstract class OnboardingActivity extends AppCompatActivity {
    //region constants
    private static final String ONBOARDING_DIR = "onboarding";
    /**
     * Bundle key that carries currentPage across activity recreation.
     */
    private static final String CURRENT_PAGE = "com.brivolor.common.onboarding.CURRENT_PAGE";
    private static final String TAG = OnboardingActivity.class.getName();

    //endregion

    //region members
    private ViewPager pager;
    private OnboardingPagerAdapter adapter;
    private PageIndicator indicator;
    private int currentPage;
    private OnboardingPageRepository pageRepository;
    //endregion

    //region android lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // configure view pager
        pager = (ViewPager) findViewById(R.id.onboarding_pager);
        // The first repository access loads every page from assets. The adapter's page count is
        // therefore known before the pager is attached.
        adapter = createAdapter();
        pager.setAdapter(adapter);

        // configure indicator
        LinearLayout indicatorContainer = (LinearLayout) findViewById(R.id.indicatorContainer);
        indicator = new PageIndicator(this, indicatorContainer, pager, R.drawable.indicator_circle);
        // The number of dots is fixed here and does not follow later changes to the repository.
        indicator.setPageCount(adapter.getCount());
        indicator.attach();

        // configure slide listener
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Also called directly on first creation, so it moves the pager itself rather than
                // relying on a swipe.
                pager.setCurrentItem(position);
                showPage(position);
                // track the page view
                ((AwApplication) getApplication()).getAnalyticsTracker().trackPageView(
                        OnboardingActivity.this, getPageTitle(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(pageListener);

        // initialize view
        if (savedInstanceState == null) {
            // On first creation currentPage is still 0, so page 0 is shown and tracked. After a
            // restore, only the saved index is read; onResume shows it and no tracking event is
            // sent.
            pageListener.onPageSelected(currentPage);
        } else {
            currentPage = savedInstanceState.getInt(CURRENT_PAGE);
        }

        // configure "get started" button
        Button getStarted = (Button) findViewById(R.id.get_started_button);
        getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the back path, so finishOnboarding runs only when this activity is the
                // task root.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE, currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the restored or last selected page whenever the activity comes back to the
        // foreground.
        showCurrentPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        indicator.detach();
    }
    //endregion

    //region helpers
    private void showCurrentPage() {
        showPage(currentPage);
    }

    /**
     * Shows a particular page.
     *
     * @param order Order of the page to show.
     */
    protected void showPage(int order) {
        currentPage = order;
        // The order must belong to a loaded page; getPage returns null otherwise.
        showPageContent(getOnboardingPageRepository().getPage(order));
    }

    //show the content for the onboarding page
    public void showPageContent(OnboardingPage page) {
        if (adapter != null) {
            OnboardingPageFragment fragment =
                    (OnboardingPageFragment) adapter.getItem(page.getOrder());
            fragment.showBitmap(page);
            TextView text = (TextView) findViewById(R.id.pageText);
            // The text view is in the activity layout, not in the fragment, so one view shows the
            // text of whichever page is selected.
            text.setText(page.getText());
        }
    }

    private OnboardingPagerAdapter createAdapter() {
        return new OnboardingPagerAdapter(getSupportFragmentManager(),
                getOnboardingPageRepository().getPageCount());
    }

    @Override
    public void onBackPressed() {
        // finishOnboarding runs before super handles back, which then finishes the activity.
        if (isTaskRoot()) {
            finishOnboarding();
        }
        super.onBackPressed();
    }
    //endregion

    //region abstract methods
    /**
     * Called when leaving the onboarding (back press or the get started button)
     * while this activity is the task root.
     */
    protected abstract void finishOnboarding();
    //endregion

    //region overridable methods
    /**
     * Get the title of the page that will be shown.
     *
     * @param order The order of the page (0-indexed)
     * @return The page title
     */
    protected String getPageTitle(int order) {
        // Titles are 1-based: order 0 gives "Onboarding Page 1".
        return "Onboarding Page " + Integer.toString(order + 1);
    }

    /**
     * This will load the pages of the onboarding into a repository.
     */
    public OnboardingPageRepository getOnboardingPageRepository() {
        // Loaded once per activity instance. Because the repository is a process-wide singleton, a
        // later instance adds the same orders again and replaces the earlier pages.
        if (pageRepository == null) {
            pageRepository = OnboardingPageRepository.getInstance();
            // There must be at least one string per asset file. Extra files make text[index] throw
            // ArrayIndexOutOfBoundsException.
            final String[] text = getResources().getStringArray(R.array.onboarding_text);
            int index = 0;
            try {
                // Page order follows the order of the names that list returns.
                String[] files = getAssets().list(ONBOARDING_DIR);
                for (final String fileName : files) {
                    InputStream is = null;
                    try {
                        is = getAssets().open(ONBOARDING_DIR + File.separator + fileName);
                        // decodeStream returns null for undecodable data; the page is still added,
                        // with a null bitmap.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        pageRepository.addPage(new OnboardingPage(index, text[index], bitmap));
                    } finally {
                        if (is != null) {
                            // Closed in finally so a failed decode or add does not leave the
                            // stream open. A failing close lands in the catch below.
                            is.close();
                        }
                    }
                    // Advanced only after a page is added, so index is both the map key and the
                    // text position.
                    index++;
                }
            } catch (IOException e) {
                // An IOException stops loading but keeps the pages already added. The repository
                // is now non-null, so no retry happens on later calls.
                AwLogger.log(Log.ERROR, TAG, "Unable to get Onboarding assets.");
            }

        }
        return pageRepository;
    }
    //endregion
}
