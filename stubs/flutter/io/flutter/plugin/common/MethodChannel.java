// Stands in for the Flutter embedding's io.flutter.plugin.common.MethodChannel (not served on Maven
// Central): a named channel over a BinaryMessenger; the plug-in side sets a handler, the host side
// invokes a method and reads the reply through a Result.
package io.flutter.plugin.common;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler);
  }

  public void invokeMethod(String method, Result callback) {
    messenger.send(name, new MethodCall(method), callback);
  }

  public interface Result {
    void success(Object result);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }
}
