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
			leavestatus leave = new leavestatus(context);
			return leave;
		case 1:
			leaveinfo tracker_Device = new leaveinfo(context);
			return tracker_Device;
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		return tabCount;
	}
}
