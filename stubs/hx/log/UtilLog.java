/*
 * Stand-in for the host framework's logger factory, which can't be had.
 */
package hx.log;

public class UtilLog {

    public static Log getLog(Class<?> owner) {
        return new Log(owner);
    }
}
