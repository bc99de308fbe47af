package app.rpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.InternalClientCalls;

/**
 * A stub whose calls are made with the blocking call option set.
 */
public abstract class BlockingStub extends AbstractStub {
  protected BlockingStub(Channel channel, CallOptions callOptions) {
    super(channel, callOptions);
  }

  // Creates a new blocking stub with the default call options
  public static AbstractStub newBlockingStub(
      AbstractStub.StubFactory factory, Channel channel) {
    // Uses CallOptions.DEFAULT as the base options.
    return newBlockingStubWithOptions(factory, channel, CallOptions.DEFAULT);
  }

  // Creates a new blocking stub
  public static AbstractStub newBlockingStubWithOptions(
      AbstractStub.StubFactory factory, Channel channel, CallOptions callOptions) {
    // The blocking option is added on top of the given options, so every stub built here carries
    // it whatever the caller passed.
    return factory.build(channel, InternalClientCalls.setStubType(callOptions,
        InternalClientCalls.StubType.BLOCKING));
  }
}
