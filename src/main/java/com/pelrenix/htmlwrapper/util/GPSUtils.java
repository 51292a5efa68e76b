package com.pelrenix.htmlwrapper.util;

public class GPSUtils {

	/**
	 * A position as latitude and longitude in degrees.
	 */
	public static class LatLng {
		/**
		 * Neither value is range-checked.
		 */
		public final double lat;
		/**
		 * Final fields: a position never changes once built.
		 */
		public final double lon;

		public LatLng(double lat, double lon) {
			this.lat = lat;
			this.lon = lon;
		}
	}
}
