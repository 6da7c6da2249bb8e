package coroutines

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * Cancellation exception that keeps a reference to the coroutine it belongs to.
 */

public class z2_2(
    message: String,
    @JvmField @Transient val coroutine: Job?
) : CancellationException(message) {

  /**
   * Builds the exception with no coroutine reference, so coroutine stays null.
   */
  public constructor(message: String) : this(message, null)
}
