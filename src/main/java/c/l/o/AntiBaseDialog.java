/*
 * Makes a Dialog that records touch gestures the same way the activity base class does, active
 * only while HXAntiTool.getCkFlag() is true. A DOWN stores the start point, MOVEs add their points
 * to lists, and an UP builds a string map of the path, the end point, pointer data and
 * input-device details. That map goes to whatever listener the subclass returns from
 * getMoveCallBack, and then the gesture state is reset.
 */
package c.l.o;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AntiBaseDialog extends Dialog {


    /**
     * Subclasses supply the listener. It may return null to turn off delivery, and it is looked up
     * again on every ACTION_UP.
     */
    public abstract AntiBaseActivity.MoveCallBack getMoveCallBack();

    /**
     * Raw X and Y of each move, kept in parallel so that matching indexes form one point.
     */
    private List<Integer> moveListX = new ArrayList<>();
    private List<Integer> moveListY = new ArrayList<>();

    /**
     * One map is shared across gestures and emptied after each UP or CANCEL.
     */
    private HashMap<String, String> bdMap = new HashMap<>();

    public AntiBaseDialog(Context context) {
        super(context);
    }

    public AntiBaseDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (HXAntiTool.getCkFlag()) {
            // The raw action value is matched, so extra-finger pointer events fall into the
            // default branch and are not recorded.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int adx = (int) ev.getRawX();
                    int ady = (int) ev.getRawY();
                    bdMap.put("adx", Integer.toString(adx));
                    bdMap.put("ady", Integer.toString(ady));
                    break;
                case MotionEvent.ACTION_MOVE:
                    int mx = (int) ev.getRawX();
                    int my = (int) ev.getRawY();
                    // Move points build up until ACTION_UP or ACTION_CANCEL, and then they are
                    // cleared together with the map.
                    moveListX.add(mx);
                    moveListY.add(my);
                    break;
                case MotionEvent.ACTION_UP:
                    // Move points are serialised as JSON array text, and an UP with no moves
                    // records "[]".
                    bdMap.put("amx", JSONArray.parseArray(JSON.toJSONString(moveListX)).toString());
                    bdMap.put("amy", JSONArray.parseArray(JSON.toJSONString(moveListY)).toString());
                    int aux = (int) ev.getRawX();
                    int auy = (int) ev.getRawY();
                    bdMap.put("aux", Integer.toString(aux));
                    bdMap.put("auy", Integer.toString(auy));
                    bdMap.put("timestamp", "" + System.currentTimeMillis());
                    // Tool type and touch major or minor come from the pointer that caused this
                    // action, guarded by API level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        int index = ev.getActionIndex();
                        bdMap.put("tool_type", "" + ev.getToolType(index));
                        bdMap.put("major", "" + ev.getTouchMajor(index));
                        bdMap.put("minor", "" + ev.getTouchMinor(index));
                    }
                    bdMap.put("touch_deviceId", "" + ev.getDeviceId());
                    bdMap.put("touch_source", "" + ev.getSource());
                    bdMap.put("touch_size", "" + ev.getSize());
                    bdMap.put("touch_pressure", "" + ev.getPressure());
                    bdMap.put("touch_orientation", "" + ev.getOrientation());
                    try {
                        // Device lookups may fail. A missing device gives "NULL", and an exception
                        // gives "Error" for inputdevice_id, while the fields already set stay in
                        // the map.
                        InputDevice device = ev.getDevice();
                        if (device == null)
                            bdMap.put("inputdevice_id", "NULL");
                        else {
                            // Semicolon-joined device identity in the order name, id, descriptor,
                            // vendor id and product id.
                            bdMap.put("inputdevice_id", String.format("%s;%d;%s;%d;%d",
                                    device.getName(), device.getId(), device.getDescriptor(),
                                    device.getVendorId(), device.getProductId()));
                            bdMap.put("inputdevice_info", String.format("%d;%d",
                                    device.getSources(), device.getKeyboardType()));
                            KeyCharacterMap map = device.getKeyCharacterMap();
                            if (map == null)
                                bdMap.put("key_character_info", "NULL");
                            else
                                bdMap.put("key_character_info", String.format("%d;%d;%d",
                                        map.getKeyboardType(),
                                        map.getModifierBehavior(),
                                        map.describeContents()));
                            // Looks up touch major, touch minor, size, pressure and orientation.
                            // An axis the device lacks is written as -6.
                            InputDevice.MotionRange range4 = device.getMotionRange(MotionEvent.AXIS_TOUCH_MAJOR);
                            InputDevice.MotionRange range5 = device.getMotionRange(MotionEvent.AXIS_TOUCH_MINOR);
                            InputDevice.MotionRange range3 = device.getMotionRange(MotionEvent.AXIS_SIZE);
                            InputDevice.MotionRange range2 = device.getMotionRange(MotionEvent.AXIS_PRESSURE);
                            InputDevice.MotionRange range8 = device.getMotionRange(MotionEvent.AXIS_ORIENTATION);
                            float range4Min = range4 == null ? -6 : range4.getMin();
                            float range4Max = range4 == null ? -6 : range4.getMax();
                            float range5Min = range5 == null ? -6 : range5.getMin();
                            float range5Max = range5 == null ? -6 : range5.getMax();
                            float range3Min = range3 == null ? -6 : range3.getMin();
                            float range3Max = range3 == null ? -6 : range3.getMax();
                            float range2Min = range2 == null ? -6 : range2.getMin();
                            float range2Max = range2 == null ? -6 : range2.getMax();
                            float range8Min = range8 == null ? -6 : range8.getMin();
                            float range8Max = range8 == null ? -6 : range8.getMax();
                            // Writes ten numbers, the min then the max of each axis in the order
                            // above, with two decimals each.
                            bdMap.put("axis_info", String.format("%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f",
                                    range4Min, range4Max, range5Min, range5Max,
                                    range3Min, range3Max, range2Min, range2Max,
                                    range8Min, range8Max));
                        }
                    } catch (Exception e) {
                        bdMap.put("inputdevice_id", "Error");
                    }

                    // getMoveCallBack() is called twice here, so an override should return the
                    // same non-null listener both times.
                    if (getMoveCallBack() != null) {
                        getMoveCallBack().onMoveCallBack(bdMap);
                    }
                    // The reset comes after delivery, so the listener must copy any entries it
                    // wants to keep.
                    moveListX.clear();
                    moveListY.clear();
                    bdMap.clear();
                    break;
                // A cancelled gesture is dropped without any callback.
                case MotionEvent.ACTION_CANCEL:
                    moveListX.clear();
                    moveListY.clear();
                    bdMap.clear();
                    break;
                default:
                    break;
            }
        }

        // Recording never consumes the event, so dialog dispatch always carries on as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A separate nested type with the same method as AntiBaseActivity.MoveCallBack.
     * getMoveCallBack returns the activity's version, not this one.
     */
    public interface MoveCallBack {
        void onMoveCallBack(Map<String, String> map);
    }
}
