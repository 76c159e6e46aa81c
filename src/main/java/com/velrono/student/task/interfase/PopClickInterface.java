/*
 * Callback for a pop-up item click that reports the clicked parent position.
 */
package com.velrono.student.task.interfase;

public interface PopClickInterface {

	void onPopItemClick(int parentPosition);

}
