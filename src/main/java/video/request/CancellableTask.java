/*
 * Declares a task that can be started and later cancelled.
 */
package video.request;

public interface CancellableTask {

	void start();

	void cancel();
}
