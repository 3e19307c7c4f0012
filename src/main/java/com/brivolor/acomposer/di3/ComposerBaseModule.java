/*
 * Empty subclass of AnalyticsRegistry that adds no members of its own.
 */
package com.brivolor.acomposer.di3;

import com.brivolor.common.analytics.AnalyticsRegistry;

public class ComposerBaseModule extends AnalyticsRegistry {
}
