/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package app.fragment;

public final class PlaceholderHolder {
}
