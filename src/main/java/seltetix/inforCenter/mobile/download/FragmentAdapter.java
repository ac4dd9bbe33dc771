/*
 * A ViewPager adapter serving fragments from the list given at construction, one page per element
 * in list order. The list is held rather than copied, so later changes to it show in getCount and
 * getItem.
 */
package seltetix.inforcenter.mobile.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 下载页面ViewPager的适配器：下载中、已完成两页
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentsList;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
