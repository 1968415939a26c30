// Stand-in for the Baidu Navi SDK's guidance list item (a place along the route the guidance screen lists).
package com.baidu.navisdk.module.pronavi.model;

public class ProNaviItem {
}
