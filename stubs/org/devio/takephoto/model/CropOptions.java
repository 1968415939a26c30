/*
 * Stand-in for the TakePhoto library (org.devio.takephoto; not served). There is no camera or gallery here, so
 * every pick ends in takeFail with a message saying so; crop settings, kept only.
 */
package org.devio.takephoto.model;

public class CropOptions {
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;
    private final boolean withOwnCrop;

    private CropOptions(Builder b) {
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
        withOwnCrop = b.withOwnCrop;
    }

    public static class Builder {
        private int aspectX;
        private int aspectY;
        private int outputX;
        private int outputY;
        private boolean withOwnCrop;

        public Builder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            this.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return new CropOptions(this);
        }
    }
}
