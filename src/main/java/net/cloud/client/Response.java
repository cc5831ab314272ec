package net.cloud.client;

/**
 * An error of the server client: a request that failed on its way, or the server's refusal. The
 * refusals callers tell apart are the singletons in {@link Privacy}.
 */
public class Response extends Exception {
    public Response(String message) {
        super(message);
    }

    public Response(Throwable cause) {
        super(cause);
    }
}
