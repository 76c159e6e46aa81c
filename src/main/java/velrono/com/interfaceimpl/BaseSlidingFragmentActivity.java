/*
 * FragmentActivity base that can wrap the screen in a SlidingMenu: initSlidingMenu must run before
 * setContentView, which then puts the content layout and the menu into one view. Like
 * BaseActivity, it registers itself with HNAppManager for its lifetime.
 */
package velrono.com.interfaceimpl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import velrono.com.slidingmenu.SlidingMenu;
import velrono.com.utils.ImageLoaderOptions;

/**
 * 带侧滑菜单的Activity基类：先 initSlidingMenu(菜单布局) 再 setContentView(内容布局)
 */
public class BaseSlidingFragmentActivity extends FragmentActivity implements BaseInitViewInterface {

	/**
	 * Stays null until initSlidingMenu runs; showMenu needs it to be set.
	 */
	protected SlidingMenu sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoaderOptions.init(this);
		HNAppManager.getAppManager().addActivity(this);
	}

	/**
	 * 设置侧滑菜单的布局
	 */
	public void initSlidingMenu(int layoutId) {
		sm = new SlidingMenu(this);
		sm.setMenu(LayoutInflater.from(this).inflate(layoutId, null));
	}

	/**
	 * 内容和菜单放在同一个SlidingMenu中，菜单中的控件也能用findViewById找到
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (sm == null) {
			super.setContentView(layoutResID);
			return;
		}
		// The content is inflated with sm as the parent for its layout params but is not attached,
		// because setContent adds it.
		sm.setContent(LayoutInflater.from(this).inflate(layoutResID, sm, false));
		super.setContentView(sm);
	}

	public void showMenu() {
		sm.showMenu();
	}

	@Override
	public void initView() {

	}

	@Override
	protected void onDestroy() {
		HNAppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
