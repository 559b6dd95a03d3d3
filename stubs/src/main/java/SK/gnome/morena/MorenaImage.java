// Stand-in for the Morena TWAIN library (Gnome SK): the image a source acquires, as an image producer.
package SK.gnome.morena;

import SK.gnome.twain.TwainSource;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class MorenaImage implements ImageProducer {

    private final ImageProducer producer;

    /**
     * Acquires the source's next page.
     */
    public MorenaImage(TwainSource source) throws MorenaException {
        producer = source.acquire().getSource();
    }

    @Override
    public void addConsumer(ImageConsumer ic) {
        producer.addConsumer(ic);
    }

    @Override
    public boolean isConsumer(ImageConsumer ic) {
        return producer.isConsumer(ic);
    }

    @Override
    public void removeConsumer(ImageConsumer ic) {
        producer.removeConsumer(ic);
    }

    @Override
    public void startProduction(ImageConsumer ic) {
        producer.startProduction(ic);
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        producer.requestTopDownLeftRightResend(ic);
    }
}
