/*
 * Holds one grid cell's data, which GridAdapter reads.
 */
package com.velrono.student.main.base;

public class GridBase {
    public String grid_msg,grid_txt;
    public Integer image;
    public boolean init=false;
}
