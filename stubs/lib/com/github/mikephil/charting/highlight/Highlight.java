// Stand-in for MPAndroidChart 2.1.x: a highlighted value, handed to MarkerView.refreshContent. The plain
// chart highlights nothing, so it carries no members.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
