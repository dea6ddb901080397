// Stand-in for the hidden platform interface com.android.internal.util.Predicate (used by Fresco), written for this app.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
