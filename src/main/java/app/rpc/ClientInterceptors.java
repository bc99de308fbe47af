package app.rpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import com.google.common.base.Preconditions;

public abstract class ClientInterceptors {
  /**
   * Create an interceptor that adds the given headers to every call it starts.
   */
  public static ClientInterceptor headersInterceptor(Metadata extraHeaders) {
    return new HeadersInterceptor(extraHeaders);
  }

  private static final class HeadersInterceptor implements ClientInterceptor {
    private final Metadata headers;

    HeadersInterceptor(Metadata extraHeaders) {
      // One headers object is kept and reused for every call this interceptor wraps.
      this.headers = Preconditions.checkNotNull(extraHeaders, "extraHeaders");
    }

    @Override
    public ClientCall interceptCall(
        MethodDescriptor method, CallOptions callOptions, Channel next) {
      // Each call made through next is wrapped so the headers are added when it is handed on.
      return new HeadersForwardingCall(next.newCall(method, callOptions));
    }

    private final class HeadersForwardingCall extends ForwardingClientCall.SimpleForwardingClientCall {
      HeadersForwardingCall(ClientCall delegate) {
        super(delegate);
      }

      @Override
      public void start(ClientCall.Listener responseListener, Metadata headers) {
        // The interceptor's fixed headers go into this call's headers before the delegate gets
        // them. Moving this after super.start would leave them out.
        headers.merge(HeadersInterceptor.this.headers);
        super.start(responseListener, headers);
      }
    }
  }
}
