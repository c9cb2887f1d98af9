/*
 * Declares three fixed int values, each assigned once in the static initializer and read through
 * the class name.
 */
package app.ids;

public abstract class ResourceIds {
    public static final int idValueFirst;
    public static final int idValueSecond;
    public static final int idValueThird;
    static {
        idValueFirst = 0x7f0d006e;
        idValueSecond = 0x7f0d006f;
        idValueThird = 0x7f0d0070;
    }
}
