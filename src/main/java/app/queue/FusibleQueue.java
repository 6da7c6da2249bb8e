package app.queue;

/**
 * This adds fusion mode negotiation on top of SimpleQueue.
 */
public interface FusibleQueue<T> extends SimpleQueue<T> {
    /**
     * Request a fusion mode from the queue
     *
     * @param mode the requested fuse mode
     */
    int requestFusion(int mode);
}
