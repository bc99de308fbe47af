package app.rpc;

import cv.c_2;
import cv.d_2;
import cv.g_2;
import cv.h_2;
import cv.v0_2;
import cv.w0_2;
import cv.y_2;

import lk.o_2;

public abstract class ClientInterceptors {
  /**
   * Create an interceptor that adds the given headers to every call it starts.
   */
  public static h_2 headersInterceptor(v0_2 extraHeaders) {
    return new HeadersInterceptor(extraHeaders);
  }

  private static final class HeadersInterceptor implements h_2 {
    private final v0_2 headers;

    HeadersInterceptor(v0_2 extraHeaders) {
      // One headers object is kept and reused for every call this interceptor wraps.
      this.headers = (v0_2) o_2.p(extraHeaders, "extraHeaders");
    }

    @Override
    public g_2 a(
        w0_2 method, c_2 callOptions, d_2 next) {
      // Each call made through next is wrapped so the headers are added when it is handed on.
      return new HeadersForwardingCall(next.g(method, callOptions));
    }

    private final class HeadersForwardingCall extends y_2.a_2 {
      HeadersForwardingCall(g_2 delegate) {
        super(delegate);
      }

      @Override
      public void e(g_2.a_2 responseListener, v0_2 headers) {
        // The interceptor's fixed headers go into this call's headers before the delegate gets
        // them. Moving this after super.e would leave them out.
        headers.l(HeadersInterceptor.this.headers);
        super.e(responseListener, headers);
      }
    }
  }
}
