/*
 * Holds two consecutive int constants that Java inlines into callers at compile time.
 */
package app.resources;

public final class ResourceIdsA {

    public static final int firstId = 2131230828;

    public static final int secondId = 2131230829;
}
