package com.torsano.player;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Shared base for players. The state flows below are created per instance and start as IDLE, not
 * playing, not muted and no error.
 */
public abstract class BasePlayer {

  public abstract void with(Context context, Function1<? super ViewGroup, Unit> onRemove);

  public abstract void with(String storyId, StyledPlayerView holder, Function1<? super ViewGroup, Unit> onRemove);

  public abstract void play();

  public abstract void pause();

  public abstract void recreatePlayer(boolean flag);

  public abstract ExoPlayer createPlayer();

  public abstract void setFirstFrameListener(Function0<Unit> function0);

  public abstract void applyRepeatMode(String storyId, int repeatMode);

  public abstract Object pollProgress(Function1 function1, Continuation continuation);

  public enum PlayerState {

    IDLE,
    Started,
    Paused,
    Ended
  }

  /**
   * Starts at IDLE. Because a StateFlow skips equal values, setting the same state twice emits
   * only once.
   */
  public final MutableStateFlow<PlayerState> playerState = StateFlowKt.MutableStateFlow(PlayerState.IDLE);

  public final MutableStateFlow<Boolean> isPlaying = StateFlowKt.MutableStateFlow(false);

  public final StateFlow<Boolean> isPlayingFlow() {
    return this.isPlaying;
  }

  public final MutableStateFlow<Boolean> isMuted = StateFlowKt.MutableStateFlow(false);

  /**
   * No replay and a one-slot buffer that drops the oldest value, so emit never suspends and slow
   * collectors only see the newest signal.
   */
  public final MutableSharedFlow<Unit> playbackEvents  = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);

  /**
   * Null means there is no current error. Collectors have to handle null.
   */
  public final MutableStateFlow<PlaybackException> playbackError = StateFlowKt.MutableStateFlow((PlaybackException) null);

  public final StateFlow<PlaybackException> playbackErrorFlow() {
    return this.playbackError;
  }
}
