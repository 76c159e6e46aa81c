package com.velrono.student.myclass.adapter;

import com.velrono.student.view.PinyinComparator;

/**
 * 同学按姓名首字母排列，# 排在最后；同一字母内按拼音排列（与城市的排法相同）
 */
public class UserPinyinComparator extends PinyinComparator {
}
