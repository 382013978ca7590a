/*
 * Score record whose dateline getter formats the raw timestamp through Tools.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;

public class SpicyBeansDetail implements Serializable {
    public static final long serialVersionUID = 1L;
    public String dateline;
    public String score;
    public String desc;

    /**
     * Parses dateline as a long and passes it to Tools.getDiffByTimeStampString. Null or empty
     * values are returned unchanged. A non-numeric value throws NumberFormatException, which is
     * not caught here.
     */
    public String getDateline() {
        if (!TextUtils.isEmpty(dateline)) {
            return Tools.getDiffByTimeStampString(Long.parseLong(dateline));
        }
        return dateline;
    }
}
