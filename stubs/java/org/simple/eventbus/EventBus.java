// Stand-in for the AndroidEventBus library (org.simple:androideventbus, not served): an event is
// delivered to each registered @Subscriber method whose tag equals the posted tag and whose
// parameter type accepts the event. Sticky events are kept per (event class, tag) and delivered
// on registerSticky.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    /** Registered objects (weakly held: a forgotten unregister does not leak) and their methods. */
    private final Map<Object, List<SubscriberMethod>> mSubscribers = new WeakHashMap<>();
    /** Sticky events by class, then by tag. */
    private final Map<Class<?>, Map<String, Object>> mStickyEvents = new LinkedHashMap<>();
    private Handler mMainHandler;
    private ExecutorService mAsyncExecutor;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers the object's @Subscriber methods; registering an object again does nothing. */
    public void register(Object subscriber) {
        if (subscriber == null) return;
        synchronized (this) {
            if (!mSubscribers.containsKey(subscriber)) {
                mSubscribers.put(subscriber, findSubscriberMethods(subscriber.getClass()));
            }
        }
    }

    /** Registers the object and delivers the sticky events its methods accept. */
    public void registerSticky(Object subscriber) {
        if (subscriber == null) return;
        register(subscriber);
        List<Object[]> sticky = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> byTag : mStickyEvents.values()) {
                for (Map.Entry<String, Object> entry : byTag.entrySet()) {
                    sticky.add(new Object[]{entry.getValue(), entry.getKey()});
                }
            }
        }
        for (Object[] event : sticky) {
            deliver(subscriber, event[0], (String) event[1]);
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) return;
        synchronized (this) {
            mSubscribers.remove(subscriber);
        }
    }

    /**
     * AndroidEventBus also has a one-argument post(event) that uses its default tag; here only
     * this tagged form exists. A null tag reaches no method, because annotation tags are never
     * null and equals(null) is false.
     */
    public void post(Object event, String tag) {
        if (event == null) return;
        List<Object> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mSubscribers.keySet());
        }
        for (Object subscriber : subscribers) {
            deliver(subscriber, event, tag);
        }
    }

    public void postSticky(Object event, String tag) {
        if (event == null) return;
        synchronized (this) {
            Map<String, Object> byTag = mStickyEvents.get(event.getClass());
            if (byTag == null) {
                byTag = new HashMap<>();
                mStickyEvents.put(event.getClass(), byTag);
            }
            byTag.put(tag, event);
        }
        post(event, tag);
    }

    public void removeStickyEvent(Class<?> eventType, String tag) {
        synchronized (this) {
            Map<String, Object> byTag = mStickyEvents.get(eventType);
            if (byTag != null) {
                byTag.remove(tag);
                if (byTag.isEmpty()) mStickyEvents.remove(eventType);
            }
        }
    }

    private void deliver(Object subscriber, Object event, String tag) {
        List<SubscriberMethod> methods;
        synchronized (this) {
            methods = mSubscribers.get(subscriber);
        }
        if (methods == null) return;
        for (SubscriberMethod method : methods) {
            if (method.tag.equals(tag) && method.eventType.isInstance(event)) {
                dispatch(subscriber, method, event);
            }
        }
    }

    private void dispatch(Object subscriber, SubscriberMethod method, Object event) {
        Runnable call = () -> {
            if (isRegistered(subscriber)) invoke(subscriber, method.method, event);
        };
        switch (method.mode) {
            case MAIN:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(subscriber, method.method, event);
                } else {
                    mainHandler().post(call);
                }
                break;
            case ASYNC:
                asyncExecutor().execute(call);
                break;
            default:
                invoke(subscriber, method.method, event);
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    private synchronized Handler mainHandler() {
        if (mMainHandler == null) mMainHandler = new Handler(Looper.getMainLooper());
        return mMainHandler;
    }

    private synchronized ExecutorService asyncExecutor() {
        if (mAsyncExecutor == null) mAsyncExecutor = Executors.newCachedThreadPool();
        return mAsyncExecutor;
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }

    /** The @Subscriber methods of the class and its superclasses; an override counts once. */
    private static List<SubscriberMethod> findSubscriberMethods(Class<?> type) {
        Map<String, SubscriberMethod> found = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1) continue;
                String key = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (found.containsKey(key)) continue;
                method.setAccessible(true);
                found.put(key, new SubscriberMethod(method, annotation));
            }
        }
        return new ArrayList<>(found.values());
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static final class SubscriberMethod {
        final Method method;
        final String tag;
        final ThreadMode mode;
        final Class<?> eventType;

        SubscriberMethod(Method method, Subscriber annotation) {
            this.method = method;
            this.tag = annotation.tag();
            this.mode = annotation.mode();
            this.eventType = boxed(method.getParameterTypes()[0]);
        }
    }
}
