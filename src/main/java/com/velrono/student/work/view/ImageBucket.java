/*
 * Plain holder pairing a bucket name with its ImageItem list and a separate count.
 */
package com.velrono.student.work.view;

import com.velrono.student.work.base.ImageItem;

import java.util.List;

/**
 * 图片分类Bucket
 *
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
