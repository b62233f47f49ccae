// Stand-in for the Rover experiences SDK's event listener (io.rover.sdk, not on Maven Central): a
// listener overrides the events it wants; the others do nothing.
package io.rover.sdk.services;

import io.rover.sdk.data.events.RoverEvent;

public interface RoverEventListener {

    default void onBlockTapped(RoverEvent.BlockTapped event) {}

    default void onExperienceDismissed(RoverEvent.ExperienceDismissed event) {}

    default void onExperiencePresented(RoverEvent.ExperiencePresented event) {}

    default void onExperienceViewed(RoverEvent.ExperienceViewed event) {}

    default void onPollAnswered(RoverEvent.PollAnswered event) {}

    default void onScreenViewed(RoverEvent.ScreenViewed event) {}

    default void onScreenPresented(RoverEvent.ScreenPresented event) {}

    default void onScreenDismissed(RoverEvent.ScreenDismissed event) {}
}
