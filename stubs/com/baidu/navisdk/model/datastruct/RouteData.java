// Stand-in for the Baidu Navi SDK's route data struct (a route the guidance screen lists).
package com.baidu.navisdk.model.datastruct;

public class RouteData {
}
