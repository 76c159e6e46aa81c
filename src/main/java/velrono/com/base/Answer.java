/*
 * One answer entry: an order number, its content text and a right flag.
 */
package velrono.com.base;

import java.io.Serializable;

/**
 * 一条答案：选择题为选项序号，填空题为空的序号
 */
public class Answer implements Serializable {
	private static final long serialVersionUID = 1L;
	public int sort_no;
	public String answer_content;
	public boolean is_right;
}
