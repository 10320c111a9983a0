package ir.melvono.bakhoda.baham.tools;

/**
 * Date fields shared by the screens and widgets. MainActivity sets all four on each onCreate; the
 * widgets recompute the first three.
 */
public class Public_Data {
	/** Today's Gregorian date, yyyy-MM-dd, as the owghat DateEn column holds it. */
	public static String Today_Miladi;
	/** Today's calibrated Islamic month and day, MM-dd, compared with xstarttime and xendtime. */
	public static String Todat_Month;
	/** Today's calibrated Islamic date for display: day, month name and year. */
	public static String Today;
	/** Today's Persian date, yyyy/MM/dd, stored as A_Date of karnameh entries. */
	public static String DateFa;
}
