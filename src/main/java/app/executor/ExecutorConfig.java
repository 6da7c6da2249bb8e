package app.executor;

/**
 * Settings passed along with a request for an executor; the default factory needs none.
 */
public class ExecutorConfig {
}
