/*
 * Extends ResultCallback to deliver one page of ImageModel items along with its page number and
 * page size.
 */
package app.navigation;

import java.util.List;

import me.taldano.bmap.model.ImageModel;

import app.track2.ResultCallback;

public interface ImageListListener extends ResultCallback
{
    void onImagesLoaded(int page, int pageSize, List<ImageModel> data);
}
