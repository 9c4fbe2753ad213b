package com.galtaria.dhturbo.surface;

import java.lang.reflect.Proxy;

/**
 * Recognition of our own fake levels: proxies whose invocation handler is a {@link VirtualLevel}.
 */
public final class VirtualLevels {
    private VirtualLevels() {
    }

    public static boolean is(Object level) {
        // Null, non-proxy objects and proxies with another handler all give false.
        return level != null && Proxy.isProxyClass(level.getClass()) && Proxy.getInvocationHandler(level) instanceof VirtualLevel;
    }
}
