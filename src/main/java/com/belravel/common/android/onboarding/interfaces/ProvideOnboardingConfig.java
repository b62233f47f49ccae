/*
 * Declares how the application supplies its OnboardingConfig instance when asked.
 */
package com.belravel.common.android.onboarding.interfaces;

/**
 * An application that provides the onboarding config in use.
 */
public interface ProvideOnboardingConfig {
    OnboardingConfig provideInstance();
}
