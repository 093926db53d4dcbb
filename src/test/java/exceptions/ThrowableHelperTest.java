package exceptions;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import kotlin.random.Random;

import static org.junit.Assert.*;

public class ThrowableHelperTest {

    @Test
    public void addsSuppressedAndMakesWorkingRandoms() {
        ThrowableHelper helper = new ThrowableHelper();
        Throwable cause = new RuntimeException("cause");
        Exception extra = new IllegalStateException("extra");
        helper.addSuppressedSafely(cause, extra);
        assertArrayEquals(new Throwable[]{extra}, cause.getSuppressed());

        Random random = helper.createRandom();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            int v = random.nextInt(10);
            assertTrue(v >= 0 && v < 10);
            seen.add(v);
        }
        assertEquals(10, seen.size());
        assertNotEquals(helper.createRandom().nextLong(), helper.createRandom().nextLong());
    }
}
