/*
 * Room entity for one survey language, holding its code, its order value and the fixed interface
 * strings shown in that language.
 */
package com.jalbedor.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "language_table")
public class Language {

    /**
     * Supplied by the caller rather than generated, so a reinsert with an existing id conflicts
     * unless the table was cleared first.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "code")
    public String code;

    @ColumnInfo(name = "start_text")
    public String startText;

    @ColumnInfo(name = "start_sub_text")
    public String startSubText;

    @ColumnInfo(name = "end_text")
    public String endText;

    @ColumnInfo(name = "yes_text")
    public String yesText;

    @ColumnInfo(name = "no_text")
    public String noText;

    @ColumnInfo(name = "alert_head")
    public String alertHead;

    @ColumnInfo(name = "alert_text")
    public String alertText;

    @ColumnInfo(name = "number_extra_text")
    public String numberExtraText;

    @ColumnInfo(name = "next_text")
    public String nextText;

    @ColumnInfo(name = "skip_text")
    public String skipText;

    @ColumnInfo(name = "footer_text")
    public String footerText;

    /**
     * Stored under the column name order, which Room quotes in the SQL it generates.
     */
    @ColumnInfo(name = "order")
    public int order;

    /**
     * Arguments follow the field order, with order last, so positional callers must keep that
     * sequence.
     */
    public Language(@NonNull int id, String code, String startText, String startSubText, String endText,
                    String yesText, String noText, String alertHead, String alertText,
                    String numberExtraText, String nextText, String skipText, String footerText,
                    int order) {
        this.id = id;
        this.code = code;
        this.startText = startText;
        this.startSubText = startSubText;
        this.endText = endText;
        this.yesText = yesText;
        this.noText = noText;
        this.alertHead = alertHead;
        this.alertText = alertText;
        this.numberExtraText = numberExtraText;
        this.nextText = nextText;
        this.skipText = skipText;
        this.footerText = footerText;
        this.order = order;
    }
}
