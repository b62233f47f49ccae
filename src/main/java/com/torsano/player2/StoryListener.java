/*
 * Callback interface notified with the affected Story when one is selected or dismissed.
 */
package com.torsano.player2;

import com.torsano.domain.entities.stories.Story;

import org.jetbrains.annotations.NotNull;

public interface StoryListener {

  public abstract void onStorySelected(@NotNull Story story);

  public abstract void onStoryDismissed(@NotNull Story story);
}
