/*
 * Plain record of public fields, all zero or null after the empty constructor.
 */
package ir.melvono.bakhoda.baham.classes;

public class Headlist {
	
	public int AID;
	public String Title;
	public String ContextAr;
	public String ContextFa;
	public String Type;
	
	public Headlist(){
		
	}
}
