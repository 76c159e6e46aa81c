/*
 * Base for plain activities: onCreate makes sure the image loader is set up and registers the
 * activity with HNAppManager, and onDestroy unregisters it so finishAllActivity only sees live
 * screens.
 */
package velrono.com.interfaceimpl;

import android.app.Activity;
import android.os.Bundle;

import velrono.com.utils.ImageLoaderOptions;

/**
 * Activity基类：登记到HNAppManager，子类在super.onCreate之后设置界面
 */
public class BaseActivity extends Activity implements BaseInitViewInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoaderOptions.init(this);
		HNAppManager.getAppManager().addActivity(this);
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
