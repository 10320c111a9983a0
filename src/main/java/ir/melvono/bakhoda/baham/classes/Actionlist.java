/*
 * Mutable record of public fields; the empty constructor leaves the ints at zero and the strings
 * null until they are assigned.
 */
package ir.melvono.bakhoda.baham.classes;

public class Actionlist {
	
	public int HID;
	public String Title;
	public String StartTime;
	public String EndTime;
	public String TimeType;
	public int NDay;
	public int NMonth;
	public int AlarmType;
	
	public Actionlist(){
		
	}
}
