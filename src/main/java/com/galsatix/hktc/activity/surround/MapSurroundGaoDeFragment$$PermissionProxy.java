/*
 * Routes runtime-permission results for MapSurroundGaoDeFragment by request code. A grant for code
 * 1 calls requestLocationSuccess, a denial for code 1 calls requestLocationFailed, and every other
 * code is ignored. Code 1 has to match the fragment's REQUECT_CODE_LOCATION. The fragment forwards
 * its results here through MPermissions.onRequestPermissionsResult.
 */
package com.galsatix.hktc.activity.surround;

import com.zhy.m.permission.PermissionProxy;

public class MapSurroundGaoDeFragment$$PermissionProxy implements PermissionProxy<MapSurroundGaoDeFragment> {
    @Override
    public void grant(MapSurroundGaoDeFragment targetFragment, int requestCode) {
        switch (requestCode) {
            case 1:
                targetFragment.requestLocationSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(MapSurroundGaoDeFragment targetFragment, int requestCode) {
        switch (requestCode) {
            case 1:
                targetFragment.requestLocationFailed();
                break;
            default:
                break;
        }
    }

    /**
     * No request code asks for a rationale, so this returns false for every code, and rationale
     * below does nothing for any code.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            default:
                return false;
        }
    }

    @Override
    public void rationale(MapSurroundGaoDeFragment targetFragment, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }
}
