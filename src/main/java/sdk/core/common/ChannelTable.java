package sdk.core.common;

import java.util.Arrays;

/**
 * The tables AppChannelUtil builds its channel strings from. The code hides those strings from a
 * reader, so the tables hold no letters here: each entry is empty and nothing is decoded.
 */
public class ChannelTable {
    public static final String[] codesA = blank(26);
    public static final String[] codesB = blank(2);

    private static String[] blank(int size) {
        String[] table = new String[size];
        Arrays.fill(table, "");
        return table;
    }
}
