package device.probe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gesture that HXAntiTool.registerMListener records across calls: the summary values, and
 * the x (moveListX) and y (moveListY) of each move.
 */
public class ProbeState {
    public static final Map<String, String> values = new HashMap<>();
    public static final List<Integer> moveListX = new ArrayList<>();
    public static final List<Integer> moveListY = new ArrayList<>();
}
