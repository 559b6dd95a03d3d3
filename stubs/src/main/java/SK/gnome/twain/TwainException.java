// Stand-in for the Morena TWAIN library (Gnome SK): a failure reported by a TWAIN source.
package SK.gnome.twain;

import SK.gnome.morena.MorenaException;

public class TwainException extends MorenaException {

    public TwainException(String message) {
        super(message);
    }
}
