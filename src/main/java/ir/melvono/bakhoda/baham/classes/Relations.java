/*
 * Plain record of public fields, left zero or null by the empty constructor.
 */
package ir.melvono.bakhoda.baham.classes;

public class Relations {
	
	public int  IDD;
	public int HeadID;
	public int ActionID;
	public String Fazilat;
	
	public Relations(){
		
	}
}
