package velrono.com.base;

/**
 * 一个查询条件
 */
public class DataBate {
	public String key;
	public String value;
	/** EQUAL、IN 等 **/
	public String operator;
}
