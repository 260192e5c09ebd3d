/*
 * Holds two int constants that Java inlines into callers at compile time.
 */
package app.resources;

public final class ResourceIdsB {

    public static final int firstId = 2131361920;

    public static final int secondId = 2131362161;
}
