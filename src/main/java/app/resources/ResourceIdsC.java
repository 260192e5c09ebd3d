/*
 * Holds two consecutive int constants that Java inlines into callers at compile time.
 */
package app.resources;

public final class ResourceIdsC {

    public static final int firstId = 2131558467;

    public static final int secondId = 2131558468;
}
