/*
 * One shared constant as an id-value pair, plus its parent ids in one comma-separated string.
 */
package velrono.com.base;

import java.io.Serializable;

/**
 * 公共常量（省市区、年级、科目等）
 */
public class Common implements Serializable {
	private static final long serialVersionUID = 1L;
	public String constant_id;
	public String constant_value;
	/** 上级ID，多个用逗号分隔 **/
	public String parent_ids;
}
