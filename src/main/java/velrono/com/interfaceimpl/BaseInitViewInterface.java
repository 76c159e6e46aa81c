/*
 * Single hook that the base activities and fragments implement to build their views.
 */
package velrono.com.interfaceimpl;

/**
 * 初始化界面
 */
public interface BaseInitViewInterface {
	void initView();
}
