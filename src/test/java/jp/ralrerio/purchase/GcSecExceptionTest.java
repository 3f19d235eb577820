/*
 * Checks that GcSecException wraps a GcSecResult: the constructor's code and message come back
 * through getResult and getMessage, and the three-argument form keeps the cause.
 */
package jp.ralrerio.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GcSecExceptionTest {

    @Test
    public void messageAndCodeComeFromResultAndCauseIsKept() {
        GcSecException e = new GcSecException(3, "billing unavailable");
        assertEquals("billing unavailable", e.getMessage());
        assertEquals(3, e.getResult().getResponse());
        assertNull(e.getCause());

        Exception cause = new IllegalStateException();
        assertSame(cause, new GcSecException(6, "error", cause).getCause());
    }
}
