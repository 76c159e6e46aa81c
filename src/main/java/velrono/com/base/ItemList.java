/*
 * One choice of a question: its content, its order number, a client-side selected flag and a
 * correct-answer flag.
 */
package velrono.com.base;

import java.io.Serializable;

/**
 * 选项
 */
public class ItemList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String question_item_content;
	/** 序号 0=A 1=B ... **/
	public int sort_no;
	/** 是否选中（客户端） **/
	public boolean is_open;
	/** 是否正确答案 **/
	public boolean is_right;
}
