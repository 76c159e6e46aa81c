/*
 * Serializable request data combining knowledge ids, a level and a list of ConditionInfo
 * type-and-count entries.
 */
package com.velrono.student.question.base;

import java.io.Serializable;
import java.util.List;

public class IntelligentQuestion  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String knowledge_ids; // 知识点编号
	public String level; // 难易度
	public List<ConditionInfo> condition_list; // 连续排列题型数目
}
