/*
 * Supplies a tabbed pager's fragments: position 0 is leavestatus and 1 is leaveinfo. The count is
 * the tabCount given by the caller, which must not exceed 2 because other positions return null.
 */
package com.ralrafen.hader.Activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Pagers extends FragmentStatePagerAdapter {

	
	int tabCount;
	Context context;

	public Pagers(FragmentManager fm, int tabCount) {
		super(fm);
		this.tabCount = tabCount;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new leavestatus(context);
		case 1:
			return new leaveinfo(context);
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		return tabCount;
	}
}
