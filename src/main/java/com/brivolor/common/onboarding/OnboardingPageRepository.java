package com.brivolor.common.onboarding;

import java.util.HashMap;
import java.util.Map;

/**
 * Manage the Onboarding pages with a singleton repository.
 *
 */
public class OnboardingPageRepository {
    //region members
    private final static OnboardingPageRepository INSTANCE = new OnboardingPageRepository();
    /**
     * Keyed by page order. getPage returns null for any order never added.
     */
    private final Map<Integer, OnboardingPage> pages = new HashMap<>();
    //endregion

    //region constructor
    private OnboardingPageRepository() {
    }
    //endregion

    //region public methods
    public static OnboardingPageRepository getInstance() {
        return INSTANCE;
    }

    public OnboardingPage getPage(int order) {
        return pages.get(order);
    }

    //this doesn't check to make sure that orders don't overwrite each other
    //in the map, so this should be used with caution
    public void addPage(OnboardingPage onboardingPage) {
        // The same order replaces the earlier page, leaving the count unchanged.
        pages.put(onboardingPage.getOrder(), onboardingPage);
    }

    public int getPageCount() {
        // Counts distinct orders, so adding a repeated order does not raise it.
        return pages.size();
    }
    //endregion
}
