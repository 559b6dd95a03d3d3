// Stand-in for the Morena TWAIN library (Gnome SK): the library's session with the TWAIN manager.
package SK.gnome.morena;

import SK.gnome.twain.TwainManager;

public final class Morena {

    private Morena() {
    }

    /**
     * Ends the session: the sources opened in it are closed.
     */
    public static void close() {
        TwainManager.closeSources();
    }
}
