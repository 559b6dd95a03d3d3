// Stand-in for the Morena TWAIN library (Gnome SK): a failure of the scanning library.
package SK.gnome.morena;

public class MorenaException extends Exception {

    public MorenaException(String message) {
        super(message);
    }
}
