/*
 * Holds the colour ints used to theme the survey screens, filled either field by field after the
 * empty constructor or all at once through the full one, and turns hex strings into such ints.
 */
package com.jalbedor;

import android.graphics.Color;

public class ColorHolder {

        public int headerBackground;
        public int headerText;
        public int headerTextAlt;
        public int elemBackground;
        public int elemBackgroundSelected;
        public int elemBorder;

        public int elemText;
        public int elemTextSelected;
        /**
         * Only editText has a default (black) when the empty constructor is used; every other
         * field starts at 0, which Android draws as fully transparent.
         */
        public int editText= Color.BLACK;
        public int lastPageText;
        public int backgroundBox;
        public int progressFill;
        public int progressBackground;
        public int progressText;

        public ColorHolder() {}

    public ColorHolder(int headerBackground, int headerText, int headerTextAlt,
                       int elemBackground, int elemBackgroundSelected, int elemBorder,
                       int elemText, int elemTextSelected, int editText, int lastPageText,
                       int backgroundBox, int progressFill, int progressBackground, int progressText) {

        this.headerBackground = headerBackground;
        this.headerText = headerText;
        this.headerTextAlt = headerTextAlt;
        this.elemBackground = elemBackground;
        this.elemBackgroundSelected = elemBackgroundSelected;
        this.elemBorder = elemBorder;
        this.elemText = elemText;
        this.elemTextSelected = elemTextSelected;
        this.editText = editText;
        this.lastPageText = lastPageText;
        this.backgroundBox = backgroundBox;
        this.progressFill = progressFill;
        this.progressBackground = progressBackground;
        this.progressText = progressText;
    }

    /**
     * An empty string gives 0 (transparent), and a missing leading # is added, so "FF0000" and
     * "#FF0000" parse alike; Color.parseColor throws IllegalArgumentException on an unknown
     * string, and a null s fails at isEmpty.
     */
    public static int stringToColor(String s) {
        if(s.isEmpty()){
            return 0;
        }
        if(s.charAt(0) != '#') {
            s = "#" + s;
        }
        return Color.parseColor(s);
    }
}
