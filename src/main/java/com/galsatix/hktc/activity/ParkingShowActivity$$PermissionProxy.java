/*
 * Routes permission results for request code 1 to the activity: a grant calls
 * requestLocationSuccess and a denial calls requestLocationFailed, while other codes do nothing.
 * needShowRationale returns false for every code, and rationale has an empty body.
 */
package com.galsatix.hktc.activity;

import com.zhy.m.permission.PermissionProxy;

public class ParkingShowActivity$$PermissionProxy implements PermissionProxy<ParkingShowActivity> {
    @Override
    public void grant(ParkingShowActivity target,int requestCode) {
        if(requestCode==1){
            target.requestLocationSuccess();
            return;
        }
    }

    @Override
    public void denied(ParkingShowActivity target,int requestCode) {

        if(requestCode==1){
            target.requestLocationFailed();
            return;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        if(requestCode==1){
            return false;
        }
        return false;
    }

    @Override
    public void rationale(ParkingShowActivity target,int requestCode) {

    }
}
