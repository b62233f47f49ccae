package com.belravel.nba.mobileapp;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.belravel.nba.bobcats";
  public final static String BUILD_TYPE = "release";
  // Push and geofencing through Rover (RoverIntegration over the io.rover stand-ins of stubs/java).
  public final static boolean ROVER_ENABLED = true;
}
