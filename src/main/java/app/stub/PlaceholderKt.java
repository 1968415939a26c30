/*
 * Provides noop, a static method that does nothing.
 */
package app.stub;

import kotlin.Metadata;

@Metadata(d1 = {""}, d2 = {"Serializable", "Ljava/io/Serializable;", "kotlin-stdlib"}, k = 2, mv = {1, 7, 1}, xi = 48)
public final class PlaceholderKt {
    public static void noop() {}
}
