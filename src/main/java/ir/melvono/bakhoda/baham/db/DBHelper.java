/*
 * Prepares a prebuilt SQLite database by copying a bundled asset file into the app's database
 * directory instead of building a schema, since onCreate and onUpgrade are empty. createDataBase
 * chooses between a first copy, a recopy when the stored version is older, or nothing.
 * openDataBase runs that check, then opens the file into a static handle that all instances share.
 * close releases both that handle and the helper's own.
 */
package ir.melvono.bakhoda.baham.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.melvono.bakhoda.baham.tools.ShareData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Set only by openDataBase and closed by close; it stays null until openDataBase has run.
	 */
	static SQLiteDatabase sqliteDataBase; 
	
	/**
	 * checkDataBase, copyDataBase and openDataBase each append DATABASE_NAME to this directory,
	 * which the constructor takes from the context: the helper's own database directory.
	 */
	@SuppressLint("SdCardPath")
	private static String DB_PATH = "/data/data/ir.melvono.bakhoda/databases/";
	private static final String DATABASE_NAME = "khoda.db";	
	private static final int DATABASE_VERSION=2;
	public Context context;
	
	public DBHelper(Context context) {
		super(context,DATABASE_NAME,null, DATABASE_VERSION);
		this.context = context;
		// DB_PATH is static, so each new instance overwrites it for every instance.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) { }

	/**
	 * On the first run this copies the bundled asset and records DBVersion 2. On later runs it
	 * recopies the asset once if the stored DBVersion is below 2, then records 2.
	 */
	public void createDataBase() throws IOException{
				
		boolean databaseExist = checkDataBase();
		
		if(databaseExist){
			
			// The version is stored as a string and defaults to "1" when absent; Integer.valueOf
			// throws NumberFormatException on a non-numeric value.
			int DBVer= Integer.valueOf(ShareData.getData(context, "DBVersion", "1"));
			
			if (DBVer<DATABASE_VERSION){
				DELETE_AND_CREATE_DB();
				ShareData.saveData(context, "DBVersion", String.valueOf(DATABASE_VERSION));}
		
		}else{
			// The helper creates the database file and its directory first, so the
			// FileOutputStream in copyDataBase has a path to overwrite.
			getWritableDatabase();
			copyDataBase();
			ShareData.saveData(context, "DBVersion", String.valueOf(DATABASE_VERSION));
		}
	}

	private void copyDataBase() throws IOException {
		InputStream myInput = context.getAssets().open(DATABASE_NAME);
		String outFileName = DB_PATH + DATABASE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte asset is written
		// as 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close(); 
	}

	public boolean checkDataBase() {		
		File databaseFile = new File(DB_PATH + DATABASE_NAME);
		return databaseFile.exists();
	}

	public void openDataBase() throws SQLException {
		try {
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs even if createDataBase failed, because its IOException is only printed.
		sqliteDataBase = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);		
	}

	@Override
	public synchronized void close() { 
		if(sqliteDataBase != null)
			sqliteDataBase.close();
		super.close();
	}
		
	public Cursor getBasicCategoryDetails() {
		String myPath = "write the query";
		return sqliteDataBase.rawQuery(myPath, null);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {}

	/**
	 * Errors are printed and not rethrown, so createDataBase records the new version even when the
	 * recopy fails.
	 */
	private void DELETE_AND_CREATE_DB(){		
		try {			
			File DBFile = new File(DB_PATH+DATABASE_NAME);
			DBFile.delete();
			copyDataBase();
		} 
		catch (Exception er) {
			er.printStackTrace();
		}
	}
}
