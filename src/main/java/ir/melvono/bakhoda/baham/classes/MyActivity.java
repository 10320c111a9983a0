/*
 * Holds one entry's id, date, rate, text and type, with a getter and setter for each. It checks
 * nothing, so values are kept exactly as given, null strings included.
 */
package ir.melvono.bakhoda.baham.classes;

/**
 * One karnameh entry: a row of the activities table.
 */
public class MyActivity {

	private int id;
	private String date;
	private int rate;
	private String text;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
