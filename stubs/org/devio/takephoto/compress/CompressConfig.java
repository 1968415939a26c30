/*
 * Stand-in for the TakePhoto library (org.devio.takephoto; not served). There is no camera or gallery here, so
 * every pick ends in takeFail with a message saying so; compression settings, kept only.
 */
package org.devio.takephoto.compress;

public class CompressConfig {
    private final int maxPixel;
    private final int maxSize;

    private CompressConfig(int maxPixel, int maxSize) {
        this.maxPixel = maxPixel;
        this.maxSize = maxSize;
    }

    public static class Builder {
        private int maxPixel = 1200;
        private int maxSize = 100 * 1024;

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxPixel, maxSize);
        }
    }
}
