package com.galsatix.hktc.activity.surround;

import com.zhy.m.permission.PermissionProxy;

public class MapSurroundFragment$$PermissionProxy implements PermissionProxy<MapSurroundGaoDeFragment>  {

    @Override
    public void grant(MapSurroundGaoDeFragment host, int requestCode) {
        switch (requestCode) {
            case 1:
                host.requestLocationSuccess();
                break;

            default:
                break;
        }
    }

    @Override
    public void denied(MapSurroundGaoDeFragment host, int requestCode) {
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
    public void rationale(MapSurroundGaoDeFragment host, int requestCode) {
        switch (requestCode) {
            case 1:

                break;

            default:
                break;
        }
    }
}
