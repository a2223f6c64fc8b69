/*
 * Holds one int constant; as a static final primitive, it is inlined into callers at compile time.
 */
package app.resources;

final public class ResourceIds {
    public final static int ID = 2131296737;
}
