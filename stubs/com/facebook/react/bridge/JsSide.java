/*
 * Stand-in: React Native's JS side and bridge, so that native modules run on the JVM. attach() gives a React context
 * a CatalystInstance (what the bridge would give it): its queues run work at once, and every call into a JS module
 * (e.g. RCTDeviceEventEmitter.emit) is recorded. promise() is a promise handed over from JS (PromiseImpl builds a
 * native map when rejected); how the module settles it is recorded too.
 */
package com.facebook.react.bridge;

import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JsSide {
  /** What reached JS, in order: [JS module or "Promise", method, arguments...]. */
  public final List<List<Object>> received = new CopyOnWriteArrayList<>();

  public static JsSide attach(ReactContext context) {
    JsSide js = new JsSide();
    MessageQueueThread queue = js.proxy(MessageQueueThread.class, (method, args) -> {
      if (method.equals("runOnQueue")) ((Runnable) args[0]).run();
      return method.equals("runOnQueue") || method.equals("isOnThread") ? Boolean.TRUE : null;
    });
    ReactQueueConfiguration queues = js.proxy(ReactQueueConfiguration.class, (method, args) -> queue);
    context.initializeWithInstance(js.proxy(CatalystInstance.class, (method, args) ->
        method.equals("getReactQueueConfiguration") ? queues
            : method.equals("getJSModule") ? js.recorder((Class<?>) args[0])
            : method.equals("isDestroyed") ? Boolean.FALSE : null));
    return js;
  }

  public Promise promise() {
    return (Promise) recorder(Promise.class);
  }

  /** The last thing that reached JS. */
  public List<Object> last() {
    return received.get(received.size() - 1);
  }

  private Object recorder(Class<?> jsInterface) {
    return proxy(jsInterface, (method, args) -> {
      List<Object> call = new ArrayList<>(Arrays.asList(jsInterface.getSimpleName(), method));
      if (args != null) call.addAll(Arrays.asList(args));
      received.add(call);
      return null;
    });
  }

  private interface Answer {
    Object answer(String method, Object[] args);
  }

  @SuppressWarnings("unchecked")
  private <T> T proxy(Class<T> type, Answer answer) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
      if (m.getDeclaringClass() == Object.class) {
        return m.getName().equals("equals") ? (Object) (self == args[0])
            : m.getName().equals("hashCode") ? (Object) System.identityHashCode(self) : type.getSimpleName();
      }
      Object result = answer.answer(m.getName(), args);
      return result == null && m.getReturnType() == boolean.class ? Boolean.FALSE : result;
    });
  }
}
