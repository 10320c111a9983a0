/*
 * Plain record that Gson fills from a JSON response in ShariiFragment; its fields are then copied
 * into owghat table rows.
 */
package ir.melvono.bakhoda.baham.classes;

public class Owghat {
	
	public int CityID;
	public int DayNumber;
	public String DateFa;
	public String DateEn;
	public String Sobh;
	public String Tolu;
	public String Zohr;
	public String Ghorub;
	public String Maghreb;
	public String NimeShab;
	public String Gheble;
	
	public Owghat(){
		
	}
}
