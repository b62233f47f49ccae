/*
 * Declares one hook, update, which takes no arguments and returns nothing.
 */
package com.belravel.common.integration;

/**
 * Implemented by an Application that wants to refresh its integration when the home screen resumes.
 */
public interface WhamCityInterface {

    void update();
}
