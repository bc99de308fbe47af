package com.ixnolin.tools.jalali;

/**
 * A day of the Jalali (Solar Hijri) calendar. Leap years follow the break years of the 33-year
 * cycles, valid from year -61 to 3177; a date is carried to the Gregorian calendar through its
 * Julian day number and back.
 */
public final class JalaliDate {
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097,
            2192, 2262, 2324, 2394, 2456, 3178};

    private final int year;
    private final int month;
    private final int day;

    public JalaliDate(final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * A day that does not exist, such as 1402-07-31 or 30 Esfand of a common year, comes back from
     * the Gregorian round trip as another date.
     */
    public boolean isValid() {
        if (year < BREAKS[0] || year >= BREAKS[BREAKS.length - 1] || month < 1 || month > 12 || day < 1
                || day > 31) {
            return false;
        }
        final int[] roundTrip = fromDayNumber(toDayNumber());
        return roundTrip[0] == year && roundTrip[1] == month && roundTrip[2] == day;
    }

    /** {leap (0 = leap year), Gregorian year of Farvardin 1, its day in March}. */
    private static int[] calendar(final int jy) {
        final int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            final int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ++;
        }
        final int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, gy, 20 + leapJ - leapG};
    }

    private int toDayNumber() {
        final int[] cal = calendar(year);
        return gregorianToDayNumber(cal[1], 3, cal[2]) + (month - 1) * 31 - month / 7 * (month - 7) + day - 1;
    }

    private static int[] fromDayNumber(final int dayNumber) {
        final int gy = gregorianYear(dayNumber);
        int jy = gy - 621;
        final int[] cal = calendar(jy);
        int k = dayNumber - gregorianToDayNumber(gy, 3, cal[2]);
        if (k >= 0) {
            if (k <= 185) {
                return new int[]{jy, 1 + k / 31, k % 31 + 1};
            }
            k -= 186;
        } else {
            jy--;
            k += 179;
            if (cal[0] == 1) {
                k++;
            }
        }
        return new int[]{jy, 7 + k / 30, k % 30 + 1};
    }

    /** Julian day number of a Gregorian date. */
    private static int gregorianToDayNumber(final int gy, final int gm, final int gd) {
        final int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    /** Gregorian year of a Julian day number. */
    private static int gregorianYear(final int dayNumber) {
        int j = 4 * dayNumber + 139361631;
        j += (4 * dayNumber + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        final int i = j % 1461 / 4 * 5 + 308;
        final int gm = i / 153 % 12 + 1;
        return j / 1461 - 100100 + (8 - gm) / 6;
    }
}
