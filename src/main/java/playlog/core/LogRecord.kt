package playlog.core

/**
 * One record of a client log; [logName] names the log (the upload type) it is written to.
 */
abstract class LogRecord {
    abstract val logName: String
}
