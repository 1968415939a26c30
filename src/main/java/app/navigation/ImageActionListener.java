/*
 * Reports an action on an ImageModel with two flags and its list position.
 */
package app.navigation;

import me.taldano.bmap.model.ImageModel;

public interface ImageActionListener
{
    void onImageAction(ImageModel item, boolean isRead, boolean isDown, int position);
}
