package com.galsatix.hktc.activity.surround;

import com.zhy.m.permission.PermissionProxy;

public class MapSurroundFragment$$PermissionProxy implements PermissionProxy<MapSurroundFragment>  {

    @Override
    public void grant(MapSurroundFragment host, int requestCode) {
        switch (requestCode) {
            case 1:
                host.requestLocationSuccess();
                break;

            default:
                break;
        }
    }

    @Override
    public void denied(MapSurroundFragment host, int requestCode) {
        switch (requestCode) {
            case 1:
                host.requestLocationFailed();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            case 1:
                return false;

        default:
            break;
        }
        return false;
    }

    @Override
    public void rationale(MapSurroundFragment host, int requestCode) {
        switch (requestCode) {
            case 1:

                break;

            default:
                break;
        }
    }
}
