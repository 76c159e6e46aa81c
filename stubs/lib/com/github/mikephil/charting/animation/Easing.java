// Stand-in for MPAndroidChart 2.1.x: the easing options of chart animations. Only the option the app names.
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuart
	}
}
