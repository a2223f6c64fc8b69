// Stands in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (not served on Maven
// Central): a small in-process messenger that hands a call sent on a channel to the handler set for that
// channel and its reply back to the sender. It carries MethodCall objects, not encoded bytes; a call on a
// channel with no handler is answered notImplemented, as the embedding answers an unhandled message.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  public void send(String channel, MethodCall call, MethodChannel.Result reply) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
    } else {
      handler.onMethodCall(call, reply);
    }
  }
}
