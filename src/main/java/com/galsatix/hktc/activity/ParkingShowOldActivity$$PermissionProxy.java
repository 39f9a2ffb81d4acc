/*
 * Routes permission results for request code 1 to the activity: a grant calls
 * requestLocationSuccess and a denial calls requestLocationFailed. Other codes do nothing.
 */
package com.galsatix.hktc.activity;

import com.zhy.m.permission.PermissionProxy;

public class ParkingShowOldActivity$$PermissionProxy implements PermissionProxy<ParkingShowOldActivity> {
	
	@Override
	public void grant(ParkingShowOldActivity owner, int requestCode) {
		switch(requestCode) {
			case 1:
				owner.requestLocationSuccess();
				break;
		}
	}
	
	@Override
	public void denied(ParkingShowOldActivity owner, int requestCode) {
		switch(requestCode) {
			case 1:
				owner.requestLocationFailed();
				break;
		}
	}

	/**
	 * Both branches return false, so the library never shows a rationale before asking, and
	 * rationale below is never needed.
	 */
	@Override
    public boolean needShowRationale(int requestCode) {
        switch(requestCode) {
            case 1:
            {
				return false;
			}
            default:
                return false;
        }
	}


	@Override
    public void rationale(final ParkingShowOldActivity owner, int requestCode) {
		switch(requestCode) {
			case 1:
			{
				return;
			}
			default:
				break;
		}
	}
}
