/*
 * Serializable record of one image: its ID, thumbnail and original paths, and a selected flag that
 * starts false.
 */
package com.velrono.student.work.base;

import java.io.Serializable;

/**
 * 图片Item数据类型
 */

public class ImageItem implements Serializable {

	public String imageId;// 图片ID
	public String thumbnailPath;// 存放到sdcard里的路径
	public String imagePath;// 原始图片路径
	public boolean isSelected = false;// 是否选中

}
