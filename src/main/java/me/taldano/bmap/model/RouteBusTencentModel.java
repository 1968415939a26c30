package me.taldano.bmap.model;

/**
 * 腾讯地图的一条公交路线（由路线页绘制）
 */
public class RouteBusTencentModel {
}
