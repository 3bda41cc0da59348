package com.qualelin.TV.constants;

/** Display states of a control button. */
public class ShowMode {
    public static final int NORMAL = 0;
    public static final int DOWN = 1;
    public static final int DISABLED = 2;
    public static final int HIDDEN = 3;
}
