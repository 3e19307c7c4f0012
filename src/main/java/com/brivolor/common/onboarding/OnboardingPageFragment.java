/*
 * Fragment that shows one onboarding page's image, looked up by order. newInstance stores the
 * order in the arguments, and onViewCreated reads it back. It then fetches that page from the
 * shared OnboardingPageRepository singleton and shows its bitmap. The repository must already hold
 * a page for that order, because the page is used without a null check.
 */
package com.brivolor.common.onboarding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brivolor.acomposer.R;

/**
 * Shows a single onboarding page.
 *
 */
public class OnboardingPageFragment extends Fragment {
    //region constants
    private static final String PAGE_ORDER = "com.brivolor.common.onboarding.PAGE_ORDER";
    //endregion

    //region instance variables
    private ImageView imageView;
    /**
     * Order of the page this fragment shows; it stays 0 when no arguments were set.
     */
    private int pageOrder;
    //endregion

    //region factory
    /**
     * Instance factory to create page by order.
     *
     * @param order Defines order in screen presentation.
     * @return New instance.
     */
    public static OnboardingPageFragment newInstance(int order) {
        // The order travels in the arguments rather than a constructor, so the framework can
        // restore it when it re-creates the fragment.
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region android lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the pager's container.
        return inflater.inflate(R.layout.fragment_onboarding_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order must be loaded before the content description and repository lookup below use
        // it.
        loadPageOrder();
        imageView = (ImageView) view.findViewById(R.id.pageImage);
        // For example, order 2 gives the localized prefix followed by " 2".
        imageView.setContentDescription(getString(R.string.onboarding_image_content_description) + " " + pageOrder);
        // The activity filled this singleton while building its adapter.
        showBitmap(OnboardingPageRepository.getInstance().getPage(pageOrder));
    }
    //endregion

    //region helpers
    private void loadPageOrder() {
        if (getArguments() != null) {
            pageOrder = getArguments().getInt(PAGE_ORDER);
        }
    }

    /**
     * When the view isn't created yet, imageView is null and nothing is shown; page must not be
     * null.
     */
    public void showBitmap(OnboardingPage page) {
        Bitmap bitmap = page.getBitmap();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
    //endregion
}
