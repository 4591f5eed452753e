/*
 * Builds test listeners from a JDK dynamic proxy. Every call except equals, hashCode and toString
 * is appended to one list as the method name followed by its arguments, and of() filters that list
 * by name. All proxies made by one instance share the list, so calls to different listener types
 * interleave in the order they arrive.
 */
package unnamed;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what listeners hear: as(type) makes a listener that keeps each call as {method, args...}. */
final class HeardCalls {

    final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();

    <T> T as(Class<T> type) {
        // Object methods are answered here and never recorded, so a proxy can sit in hash sets or
        // be compared by identity. Every recorded call returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "HeardCalls " + type.getSimpleName();
                default:
                    // A call with no arguments arrives with args null and is recorded as a
                    // one-element array holding only the name.
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    return null;
            }
        }));
    }

    /** The calls of the named method, in order. */
    List<Object[]> of(String method) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                found.add(call);
            }
        }
        return found;
    }
}
