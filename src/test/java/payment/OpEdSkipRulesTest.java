/*
 * Checks three skip helpers on millisecond positions: a tracker giving opening or end-credits
 * states, a button policy giving show, hide or unchanged, and a decider mapping position, duration
 * and ending start to a skip action.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.skip.SkipState;
import app.time.TimeRange;
import org.junit.Test;

/** The OP/ED skip rules the player's skip button and continue-watching records rest on. */
public class OpEdSkipRulesTest {

    @Test
    public void trackerOffersEachSectionOnceUntilReset() {
        OpEdSkipTracker tracker = new OpEdSkipTracker();
        // opening 10s-70s, ending from 1500s of 1600s
        assertEquals(new SkipState.OpeningState(new TimeRange(10_000, 70_000), false),
                tracker.updateState(20_000, 10_000, 70_000, 1_500_000, 1_600_000));
        // At 21s, still inside the same opening, the tracker is expected to give the same range
        // with the flag now true.
        assertEquals(new SkipState.OpeningState(new TimeRange(10_000, 70_000), true),
                tracker.updateState(21_000, 10_000, 70_000, 1_500_000, 1_600_000));
        // 70s, the opening's end, is expected to give idle, so a position at the end already
        // counts as past the opening.
        assertTrue(tracker.updateState(70_000, 10_000, 70_000, 1_500_000, 1_600_000) instanceof SkipState.IdleState);
        assertEquals(new SkipState.EndCreditsState(new TimeRange(1_500_000, 1_600_000), false),
                tracker.updateState(1_550_000, 10_000, 70_000, 1_500_000, 1_600_000));
        // a video without OP/ED times never offers a skip
        assertTrue(tracker.updateState(0, 0, 0, 0, 1_600_000) instanceof SkipState.IdleState);
        tracker.reset();
        assertEquals(new SkipState.OpeningState(new TimeRange(10_000, 70_000), false),
                tracker.updateState(20_000, 10_000, 70_000, 1_500_000, 1_600_000));
    }

    @Test
    public void buttonCountsDownOnlyForAnUndisturbedAutoSkip() {
        OpEdSkipButtonPolicy policy = new OpEdSkipButtonPolicy();
        TimeRange op = new TimeRange(10_000, 70_000);
        assertEquals(new OpEdSkipButtonPolicy.ButtonResult.ShowButton(true),
                policy.onPlaybackUpdate(op, 20_000, false, true, false, false, false, true, false));
        // Each of the next two calls clears one flag of the countdown case, the fourth or the
        // eighth argument, and the button shows without a countdown.
        assertEquals(new OpEdSkipButtonPolicy.ButtonResult.ShowButton(false),
                policy.onPlaybackUpdate(op, 20_000, false, false, false, false, false, true, false));
        assertEquals(new OpEdSkipButtonPolicy.ButtonResult.ShowButton(false),
                policy.onPlaybackUpdate(op, 20_000, false, true, false, false, false, false, false));
        // With the third and sixth arguments also set, 20s inside the opening leaves the button
        // Unchanged, while 80s, past the 70s end, hides it.
        assertEquals(OpEdSkipButtonPolicy.ButtonResult.Unchanged.INSTANCE,
                policy.onPlaybackUpdate(op, 20_000, true, true, false, true, false, true, false));
        assertEquals(OpEdSkipButtonPolicy.ButtonResult.HideButton.INSTANCE,
                policy.onPlaybackUpdate(op, 80_000, true, true, false, true, false, true, false));
    }

    @Test
    public void continueWatchingEndsAtTheEnding() {
        OpEdSkipDecider decider = new OpEdSkipDecider();
        // With the ending at 1500s of 1600s, position 0 gives None, 60s gives ShowSkip and 1500s,
        // the ending start, gives SkipToEnd.
        assertEquals(OpEdSkipDecider.SkipAction.None.INSTANCE, decider.resolveSkipAction(0, 1_600_000, 1_500_000));
        assertEquals(OpEdSkipDecider.SkipAction.ShowSkip.INSTANCE, decider.resolveSkipAction(60_000, 1_600_000, 1_500_000));
        assertEquals(OpEdSkipDecider.SkipAction.SkipToEnd.INSTANCE, decider.resolveSkipAction(1_500_000, 1_600_000, 1_500_000));
        assertEquals(OpEdSkipDecider.SkipAction.SkipToEnd.INSTANCE, decider.resolveSkipAction(1_600_000, 1_600_000, 0));
    }
}
