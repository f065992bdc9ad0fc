/*
 * Declares no methods; RobotMapView only stores and clears a reference of this type.
 */
package com.mivevo.animation;

public interface MapDataParseListener {}
