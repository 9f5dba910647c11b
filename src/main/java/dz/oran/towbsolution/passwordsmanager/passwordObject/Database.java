/*
 * Stores password entries in an SQLite database with three tables: live entries, their change
 * history and removed entries. Every text field passes through the nested AESEncryption helper on
 * each insert or update and back through it on each read, so callers only ever handle plaintext
 * objects. AESEncryption's key and vector come from MainActivity once, when that helper first
 * initializes, and every encrypt and decrypt call shares them. The three export methods read the
 * live table and write its decrypted description, contact and password fields to a spreadsheet,
 * CSV or text file under external storage.
 */
package dz.oran.towbsolution.passwordsmanager.passwordObject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import dz.oran.towbsolution.passwordsmanager.MainActivity;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.HistoricPassword;
import dz.oran.towbsolution.passwordsmanager.passwordObject.basic_objects.ItemPassword;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import ru.taltenia.encoder.Encoder;
import ru.taltenia.encoder.methods.AES;

public class Database  extends SQLiteOpenHelper
{
    /**
     * The constructor opens this file at schema version 11.
     */
    public static final String DATABASE_NAME = "Passwords.db";
    public static final String TABLE_PASSWORD = "password_table";
    public static final String TABLE_HISTORIC = "historic_table";
    public static final String TABLE_DELETED = "deleted_table";
    
    /**
     * The three tables share these names, but NewPassword, ModificationDate and ExternalID (COL_6
     * to COL_8) exist only in the historic table.
     */
    public static final String  COL_1 = "ID";
    public static final String  COL_2 = "DESCRIPTION";
    public static final String  COL_3 = "EMAIL";
    public static final String  COL_4 = "PASSWORD";
    public static final String  COL_5 = "DATE";
    public static final String  COL_6 = "NewPassword";
    public static final String  COL_7 = "ModificationDate";
    public static final String  COL_8 = "ExternalID";
    public static final String  COL_9 = "COLOR";
    Context context;

