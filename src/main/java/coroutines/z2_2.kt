package coroutines

import java.util.concurrent.CancellationException

/**
 * Cancellation exception that keeps a reference to the coroutine it belongs to.
 */

public class z2_2(
    message: String,
    @JvmField @Transient val coroutine: w1_2?
) : CancellationException(message) {

  /**
   * Builds the exception with no coroutine reference, so coroutine stays null.
   */
  public constructor(message: String) : this(message, null)
}
