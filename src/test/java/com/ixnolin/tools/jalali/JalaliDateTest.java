/*
 * Checks that JalaliDate.isValid follows month lengths and leap years: month 6 takes day 31, month
 * 7 stops at 30, and day 30 of month 12 holds only in the years the test names as leap.
 */
package com.ixnolin.tools.jalali;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JalaliDateTest {

    @Test
    public void monthLengthsAndLeapYearsDecideValidity() {
        assertTrue(new JalaliDate(1370, 5, 9).isValid());
        assertTrue(new JalaliDate(1402, 6, 31).isValid());
        assertFalse(new JalaliDate(1402, 7, 31).isValid());
        assertTrue(new JalaliDate(1402, 7, 30).isValid());
        // 1399 and 1403 are leap years (Esfand has 30 days), 1402 and 1404 are not
        assertTrue(new JalaliDate(1399, 12, 30).isValid());
        assertTrue(new JalaliDate(1403, 12, 30).isValid());
        assertFalse(new JalaliDate(1402, 12, 30).isValid());
        assertFalse(new JalaliDate(1404, 12, 30).isValid());
        // Month 0 or 13, day 0 and year 9999 are all refused, so the range of each field is
        // checked as well.
        assertFalse(new JalaliDate(1370, 13, 1).isValid());
        assertFalse(new JalaliDate(1370, 0, 10).isValid());
        assertFalse(new JalaliDate(1370, 1, 0).isValid());
        assertFalse(new JalaliDate(9999, 1, 1).isValid());
    }
}
