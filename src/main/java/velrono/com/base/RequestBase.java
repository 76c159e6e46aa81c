/*
 * A request shape carrying only a Pagination for paged queries.
 */
package velrono.com.base;

/**
 * 带分页的请求
 */
public class RequestBase {
	public Pagination pagination;
}
