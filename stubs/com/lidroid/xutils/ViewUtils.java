// Stand-in for xUtils 2's ViewUtils: fills @ViewInject / @ResInject fields and binds @OnClick methods
// of a handler against a root view, by reflection; written for this project.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Object handler, View root) {
        // The handler's own classes only: framework and library superclasses carry no annotations.
        for (Class<?> c = handler.getClass(); c != null
                && !c.getName().startsWith("android") && !c.getName().startsWith("java"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                ResInject ri = f.getAnnotation(ResInject.class);
                // Fields marked @ResInject with any type but String are left unset in this stub,
                // unlike xUtils 2, which also fills drawables, colours, dimensions and other
                // resource kinds.
                if (vi != null) {
                    set(f, handler, root.findViewById(vi.value()));
                } else if (ri != null && ri.type() == ResType.String) {
                    set(f, handler, root.getContext().getString(ri.id()));
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) {
                    continue;
                }
                m.setAccessible(true);
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(clicked -> invoke(m, handler, clicked));
                    }
                }
            }
        }
    }

    private static void set(Field f, Object handler, Object value) {
        try {
            f.setAccessible(true);
            f.set(handler, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void invoke(Method m, Object handler, View v) {
        try {
            m.invoke(handler, v);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
