/*
 * Opens the app's SQLite database through SQLiteOpenHelper, which calls onCreate for a new file
 * and onUpgrade when the stored version is lower than the one given. Creation runs the given
 * create scripts in array order, then seeds the uf and cidade tables. An upgrade drops every table
 * through the delete scripts and rebuilds them, so all stored data is lost.
 */
package br.com.belvibex.anatelsm.controller.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.belvibex.anatelsm.controller.db.entidade.ScriptCidade;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptUF;

public class SQLiteHelper extends SQLiteOpenHelper{
	
	private String[] scriptSQLCreate;
	private String[] scriptSQLDelete;
	
	//Construtor
	public SQLiteHelper(Context context, String name, int version, String[] scriptSQLCreate, String[] scriptSQLDelete){
		super(context, name, null, version);
		this.scriptSQLCreate = scriptSQLCreate;
		this.scriptSQLDelete = scriptSQLDelete;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		int qntdscriptSQLCreate = scriptSQLCreate.length;
		
		//Executando a criação das tabelas.
		for(int i = 0; i < qntdscriptSQLCreate; i++){
			// Order matters: cidade references uf, so uf must come first in the create array.
			db.execSQL(scriptSQLCreate[i]);
		}
		
		//Inserir/popular as UFs.
		int qntdScripts = ScriptUF.SCRIPT_INSERT_CREATE.length;
		for(int i = 0; i < qntdScripts; i++){
			db.execSQL(ScriptUF.SCRIPT_INSERT_CREATE[i]);	
		}
		
		// Cities are inserted after the states because each cidade row refers to a uf id.
		qntdScripts = ScriptCidade.SCRIPT_INSERT_CREATE.length;
		for(int i = 0; i < qntdScripts; i++){
			db.execSQL(ScriptCidade.SCRIPT_INSERT_CREATE[i]);	
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int qntdScript = scriptSQLDelete.length;
		//Executando a exclusão das tabelas.
		for(int i = 0; i < qntdScript; i++){
			db.execSQL(scriptSQLDelete[i]);
		}
		
		//cria novamente as tabelas.
		onCreate(db);
	}
}
