package net.mivetix.api;

import b.a.a.c;

public final class ApiResponse {
    boolean success;
    public c body;

    public ApiResponse(String response) {
        // A body that fails to parse is replaced by an empty c instead of throwing.
        try {
            this.body = (c) new b.a.a.a.a_2().a(response);
        } catch (b.a.a.a.b_2 __) {
            this.body = new c();
        }
        // success is only read when no reconnect or update is required
        boolean proceed = !isUnauthorized()
                && !isServiceUnavailable();
        // When the reply is unauthorized or unavailable, success keeps its default of false.
        if (proceed)
            this.success = this.body.a("result", "error").equals("ok");
    }

    /**
     * Status codes are read from http_code; any lookup failure counts as no match.
     */
    public final boolean isUnauthorized() {
        try {
            if (this.body.f("http_code") == 401) return true;
        } catch (Exception __) {
        }
        return false;
    }

    public final boolean isUserDatabaseFull() {
        try {
            if (this.body.f("http_code") == 910) return true;
        } catch (Exception __) {
        }
        return false;
    }

    public final boolean isUserGameFull() {
        try {
            if (this.body.f("http_code") == 920) return true;
        } catch (Exception __) {
        }
        return false;
    }

    public final boolean isServiceUnavailable() {
        try {
            if (this.body.f("http_code") == 900) return true;
        } catch (Exception __) {
        }
        return false;
    }
}
