/*
 * Stand-in for the host framework's logger, which can't be had; it hands on to commons-logging.
 */
package hx.log;

public class Log {

    private final org.apache.commons.logging.Log log;

    Log(Class<?> owner) {
        log = org.apache.commons.logging.LogFactory.getLog(owner);
    }

    public void logDebug(String message) {
        log.debug(message);
    }
}
