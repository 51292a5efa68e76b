/*
 * Pins DateTimeUtils behaviour: parseDateString returns the milliseconds from "/Date(ms)/",
 * ignoring any +hhmm or -hhmm suffix, gives 0 for a plain date, and gives a fixed number for null.
 * ConvertLongToSqlDate writes a form that parses back to the same instant and gives "" for empty
 * or non-numeric text.
 */
package com.pelrenix.htmlwrapper.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void readsTheServersDateFormsAndWritesTheSqlForm() throws Exception {
        assertEquals(1357124343003L, DateTimeUtils.parseDateString("/Date(1357124343003)/"));
        assertEquals(1357124343003L, DateTimeUtils.parseDateString("/Date(1357124343003+0100)/"));
        assertEquals(1357124343003L, DateTimeUtils.parseDateString("/Date(1357124343003-0500)/"));
        assertEquals(0L, DateTimeUtils.parseDateString("2013-01-02"));
        assertEquals(1387369055873L, DateTimeUtils.parseDateString(null));

        String sql = DateTimeUtils.ConvertLongToSqlDate("1357124343003");
        // Parsing the output with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ must give back exactly
        // 1357124343003, so the zone offset is written out.
        assertEquals(1357124343003L, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(sql).getTime());
        assertEquals("", DateTimeUtils.ConvertLongToSqlDate(""));
        assertEquals("", DateTimeUtils.ConvertLongToSqlDate("soon"));
    }
}
