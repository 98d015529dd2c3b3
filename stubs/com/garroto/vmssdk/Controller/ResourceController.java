package com.garroto.vmssdk.Controller;

import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.PrePoint;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.VmsStandIn;
import com.garroto.vmssdk.listener.ControlListener;
import com.garroto.vmssdk.util.SDKError;

/**
 * Stand-in for the vendor SDK's PTZ control of one channel: commands are logged in {@link VmsStandIn} for
 * read-back, presets are kept per channel there. Answers on the main thread.
 */
public class ResourceController {
    private Resource mResource;

    public void setResource(Resource resource) {
        mResource = resource;
    }

    public void setChannel(Channel channel) {
    }

    /** dir 0 left, 1 right, 2 down, 3 up, 4-7 diagonals, -1 stop. */
    public void ptzDirectControl(int dir, int step, ControlListener listener) {
        command("direct", dir, step, listener);
    }

    /** cmd 1 plus, 0 minus, -1 stop (also for aperture and zoom). */
    public void ptzFocusControl(int cmd, int step, ControlListener listener) {
        command("focus", cmd, step, listener);
    }

    public void ptzApertureControl(int cmd, int step, ControlListener listener) {
        command("aperture", cmd, step, listener);
    }

    public void ptzScaleControl(int cmd, int step, ControlListener listener) {
        command("scale", cmd, step, listener);
    }

    /** Fills {@code out} with the channel's presets (at most count[0]) and sets count[0] to the number filled. */
    public void ptzQueryPresetPos(PrePoint[] out, int[] count, ControlListener listener) {
        VmsStandIn.Cam cam = cam();
        SDKError result = check(cam);
        if (result == SDKError.OK) {
            synchronized (VmsStandIn.class) {
                int n = Math.min(Math.min(out.length, count[0]), cam.presets.size());
                for (int i = 0; i < n; i++) {
                    PrePoint p = new PrePoint();
                    p.setnPointCode(cam.presets.get(i).getnPointCode());
                    p.setSzPointName(cam.presets.get(i).getSzPointName());
                    out[i] = p;
                }
                count[0] = n;
            }
        }
        answer(result, listener);
    }

    /** Stores the preset; a code that is unset or taken is replaced by the next free one. */
    public void ptzAddPresetPos(PrePoint point, ControlListener listener) {
        VmsStandIn.Cam cam = cam();
        SDKError result = check(cam);
        if (result == SDKError.OK) {
            synchronized (VmsStandIn.class) {
                int max = 0;
                boolean taken = false;
                for (PrePoint p : cam.presets) {
                    max = Math.max(max, p.getnPointCode());
                    taken |= p.getnPointCode() == point.getnPointCode();
                }
                if (taken || point.getnPointCode() <= 0) {
                    point.setnPointCode(max + 1);
                }
                VmsStandIn.addPreset(cam, point.getnPointCode(), point.getSzPointName());
            }
        }
        answer(result, listener);
    }

    public void ptzDelPresetPos(PrePoint point, ControlListener listener) {
        VmsStandIn.Cam cam = cam();
        SDKError result = check(cam);
        if (result == SDKError.OK) {
            synchronized (VmsStandIn.class) {
                result = find(cam, point.getnPointCode()) == null ? SDKError.NoPreset : SDKError.OK;
                cam.presets.remove(find(cam, point.getnPointCode()));
            }
        }
        answer(result, listener);
    }

    public void ptzFrontMoveToPresetPos(int code, ControlListener listener) {
        VmsStandIn.Cam cam = cam();
        SDKError result = check(cam);
        if (result == SDKError.OK) {
            synchronized (VmsStandIn.class) {
                result = find(cam, code) == null ? SDKError.NoPreset : SDKError.OK;
            }
            if (result == SDKError.OK) {
                VmsStandIn.logPtz(cam, "preset", code, 0);
            }
        }
        answer(result, listener);
    }

    private void command(String kind, int cmd, int step, ControlListener listener) {
        VmsStandIn.Cam cam = cam();
        SDKError result = check(cam);
        if (result == SDKError.OK) {
            VmsStandIn.logPtz(cam, kind, cmd, step);
        }
        answer(result, listener);
    }

    private VmsStandIn.Cam cam() {
        return mResource == null ? null : VmsStandIn.cam(mResource.getPuid(), mResource.getIndex());
    }

    private SDKError check(VmsStandIn.Cam cam) {
        if (VmsStandIn.session() == null) {
            return SDKError.NotLoggedIn;
        } else if (cam == null) {
            return SDKError.NoChannel;
        } else if (!cam.has("PTZ")) {
            return SDKError.NoResource;
        }
        return cam.online ? SDKError.OK : SDKError.Offline;
    }

    private static PrePoint find(VmsStandIn.Cam cam, int code) {
        for (PrePoint p : cam.presets) {
            if (p.getnPointCode() == code) {
                return p;
            }
        }
        return null;
    }

    private static void answer(SDKError result, ControlListener listener) {
        VmsStandIn.main(() -> listener.onFinish(result.code()));
    }
}
