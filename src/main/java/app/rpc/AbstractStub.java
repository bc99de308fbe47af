package app.rpc;

import java.util.concurrent.TimeUnit;

import com.google.common.base.Preconditions;

import io.grpc.CallOptions;
import io.grpc.Channel;

/**
 * Base class for stubs that hold a channel and the call options used on it.
 */
public abstract class AbstractStub {
  private final Channel channel;
  private final CallOptions callOptions;

  /**
   * Both arguments are passed through Preconditions.checkNotNull with their names before being stored.
   */
  protected AbstractStub(Channel channel, CallOptions callOptions) {
    this.channel = Preconditions.checkNotNull(channel, "channel");
    this.callOptions = Preconditions.checkNotNull(callOptions, "callOptions");
  }

  /**
   * Subclasses return a fresh stub of their own type; the copy helpers here depend on it.
   */
  protected abstract AbstractStub build(Channel channel, CallOptions callOptions);

  /**
   * Returns the call options used by this stub.
   */
  public final CallOptions getCallOptions() {
    return callOptions;
  }

  /**
   * Get the channel underlying this stub.
   */
  public final Channel getChannel() {
    return channel;
  }

  /**
   * Returns a new stub on the same channel whose call options have a deadline after the given duration.
   */
  public final AbstractStub withDeadlineAfter(
      long duration,
      TimeUnit unit) {
    // Leaves this stub unchanged and returns a new one from build with the deadline added.
    return build(channel, callOptions.withDeadlineAfter(duration, unit));
  }

  public static interface StubFactory {
    AbstractStub build(Channel channel, CallOptions callOptions);
  }
}
