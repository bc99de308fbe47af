/*
 * Checks that a blocking stub subclass, built through BlockingStub.newBlockingStub over a channel
 * wrapped with this package's ClientInterceptors.headersInterceptor (not io.grpc's), reaches an
 * in-process echo server. The stub's call options must carry the BLOCKING stub type, and
 * withDeadlineAfter must hand back a new stub with a deadline while the original keeps none. A
 * server interceptor appends the x-client values of each incoming call to a shared list. The final
 * assertion then proves that two calls each carried the attached header exactly once. The server
 * and channel are shut down in finally whatever the assertions do.
 */
package app.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.InternalClientCalls;
import io.grpc.stub.ServerCalls;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BlockingStubTest {
  /**
   * The key has no "-bin" suffix, so gRPC treats it as a text header and the ASCII marshaller
   * applies; its value must be printable ASCII.
   */
  private static final Metadata.Key<String> CLIENT = Metadata.Key.of("x-client", Metadata.ASCII_STRING_MARSHALLER);

  /**
   * Encodes strings as UTF-8 in both directions, so a request "a" travels as one byte and parses
   * back to "a".
   */
  private static final MethodDescriptor.Marshaller<String> TEXT = new MethodDescriptor.Marshaller<String>() {
    @Override public InputStream stream(String value) {
      return new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
    }

    @Override public String parse(InputStream stream) {
      try {
        // readAllBytes reads to the end of the message stream, so the whole payload becomes one
        // string.
        return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
      } catch (IOException e) {
        // parse cannot throw a checked exception, so the IOException is wrapped.
        throw new UncheckedIOException(e);
      }
    }
  };

  /**
   * The service part "test.Echo" of the full name must match the service definition's name, or
   * addMethod rejects the method.
   */
  private static final MethodDescriptor<String, String> ECHO = MethodDescriptor.<String, String>newBuilder()
      .setType(MethodDescriptor.MethodType.UNARY).setFullMethodName("test.Echo/Say")
      .setRequestMarshaller(TEXT).setResponseMarshaller(TEXT).build();

  /** The generated-code side: a blocking stub with one unary method. */
  static final class EchoStub extends BlockingStub {
    EchoStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returning an EchoStub means copies such as the one from withDeadlineAfter are still
     * EchoStubs; the casts in the test depend on this.
     */
    @Override protected AbstractStub build(Channel channel, CallOptions callOptions) {
      return new EchoStub(channel, callOptions);
    }

    String say(String text) {
      // Sends one request and blocks for the single reply using this stub's channel and call
      // options, so a deadline or stub type set on the stub applies to the call.
      return ClientCalls.blockingUnaryCall(getChannel(), ECHO, getCallOptions(), text);
    }
  }

  @Test
  public void blockingStubThroughInterceptorDeliversHeadersOncePerCall() throws Exception {
    // A generated name keeps this server apart from any other in-process server in the same JVM.
    String name = InProcessServerBuilder.generateName();
    // Holds one entry per server call, in call order; the interceptor writes it and the test reads
    // it at the end.
    List<List<String>> seen = new ArrayList<>();
    ServerInterceptor recorder = new ServerInterceptor() {
      @Override public <Q, R> ServerCall.Listener<Q> interceptCall(
          ServerCall<Q, R> call, Metadata headers, ServerCallHandler<Q, R> next) {
        List<String> values = new ArrayList<>();
        // getAll returns null when the header is absent, so a call without it is still recorded,
        // as an empty list rather than skipped.
        Iterable<String> all = headers.getAll(CLIENT);
        if (all != null) all.forEach(values::add);
        seen.add(values);
        // The call is passed on unchanged, so recording does not alter what the handler sees.
        return next.startCall(call, headers);
      }
    };
    ServerServiceDefinition echo = ServerServiceDefinition.builder("test.Echo")
        .addMethod(ECHO, ServerCalls.asyncUnaryCall((String req, io.grpc.stub.StreamObserver<String> out) -> {
          out.onNext("echo " + req);
          out.onCompleted();
        })).build();
    // directExecutor on both ends runs the handler and interceptor on the calling thread, so seen
    // is filled before say returns and the plain ArrayList needs no locking.
    Server server = InProcessServerBuilder.forName(name).directExecutor()
        .addService(ServerInterceptors.intercept(echo, recorder)).build().start();
    ManagedChannel channel = InProcessChannelBuilder.forName(name).directExecutor().build();
    try {
      Metadata extra = new Metadata();
      extra.put(CLIENT, "fenretix");
      // Wraps the raw channel so every call made through it gets the extra metadata added to its
      // headers.
      Channel intercepted = io.grpc.ClientInterceptors.intercept(channel, ClientInterceptors.headersInterceptor(extra));

      // The factory returns the base type, hence the cast; EchoStub::new supplies the constructor
      // it calls with the channel and options.
      EchoStub stub = (EchoStub) BlockingStub.newBlockingStub(EchoStub::new, intercepted);
      assertEquals(InternalClientCalls.StubType.BLOCKING, InternalClientCalls.getStubType(stub.getCallOptions()));
      assertEquals("echo a", stub.say("a"));

      EchoStub timed = (EchoStub) stub.withDeadlineAfter(5, TimeUnit.SECONDS);
      // withDeadlineAfter leaves the original stub's options untouched and puts the deadline only
      // on the copy.
      assertNull(stub.getCallOptions().getDeadline());
      assertNotNull(timed.getCallOptions().getDeadline());
      assertEquals(InternalClientCalls.StubType.BLOCKING, InternalClientCalls.getStubType(timed.getCallOptions()));
      // The five-second deadline is far longer than an in-process call needs, so the call should
      // not time out.
      assertEquals("echo b", timed.say("b"));

      // each call carries the attached header once, though the interceptor reuses one Metadata
      assertEquals(List.of(List.of("fenretix"), List.of("fenretix")), seen);
    } finally {
      // Shutting down in finally keeps a failed assertion from leaving the server and channel
      // open.
      channel.shutdownNow();
      server.shutdownNow();
    }
  }
}
