/*
 * Builds ApiResponse from raw bodies: an http_code of 401 or 900 in the body marks unauthorized or
 * service unavailable and leaves success false even with result ok, and a body that is not JSON
 * sets none of the three.
 */
package net.mivetix.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The reply envelope: "result" decides success, "http_code" in the body the special cases. */
public class ApiResponseTest {

    @Test
    public void envelope() {
        ApiResponse unauthorized = new ApiResponse("{\"result\":\"ok\",\"http_code\":401}");
        assertTrue(unauthorized.isUnauthorized());
        assertFalse(unauthorized.success);

        ApiResponse update = new ApiResponse("{\"result\":\"ok\",\"http_code\":900}");
        assertTrue(update.isServiceUnavailable());
        assertFalse(update.success);

        ApiResponse garbage = new ApiResponse("<html>502 Bad Gateway</html>");
        assertFalse(garbage.success || garbage.isUnauthorized() || garbage.isServiceUnavailable());
    }
}
