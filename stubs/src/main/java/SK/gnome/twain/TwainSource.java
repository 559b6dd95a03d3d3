// Stand-in for the Morena TWAIN library (Gnome SK): a scanner, feeding the image files of its directory page by page.
package SK.gnome.twain;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class TwainSource {

    private final File directory;

    private int next;

    private int resolution = 300;

    private BufferedImage last;

    private boolean visible = true;

    private boolean indicators = true;

    private boolean maskBadValue;

    private int behaviorMask = -1;

    TwainSource(File directory) {
        this.directory = directory;
    }

    private File[] pages() {
        File[] pages = directory.listFiles(File::isFile);
        if (pages == null) {
            return new File[0];
        }
        Arrays.sort(pages);
        return pages;
    }

    public BufferedImage acquire() throws TwainException {
        File[] pages = pages();
        if (next >= pages.length) {
            throw new TwainException("No paper in the feeder of " + this);
        }
        try {
            last = ImageIO.read(pages[next++]);
        } catch (IOException e) {
            throw new TwainException(e.getMessage());
        }
        if (last == null) {
            throw new TwainException("Not an image: " + pages[next - 1].getName());
        }
        return last;
    }

    public boolean hasMoreImages() throws TwainException {
        return next < pages().length;
    }

    /**
     * Width of the image acquired, in millimetres at the source's resolution.
     */
    public int getActualImageWidth() throws TwainException {
        return millimetres(acquired().getWidth());
    }

    public int getActualImageLength() throws TwainException {
        return millimetres(acquired().getHeight());
    }

    private BufferedImage acquired() throws TwainException {
        if (last == null) {
            BufferedImage image = acquire();
            next--;
            return image;
        }
        return last;
    }

    private int millimetres(int pixels) {
        return Math.round(pixels * 25.4f / resolution);
    }

    public void setResolution(int resolution) throws TwainException {
        if (resolution <= 0 && !maskBadValue) {
            throw new TwainException("Bad resolution " + resolution);
        }
        if (resolution > 0) {
            this.resolution = resolution;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIndicators(boolean indicators) {
        this.indicators = indicators;
    }

    public void maskBadValueException(boolean mask) {
        this.maskBadValue = mask;
    }

    public void setBehaviorMask(int behaviorMask) {
        this.behaviorMask = behaviorMask;
    }

    @Override
    public String toString() {
        return directory.getName();
    }
}