    public Database(Context context)
    {
        // Raising this version makes Android call onUpgrade on existing installs, which drops
        // every table along with its data.
        super(context, DATABASE_NAME, null, 11);
        this.context = context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // The live and deleted tables have the same layout, so both map to ItemPassword. Text
        // columns hold ciphertext strings, and COLOR is a plain integer.
        String CreateTABLE_PASSWORD =  "create table " + TABLE_PASSWORD+" (ID INTEGER PRIMARY KEY AUTOINCREMENT,DESCRIPTION TEXT,EMAIL TEXT,PASSWORD TEXT,DATE TEXT,COLOR INTEGER)";
        // Beyond the shared columns, each history row stores a second password, a modification
        // date and an ExternalID integer.
        String CreateTABLE_HISTORIC =  "create table " + TABLE_HISTORIC+" (ID INTEGER PRIMARY KEY AUTOINCREMENT,DESCRIPTION TEXT,EMAIL TEXT,PASSWORD TEXT,DATE TEXT,NewPassword TEXT,ModificationDate TEXT,ExternalID INTEGER,COLOR INTEGER)";
        String CreateTABLE_DELETED =  "create table " + TABLE_DELETED+" (ID INTEGER PRIMARY KEY AUTOINCREMENT,DESCRIPTION TEXT,EMAIL TEXT,PASSWORD TEXT,DATE TEXT,COLOR INTEGER)";
        sqLiteDatabase.execSQL(CreateTABLE_PASSWORD);
        sqLiteDatabase.execSQL(CreateTABLE_HISTORIC);
        sqLiteDatabase.execSQL(CreateTABLE_DELETED);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        // The drop happens whatever oldVersion is, so an upgrade empties all three tables before
        // onCreate rebuilds them.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABLE_PASSWORD);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABLE_HISTORIC);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABLE_DELETED);
        onCreate(sqLiteDatabase);
    }
    
    
    /**
     * ADD A NEW ITEM PASSWORD TO THE TABLE PASSWORD
     */
    public void insertNewPassword(ItemPassword itemPassword)
    {
        // ID is left out of the values, so AUTOINCREMENT assigns a new one and the item's own id
        // is ignored.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, AESEncryption.EncryptMethod(itemPassword.getDescription()));
        contentValues.put(COL_3, AESEncryption.EncryptMethod(itemPassword.getMailPhone()));
        contentValues.put(COL_4, AESEncryption.EncryptMethod(itemPassword.getPassword()));
        contentValues.put(COL_5, AESEncryption.EncryptMethod(itemPassword.getAddedDate()));
        // The colour code is stored as a plain integer, not encrypted.
        contentValues.put(COL_9, itemPassword.getColorCode());
        
        // insert returns the new row id, or -1 on failure, and that result is discarded here.
        database.insert(TABLE_PASSWORD,null,contentValues);
    }
    
    
    /**
     * GET ALL DATA TABLE PASSWORD
     */
    public ArrayList<ItemPassword> getAllDataTABLE_PASSWORD()
    {
        // Columns are looked up by name, so their order in the table does not matter. Each text
        // column is decrypted with the same key and vector used on insert.
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("select * from " + TABLE_PASSWORD, null);
        ArrayList<ItemPassword> itemPasswordList = new ArrayList<>();
        // An empty table gives an empty list, which the export methods use as their signal to
        // write nothing.
        while (res.moveToNext())
        {
            itemPasswordList.add(new ItemPassword(
                    res.getInt(res.getColumnIndex(COL_1)),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_2))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_3))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_4))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_5))),
                    res.getInt(res.getColumnIndex(COL_9))
            ));
        }
        res.close();
        return itemPasswordList;
    }
    
    /**
     * All four text fields are re-encrypted and overwrite the row whose ID matches getIdPassword.
     */
    public boolean updateDataTABLE_PASSWORD( ItemPassword itemPassword)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Log.e("DATABASE.CLASS","ERROR");
        
        contentValues.put(COL_2, AESEncryption.EncryptMethod(itemPassword.getDescription()));
        contentValues.put(COL_3, AESEncryption.EncryptMethod(itemPassword.getMailPhone()));
        contentValues.put(COL_4, AESEncryption.EncryptMethod(itemPassword.getPassword()));
        contentValues.put(COL_5, AESEncryption.EncryptMethod(itemPassword.getAddedDate()));
        contentValues.put(COL_9, itemPassword.getColorCode());
        long l = db.update(TABLE_PASSWORD, contentValues, COL_1 + " = " + itemPassword.getIdPassword(), null);
        // This returns true when at least one row changed, and false when no row has that id.
        return l > 0;
    }
    
    public Integer deleteDataTABLE_PASSWORD( int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a string argument. The result is the number of rows removed, which is
        // 0 when the id is absent.
        return db.delete(TABLE_PASSWORD, "ID = ?", new String[]{id + ""});
    }
    
    
    /**
     * TABLE HISTORIC
     */
    public void insertNewHistoricPassword(HistoricPassword historicPassword)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, AESEncryption.EncryptMethod(historicPassword.getDescription()));
        contentValues.put(COL_3, AESEncryption.EncryptMethod(historicPassword.getMailPhone()));
        contentValues.put(COL_4, AESEncryption.EncryptMethod(historicPassword.getPassword()));
        contentValues.put(COL_5, AESEncryption.EncryptMethod(historicPassword.getAddedDate()));
        // The NewPassword column receives getOldPassword(), and getAllDataTABLE_HISTORIC passes it
        // back into the constructor as the sixth argument.
        contentValues.put(COL_6, AESEncryption.EncryptMethod(historicPassword.getOldPassword()));
        contentValues.put(COL_7, AESEncryption.EncryptMethod(historicPassword.getModificationDate()));
        // ExternalID and COLOR are stored as plain integers, without encryption.
        contentValues.put(COL_8, historicPassword.getExternalId());
        contentValues.put(COL_9, historicPassword.getColorCode());
        database.insert(TABLE_HISTORIC,null,contentValues);
    }
    
    public ArrayList<HistoricPassword> getAllDataTABLE_HISTORIC()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_HISTORIC, null);
        ArrayList<HistoricPassword> historicPasswords = new ArrayList<>();
        while (res.moveToNext())
        {
            // The arguments are, in order: id, the four decrypted shared fields, decrypted
            // NewPassword, COLOR, decrypted ModificationDate, ExternalID, and COLOR once more.
            historicPasswords.add(new HistoricPassword(
                    res.getInt(res.getColumnIndex(COL_1)),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_2))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_3))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_4))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_5))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_6))),
                    res.getInt(res.getColumnIndex(COL_9)),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_7))),
                    res.getInt(res.getColumnIndex(COL_8)),
                    res.getInt(res.getColumnIndex(COL_9))
            ));
        }
        res.close();
        return historicPasswords;
    }
    
    public Integer deleteDataTABLE_HISTORIC( int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // This deletes one history row by its own ID and returns how many rows went, which is 0 or
        // 1 because ID is the primary key.
        return db.delete(TABLE_HISTORIC, "ID = ?", new String[]{id + ""});
    }
    
    
    /**
     * TABLE DELETED
     */
    
    public Integer deleteDataTABLE_DELETED( int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The deleted table's IDs are its own, so the id passed here must come from
        // getAllDataTABLE_DELETED, not from the live table.
        return db.delete(TABLE_DELETED, "ID = ?", new String[]{id + ""});
    }
    
    
    public ArrayList<ItemPassword> getAllDataTABLE_DELETED()
    {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("select * from " + TABLE_DELETED, null);
        ArrayList<ItemPassword> itemPasswordList = new ArrayList<>();
        while (res.moveToNext())
        {
            itemPasswordList.add(new ItemPassword(
                    res.getInt(res.getColumnIndex(COL_1)),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_2))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_3))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_4))),
                    AESEncryption.DecryptWord(res.getString(res.getColumnIndex(COL_5))),
                    res.getInt(res.getColumnIndex(COL_9))
            ));
        }
        res.close();
        return itemPasswordList;
    }
    
    public void insertNewDELETEDPassword(ItemPassword itemPassword)
    {
        // The row gets a fresh ID from the deleted table's own AUTOINCREMENT, so the entry's id in
        // the live table is not kept.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, AESEncryption.EncryptMethod(itemPassword.getDescription()));
        contentValues.put(COL_3, AESEncryption.EncryptMethod(itemPassword.getMailPhone()));
        contentValues.put(COL_4, AESEncryption.EncryptMethod(itemPassword.getPassword()));
        contentValues.put(COL_5, AESEncryption.EncryptMethod(itemPassword.getAddedDate()));
        contentValues.put(COL_9, itemPassword.getColorCode());
        database.insert(TABLE_DELETED,null,contentValues);
    }
    
    /**
     * EXPORT THE DATABASE TO USEABLE FORM
     */
    public void ExportUserDbXls(String nameFile) {
        // Only the live table is exported. When it is empty, no directory or file is created.
        ArrayList<ItemPassword> db_list = getAllDataTABLE_PASSWORD();
        if (!db_list.isEmpty()) {
            // The output path is external storage root/PasswordManager/data/<nameFile>.xls.
            File sd = new File( Environment.getExternalStorageDirectory().getAbsolutePath()+"/PasswordManager");
            String csvFile = nameFile + ".xls";
            File directory = new File(sd.getPath(), "data");
            // mkdirs creates both PasswordManager and data if needed, and its boolean result is
            // not checked.
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }
            WritableWorkbook workbook;
            try {
                File file = new File(directory, csvFile);
                WorkbookSettings wbSettings = new WorkbookSettings();

                wbSettings.setLocale(new Locale("en", "EN"));

                workbook = Workbook.createWorkbook(file, wbSettings);
                // Row 0 holds the headers and entry i goes in row i+1. For example, three entries
                // fill rows 1 to 3 in columns 0 to 2.
                WritableSheet sheet = workbook.createSheet("database", 0);

                sheet.addCell(new Label(0, 0, "Description"));
                sheet.addCell(new Label(1, 0, "Phone, User Name, Email"));
                sheet.addCell(new Label(2, 0, "Password"));

                for (int i = 0; i < db_list.size(); i++) {
                    String Description = db_list.get(i).getDescription();
                    String MailPhone = db_list.get(i).getMailPhone();
                    String Password = db_list.get(i).getPassword();

                    sheet.addCell(new Label(0, i + 1, Description));
                    sheet.addCell(new Label(1, i + 1, MailPhone));
                    sheet.addCell(new Label(2, i + 1, Password));
                }

                // write must come before close to flush the cells. If either throws, the stack
                // trace is printed, close is skipped and the file may be incomplete.
                workbook.write();
                workbook.close();

            } catch (WriteException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void ExportUserDbCSV(String nameFile) {
        // This uses the same empty-list check and directory layout as the spreadsheet export, but
        // with a .csv extension.
        ArrayList<ItemPassword> db_list = getAllDataTABLE_PASSWORD();
        if (!db_list.isEmpty()) {
         File sd = new File( Environment.getExternalStorageDirectory().getAbsolutePath()+"/PasswordManager");
         String csvFile = nameFile + ".csv";
         File directory = new File(sd.getPath(), "data");
         if (!directory.isDirectory()) {
          directory.mkdirs();
         }
         File file = new File(directory, csvFile);
                try {
                    // createNewFile returns false when the file already exists, and the FileWriter
                    // below truncates it anyway, so earlier content is replaced.
                    file.createNewFile();
                    FileWriter fw = new FileWriter(file.getAbsoluteFile());
                    BufferedWriter bw = new BufferedWriter(fw);
                    for (int i = 0; i < db_list.size(); i++) {
                        // Each entry becomes one line of three fields, with no header row, and
                        // every field goes through CsvField.
                        bw.write(CsvField(db_list.get(i).getDescription()) + "," + CsvField(db_list.get(i).getMailPhone()) + "," + CsvField(db_list.get(i).getPassword()));
                        bw.write("\n");
                    }
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    // A field holding a comma, a quote or a line break is quoted, its quotes doubled (RFC 4180).
    private static String CsvField(String field) {
        // (?s) lets . match line breaks, so a break anywhere in the field triggers quoting. For
        // example, a,"b" becomes "a,""b""", while plain stays as it is.
        return field.matches("(?s).*[,\"\r\n].*") ? "\"" + field.replace("\"", "\"\"") + "\"" : field;
    }

    public void ExportUserDbTXT(String nameFile) {
        ArrayList<ItemPassword> db_list = getAllDataTABLE_PASSWORD();

        if (!db_list.isEmpty()) {

            File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/PasswordManager");
            // Each entry gets a numbered block of four lines. For example, the second entry starts
            // with "2 ." followed by its Description, contact and Password lines.
            String csvFile = nameFile + ".txt";
            File directory = new File(sd.getPath(), "data");
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }
            File file = new File(directory, csvFile);
                try {
                    file.createNewFile();
                    FileWriter fw = new FileWriter(file.getAbsoluteFile());
                    BufferedWriter bw = new BufferedWriter(fw);

                    for (int i = 0; i < db_list.size(); i++) {
                        bw.write((i + 1) + " .");
                        bw.write("\n");
                        bw.write("Description : " + db_list.get(i).getDescription());
                        bw.write("\n");
                        bw.write("Email, Phone, User Name : " + db_list.get(i).getMailPhone());
                        bw.write("\n");
                        bw.write("Password : " + db_list.get(i).getPassword());
                        bw.write("\n");
                    }
                    // If a write throws, close is skipped and the exception is only printed.
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    
    
    /**
     * Both methods build an AES-256 CBC encoder with ISO10126 padding from the same key and
     * vector. A stored value decrypts only with the exact settings used to encrypt it.
     */
    private static class AESEncryption
    {
        /**
         * These static finals are read from MainActivity once, on the first encrypt or decrypt
         * call, and stay fixed for the life of the process.
         */
        private static final String key = MainActivity.getAES_ENCRYPTION_KEY();
        private static final String vectorKey = MainActivity.getAES_ENCRYPTION_VECTOR();
    
        public static String EncryptMethod(String Word)
        {
            return Encoder.BuilderAES()
                    .message(Word)
                    .method(AES.Method.AES_CBC_ISO10126PADDING)
                    .key(key)
                    .keySize(AES.Key.SIZE_256)
                    .iVector(vectorKey)
                    .encrypt();
        }
    
        /**
         * This mirrors EncryptMethod setting for setting, so it reverses what EncryptMethod
         * stored.
         */
        public static String DecryptWord(String EncryptedWord)
        {
            return Encoder.BuilderAES()
                    .message(EncryptedWord)
                    .method(AES.Method.AES_CBC_ISO10126PADDING)
                    .key(key)
                    .keySize(AES.Key.SIZE_256)
                    .iVector(vectorKey)
                    .decrypt();
        }
    }
    
}
