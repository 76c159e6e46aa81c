/*
 * Holds a page number and a page size, both set at construction.
 */
package velrono.com.base;

/**
 * 分页
 */
public class Pagination {
	/** 页码 **/
	public int pageNo;
	/** 每页条数 **/
	public int numPerPage;

	public Pagination(int pageNo, int numPerPage) {
		this.pageNo = pageNo;
		this.numPerPage = numPerPage;
	}
}
