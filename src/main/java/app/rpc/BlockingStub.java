package app.rpc;

import cv.c_2;
import cv.d_2;

/**
 * A stub whose calls are made with the blocking call option set.
 */
public abstract class BlockingStub extends AbstractStub {
  protected BlockingStub(d_2 channel, c_2 callOptions) {
    super(channel, callOptions);
  }

  // Creates a new blocking stub with the default call options
  public static AbstractStub newBlockingStub(
      AbstractStub.StubFactory factory, d_2 channel) {
    // Uses c_2.k as the base options.
    return newBlockingStubWithOptions(factory, channel, c_2.k);
  }

  // Creates a new blocking stub
  public static AbstractStub newBlockingStubWithOptions(
      AbstractStub.StubFactory factory, d_2 channel, c_2 callOptions) {
    // The blocking option is added on top of the given options, so every stub built here carries
    // it whatever the caller passed.
    return factory.build(channel, callOptions
        .q(iv.c_2.c, iv.c_2.d_2.BLOCKING));
  }
}
