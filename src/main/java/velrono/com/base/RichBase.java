/*
 * Holds one blank's number and its answer text, both as strings.
 */
package velrono.com.base;

/**
 * 填空题中一个空：序号和答案
 */
public class RichBase {
	public String num;
	public String answer;
}
