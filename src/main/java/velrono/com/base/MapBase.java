/*
 * Wraps a list of DataBate search conditions sent together as one filter.
 */
package velrono.com.base;

import java.util.ArrayList;

/**
 * 查询条件
 */
public class MapBase {
	public ArrayList<DataBate> searchConditionList;
}
