// Stands in for WhirlyGlobe-Maply's MarkerInfo: marker options (the defaults).
package com.mousebird.maply;

public class MarkerInfo {
}
