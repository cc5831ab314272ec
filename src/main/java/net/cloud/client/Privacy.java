package net.cloud.client;

/**
 * The client's shared state: the server config, the signed-in account and the errors callers
 * compare by identity.
 */
public final class Privacy {
    public static final ServerConfig config = new ServerConfig();

    /** The signed-in account; null when signed out. */
    public static AccountService account;

    /** Sign-in refused: unknown user or wrong password. */
    public static final Response INVALID_CREDENTIALS = new Response("invalid credentials");
    /** The server no longer serves this app version. */
    public static final Response NEED_UPDATE = new Response("update required");
    public static final Response ERROR_GENERIC = new Response("request refused");
    /** A personal database or game limit was reached. */
    public static final Response ERROR_CAPACITY = new Response("capacity reached");

    private Privacy() {
    }
}
