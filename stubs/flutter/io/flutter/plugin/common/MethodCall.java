// Stands in for the Flutter embedding's io.flutter.plugin.common.MethodCall (not served on Maven
// Central): the name of the method a call on a MethodChannel asks for.
package io.flutter.plugin.common;

public final class MethodCall {
  public final String method;

  public MethodCall(String method) {
    this.method = method;
  }
}
