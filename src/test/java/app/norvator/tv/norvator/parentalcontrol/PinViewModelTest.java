/*
 * Tests PinViewModel on its own, with counters passed as the confirm and cancel callbacks so that
 * each submit is counted. The steps run in order on one model. Three characters do not submit, but
 * four do. A PIN is ignored while the lockout flag is set. setRemainingTime drives the m:ss text,
 * and 0 clears the lockout, after which a PIN submits again.
 */
package app.norvator.tv.norvator.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * PinViewModel's own rules: four characters submit at once unless the lockout shows, the
 * countdown reads m:ss, and reaching 0 ends the lockout.
 */
public class PinViewModelTest {

    @Test
    public void fourCharactersSubmitUnlessLockedAndTheCountdownEndsTheLock() {
        AtomicInteger confirmed = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();
        PinViewModel vm = new PinViewModel(PinViewModel.STATE_ENTER_PIN, confirmed::incrementAndGet, cancelled::incrementAndGet);

        vm.setPin("123");
        assertEquals(0, confirmed.get());
        vm.setPin("1234");
        assertEquals(1, confirmed.get());

        vm.setTooManyVisible(true);
        vm.setPin("5678");
        assertEquals("no submit while locked", 1, confirmed.get());
        vm.setRemainingTime(75);
        // 75 seconds is 1 minute and 15 seconds, so the text reads 1:15; the seconds always take
        // two digits, as 0:05 shows.
        assertEquals("1:15", vm.getTime());
        vm.setRemainingTime(60);
        assertEquals("1:00", vm.getTime());
        vm.setRemainingTime(5);
        assertEquals("0:05", vm.getTime());
        assertTrue(vm.isTooManyVisible());
        vm.setRemainingTime(0);
        assertEquals("0:00", vm.getTime());
        assertFalse(vm.isTooManyVisible());

        vm.setPin("5678");
        assertEquals(2, confirmed.get());
        // No step cancels, so the cancel callback never ran.
        assertEquals(0, cancelled.get());
    }
}
