/*
 * Callback extending ResultCallback that receives a loaded list of BusCityModel entries.
 */
package app.navigation;

import java.util.List;

import me.taldano.bmap.model.BusCityModel;

import app.track2.ResultCallback;

public interface BusCityListener extends ResultCallback
{
	void onBusCitiesLoaded(List<BusCityModel> data);
}
