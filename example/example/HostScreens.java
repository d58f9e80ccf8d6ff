package example;

/** The host's screens: the add-server panel and the server tree. */
class HostScreens {
    static void show(String uri, String user, String password) {
        throw new UnsupportedOperationException("not yet");
    }
}
