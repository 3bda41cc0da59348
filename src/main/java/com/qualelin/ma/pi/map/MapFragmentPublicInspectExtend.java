/*
 * Adds nothing to MapFragmentPublicInspect; MapFragment embeds this type.
 */
package com.qualelin.ma.pi.map;

public class MapFragmentPublicInspectExtend extends MapFragmentPublicInspect {



}
