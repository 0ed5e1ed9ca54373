package com.jallavel.dolphin;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Notes calls as "name arg...", null args left out: its listeners stand in for any listener interface (main thread only). */
final class Calls {

    private final List<String> calls = new ArrayList<>();

    <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                add(method.getName(), args == null ? new Object[0] : args);
            }
            return null;
        }));
    }

    void add(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(arg == null ? "" : " " + arg);
        }
        calls.add(call.toString());
    }

    /** The calls noted since the last take, in order. */
    String take() {
        String all = String.join(", ", calls);
        calls.clear();
        return all;
    }
}
