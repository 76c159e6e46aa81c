package com.velrono.student.myreprot.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * Gets the number of items in the wheel
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets an item
     * 
     * @param index
     *            the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets an the maximum length of items
     * 
     * @return the maximum length of items
     */
    public int getMaximumLength();
}
