package velrono.com.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 题目
 */
public class QuestionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String question_id;
	/** 题型 108000单选 108001多选 108002判断 108003填空 108004简答 108005综合 **/
	public int question_type;
	public String question_content;
	/** 批注 **/
	public String question_note;
	public String question_number;
	/** 选项 **/
	public ArrayList<ItemList> item_list;
	/** 学生的答案 **/
	public StudentAnswerBase student_answer;
	/** 子题 **/
	public ArrayList<QuestionInfo> child_question_list;
	/** 客户端使用：父题下标、子题下标 **/
	public int parentPosition;
	public int childPosition;
}
