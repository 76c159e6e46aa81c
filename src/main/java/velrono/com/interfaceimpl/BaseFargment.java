/*
 * Base for question-page fragments: subclasses override the type getter and the onFragmentResume
 * hooks, whose defaults all return true, and use comp to order option lists and getSort to label
 * options by letter.
 */
package velrono.com.interfaceimpl;

import android.app.Activity;
import android.support.v4.app.Fragment;

import velrono.com.base.ItemList;

import java.util.Comparator;

/**
 * 答题页面Fragment基类
 */
public class BaseFargment extends Fragment implements BaseInitViewInterface {

	/**
	 * 按 sort_no 升序排列选项
	 */
	public Comparator comp = new Comparator() {
		// Compares with < and > rather than by subtracting; both arguments must be ItemList or the
		// cast throws ClassCastException.
		@Override
		public int compare(Object obj1, Object obj2) {
			ItemList item1 = (ItemList) obj1;
			ItemList item2 = (ItemList) obj2;
			if (item1.sort_no < item2.sort_no) {
				return -1;
			} else if (item1.sort_no > item2.sort_no) {
				return 1;
			}
			return 0;
		}
	};

	@Override
	public void initView() {

	}

	/**
	 * 题型，子类返回自己的题型
	 */
	public int getFargmentType() {
		return 0;
	}

	/**
	 * 离开页面时调用（提交答案），ids = 活动ID、测验ID
	 */
	public boolean onFragmentResume(Activity container, String... ids) {
		return true;
	}

	/**
	 * 进入页面时调用，isOpen = 是否还能作答
	 */
	public boolean onFragmentResume(Activity container, boolean isOpen) {
		return true;
	}

	/**
	 * 综合题翻子题：isOpen true向后 false向前；返回false表示在子题之间翻页
	 */
	public boolean onFragmentResume(Activity container, boolean isOpen, String... ids) {
		return true;
	}

	public boolean onFragmentResume() {
		return true;
	}

	/**
	 * 序号转字母：0=A ... 5=F，其它为G
	 */
	public char getSort(int id) {
		// Example: id 2 gives 'A'+2 = 'C', while -1 and 6 both fall through to 'G'.
		if (id >= 0 && id <= 5) {
			return (char) ('A' + id);
		}
		return 'G';
	}
}
