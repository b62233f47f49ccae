// Stand-in for the Rover experiences SDK's event model (io.rover.sdk, not on Maven Central): the
// events its listener receives; the screen events carry the screen they concern.
package io.rover.sdk.data.events;

public abstract class RoverEvent {

    /** A screen of an experience. */
    public static class Screen {
        public final String id;

        public Screen(String id) {
            this.id = id;
        }
    }

    public static class BlockTapped extends RoverEvent {}

    public static class ExperienceDismissed extends RoverEvent {}

    public static class ExperiencePresented extends RoverEvent {}

    public static class ExperienceViewed extends RoverEvent {}

    public static class PollAnswered extends RoverEvent {}

    public static class ScreenViewed extends RoverEvent {
        public final Screen screen;

        public ScreenViewed(Screen screen) {
            this.screen = screen;
        }
    }

    public static class ScreenPresented extends RoverEvent {
        public final Screen screen;

        public ScreenPresented(Screen screen) {
            this.screen = screen;
        }
    }

    public static class ScreenDismissed extends RoverEvent {
        public final Screen screen;

        public ScreenDismissed(Screen screen) {
            this.screen = screen;
        }
    }
}
