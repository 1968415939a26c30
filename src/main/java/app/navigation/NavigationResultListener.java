/*
 * Single-method callback, not a ResultCallback, that delivers one ConfigModel.
 */
package app.navigation;

import app.model.ConfigModel;

public interface NavigationResultListener
{
    void onNavigationResult(ConfigModel config);
}
