/*
 * Contract for the distance between two instances, which GpsInfoObj returns in metres.
 */
package com.tencent.afc.component.lbs.entity;

/**
 * 该接口定义两实例距离
 * 
 * 
 */
public interface DistanceCalable {
	public double calDistance(DistanceCalable caluable);
}
