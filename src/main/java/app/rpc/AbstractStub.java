package app.rpc;

import java.util.concurrent.TimeUnit;

import lk.o_2;

import cv.c_2;
import cv.d_2;

/**
 * Base class for stubs that hold a channel and the call options used on it.
 */
public abstract class AbstractStub {
  private final d_2 channel;
  private final c_2 callOptions;

  /**
   * Both arguments are passed through o_2.p with their names before being stored.
   */
  protected AbstractStub(d_2 channel, c_2 callOptions) {
    this.channel = (d_2) o_2.p(channel, "channel");
    this.callOptions = (c_2) o_2.p(callOptions, "callOptions");
  }

  /**
   * Subclasses return a fresh stub of their own type; the copy helpers here depend on it.
   */
  protected abstract AbstractStub build(d_2 channel, c_2 callOptions);

  /**
   * Returns the call options used by this stub.
   */
  public final c_2 getCallOptions() {
    return callOptions;
  }

  /**
   * Get the channel underlying this stub.
   */
  public final d_2 getChannel() {
    return channel;
  }

  /**
   * Returns a new stub on the same channel whose call options have a deadline after the given duration.
   */
  public final AbstractStub withDeadlineAfter(
      long duration,
      TimeUnit unit) {
    // Leaves this stub unchanged and returns a new one from build with the deadline added.
    return build(channel, callOptions.m(duration, unit));
  }

  public static interface StubFactory {
    AbstractStub build(d_2 channel, c_2 callOptions);
  }
}
