/*
 * A Common constant with an added ischecked flag for selection lists.
 */
package com.velrono.student.user.entity;

import velrono.com.base.Common;

/**
 * 带选中状态的常量（年级、科目等）
 */
public class ClassCommon extends Common {

	private static final long serialVersionUID = 1L;
	/** 是否选中 */
	public boolean ischecked;
}
