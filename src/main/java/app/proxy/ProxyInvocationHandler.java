/*
 * Bridges Java dynamic proxies to ProxyDispatcher: every call on the proxy, with its Method and
 * arguments, is forwarded to the static dispatch together with the interface, method cache, two
 * invokers and interceptor list that this handler holds from construction. The handler itself
 * keeps no other state.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import invocation.Invoker;

public class ProxyInvocationHandler implements InvocationHandler {
    public final Class proxyInterface;
    public final Map methodCache;
    public final Invoker invoker;
    public final Invoker defaultInvoker;
    public final List interceptors;

    public ProxyInvocationHandler(Class proxyInterface, Map methodCache, Invoker invoker, Invoker defaultInvoker, List interceptors) {
        this.proxyInterface = proxyInterface;
        this.methodCache = methodCache;
        this.invoker = invoker;
        this.defaultInvoker = defaultInvoker;
        this.interceptors = interceptors;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] params) {
        // The proxy instance is passed along too, so dispatch can tell which proxy received the
        // call.
        return ProxyDispatcher.dispatch(proxyInterface, methodCache, invoker, defaultInvoker, interceptors, proxy, method, params);
    }
}
