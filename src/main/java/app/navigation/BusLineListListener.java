/*
 * Extends ResultCallback with one method that receives a list of VipProduct.
 */
package app.navigation;

import java.util.List;

import app.track2.ResultCallback;

import app.model.VipProduct;

public interface BusLineListListener extends ResultCallback
{
    void onBusLinesLoaded(List<VipProduct> data);
}
