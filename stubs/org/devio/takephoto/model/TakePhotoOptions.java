/*
 * Stand-in for the TakePhoto library (org.devio.takephoto; not served). There is no camera or gallery here, so
 * every pick ends in takeFail with a message saying so; picking settings, kept only.
 */
package org.devio.takephoto.model;

public class TakePhotoOptions {
    private final boolean withOwnGallery;

    private TakePhotoOptions(boolean withOwnGallery) {
        this.withOwnGallery = withOwnGallery;
    }

    public static class Builder {
        private boolean withOwnGallery;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            this.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(withOwnGallery);
        }
    }
}
