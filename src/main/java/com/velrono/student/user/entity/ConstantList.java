package com.velrono.student.user.entity;

/**
 * 常量列表（只被声明为字段类型，没有成员被用到）
 */
public class ConstantList {
}
