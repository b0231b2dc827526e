/*
 * Constants: seven marker strings, seven HTML snippets, and the file name used both for the
 * bundled asset and for the on-device database.
 */
package com.lanteto.abraj.constants;

public class HtmlTags {

    public static final String[] markers = {"<aa>", "</aa>", "<bb>", "</bb>", "<cc>", "</cc>", "<xx>"};

    public static final String[] htmlTags = {"<strong><font color='#000'>", "</font></strong>", "<font color='#000'>", "</font>", "<strong><font color='#000'>", "</font></strong>",
            "<strong><font color='#85aa38'>&#8284;</font></strong>"};

    public static String databaseName = "db_horoscope_3x_crypt.db";
}
