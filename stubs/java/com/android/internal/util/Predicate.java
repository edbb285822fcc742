// Stand-in for the hidden Android API com.android.internal.util.Predicate, which Fresco 1.3.0 references and SDK 35 dropped.
package com.android.internal.util;

public interface Predicate<T> { boolean apply(T t); }
