/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package app.placeholder;

public final class EmptyHolder {}
