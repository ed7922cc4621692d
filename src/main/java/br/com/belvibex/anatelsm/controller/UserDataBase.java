/*
 * Wraps one SQLite database behind a lazily created shared instance and turns its rows into the
 * app's entity objects. A caller runs open(context) first, which sets the db field that every
 * insert, update, delete and query goes through, and calls close() when finished. Writes use the
 * private insert and update helpers and the public delete, which print exceptions and return 0.
 * Reads build selection strings by joining the SQL fragment constants with ids and quote-escaped
 * text, run db.query, and copy cursor columns into new Ranking, Erb, Historico, UF, Cidade,
 * Espelhamento or GraphValues objects. Read failures are caught, so callers get null, an empty
 * list, an empty string or a partly filled GraphValues instead of an exception. The class also
 * holds an in-memory map of view flags that never touches the database.
 */
package br.com.belvibex.anatelsm.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.controller.db.DB_SCRIPT;
import br.com.belvibex.anatelsm.controller.db.SQLiteHelper;
import br.com.belvibex.anatelsm.controller.db.entidade.Cidade;
import br.com.belvibex.anatelsm.controller.db.entidade.Erb;
import br.com.belvibex.anatelsm.controller.db.entidade.Espelhamento;
import br.com.belvibex.anatelsm.controller.db.entidade.GraphValues;
import br.com.belvibex.anatelsm.controller.db.entidade.Historico;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptCidade;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptErb;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptEspelhamento;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptHistorico;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptHistoricoDisp;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptRanking;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptUF;
import br.com.belvibex.anatelsm.controller.db.entidade.UF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDataBase {

    /**
     * SQL text fragments joined to build selection and where clauses. Their leading and trailing
     * spaces keep neighbouring tokens apart, so trimming one would run a keyword such as AND into
     * a column name or a number.
     */
    private static final String SPACE = " ";
    private static final String AND = SPACE + "AND" + SPACE;
    private static final String DESC = SPACE + "DESC";
    private static final String CLOSING_PARENTHESIS = ")";
    private static final String LARGER_THAN_ZERO = " > 0 ";
    private static final String EQUAL = " = ";
    private static final String EQUAL_WITHOUT_SPACES = "=";
    private static final String EQUAL_ONE = " = 1 ";
    /**
     * UPPER, LIKE_UPPER and PARENTHESES_CLOSING_QUOTES combine into a case-insensitive match.
     * UPPER + col + CLOSING_PARENTHESIS + LIKE_UPPER + v + PARENTHESES_CLOSING_QUOTES gives
     * UPPER(col) LIKE UPPER('v'), and because LIKE is used, % and _ inside v act as wildcards.
     */
    private static final String UPPER = "UPPER(";
    private static final String LIKE_UPPER = " LIKE UPPER('";
    /**
     * This opens a string literal rather than closing one: it yields " = '", and the value after
     * it must be closed by AND_CLOSING_QUOTES or a lone quote.
     */
    private static final String EQUAL_SIGN_CLOSING_QUOTES = EQUAL + "'";
    private static final String PARENTHESES_CLOSING_QUOTES = "')";
    private static final String ERB = "erb";
    /**
     * Passed as the LIMIT argument of db.query, so the month lookups in the ranking listers return
     * at most one row.
     */
    private static final String ONE = "1";
    /**
     * Closes a quoted literal and starts the next condition, giving "' AND ".
     */
    private static final String AND_CLOSING_QUOTES = "'" + AND;
    private static final String MES_ANO = "mesAno";
    private static final String DADOS = "dados";

    /**
     * Set on the first getInstance call and reused after that, so every caller shares one db
     * handle and one availableViews map.
     */
    private static UserDataBase instance;
    /**
     * Null until open runs, and close does not clear it. Every method that uses it catches
     * Exception, so a call made before open, or after close, returns 0, null or an empty result
     * instead of throwing.
     */
    protected SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    /**
     * Flags keyed by view name. Null until setAvailableViews or getAvailableViews fills it, and
     * never saved to the database.
     */
    private HashMap<String, Boolean> availableViews;

    /**
     * The returned object has no open database until open is called on it.
     */
    public static UserDataBase getInstance() {
        if (instance == null) {
            instance = new UserDataBase();
        }

        return instance;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeQuotes(String value) {
        // Example: a'b becomes a''b, which SQLite reads back as a'b inside '...'. A null input
        // returns null, and string concatenation then writes the four letters null into the SQL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Must run before any other database call. Each call builds a new helper from the DB_SCRIPT
     * name, version and create and delete scripts, then replaces both dbHelper and db.
     */
    public void open(Context context) {
        //Abre o banco de dados
        dbHelper = new SQLiteHelper(context, DB_SCRIPT.NOME_BANCO, DB_SCRIPT.VERSAO_BANCO, DB_SCRIPT.SCRIPT_DATABASE_CREATE, DB_SCRIPT.SCRIPT_DATABASE_DELETE);
        // The writable handle serves both the queries and the changes made by this class.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * The null checks let close run before open without throwing. db is closed before its helper,
     * and both fields keep their references, so open must be called again before the instance is
     * used.
     */
    public void close() {
        //Fecha o banco de dados
        if (db != null) {
            db.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which reports its own failures as -1. A
     * thrown exception is printed and turned into 0 instead, so callers should treat both -1 and 0
     * as nothing inserted.
     */
    private long insert(String table, ContentValues contentValues) {
        try {
            return db.insert(table, "", contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the number of rows changed. It is 0 both when nothing matches and when the update
     * fails. Failures are printed, as insert does, and still return 0.
     */
    private int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, contentValues, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Used by every deletar method, either with bound whereArgs or with a where clause that
     * already contains the values. Returns the number of rows removed: 0 means none matched or an
     * exception was printed.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Reads every row of table with no filter and no ordering, so rows come back in whatever order
     * SQLite yields. Exceptions are dropped without printing and give null.
     */
    private Cursor getCursor(String table, String[] columns) {
        try {
            return db.query(table, columns, null, null, null, null, null, null);
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * AnatelApp.registrarConexoes receives the ranking before getContentValuesRanking reads its
     * getters, so the stored row reflects the object as it stands after that call. Returns the
     * insert result: a row id, -1 or 0.
     */
    public long salvarRanking(Ranking ranking) {
        AnatelApp.registrarConexoes(ranking);
        return insert("ranking", getContentValuesRanking(ranking));
    }

    /**
     * Changes the row whose id equals ranking.getId(). The id is bound through whereArgs rather
     * than written into the clause, and it is also put in the values, which rewrites the id with
     * the same number. Returns the changed-row count, 0 when no row has that id.
     */
    public int atualizarRanking(Ranking ranking) {
        ContentValues contentValues = getContentValuesRanking(ranking);
        contentValues.put("id", ranking.getId());

        String whereClause = "id=?";
        String[] whereArgs = {String.valueOf(ranking.getId())};

        return update("ranking", contentValues, whereClause, whereArgs);
    }

    /**
     * Maps each Ranking getter to the column of the same name. id is left out, so salvarRanking
     * never sets it and only atualizarRanking adds it.
     */
    public ContentValues getContentValuesRanking(Ranking ranking) {
        ContentValues dadosRanking = new ContentValues();
        dadosRanking.put("idCidade", ranking.getIdCidade());
        dadosRanking.put("conexaoDados", ranking.getConexaoDados());
        dadosRanking.put("conexaoDados2g", ranking.getConexaoDados2g());
        dadosRanking.put("conexaoDados3g", ranking.getConexaoDados3g());
        dadosRanking.put("conexaoDados4g", ranking.getConexaoDados4g());
        dadosRanking.put("conexaoVoz", ranking.getConexaoVoz());
        dadosRanking.put("disponibilidade", ranking.getDisponibilidade());
        dadosRanking.put("desconexaoDados", ranking.getDesconexaoDados());
        dadosRanking.put("desconexaoDados2g", ranking.getDesconexaoDados2g());
        dadosRanking.put("desconexaoDados3g", ranking.getDesconexaoDados3g());
        dadosRanking.put("desconexaoDados4g", ranking.getDesconexaoDados4g());
        dadosRanking.put("desconexaoVoz", ranking.getDesconexaoVoz());
        dadosRanking.put("nomeFantasia", ranking.getNomeFantasia());
        dadosRanking.put("prestadora", ranking.getPrestadora());
        dadosRanking.put("qtdTecnologia2g", ranking.getQtdTecnologia2g());
        dadosRanking.put("qtdTecnologia3g", ranking.getQtdTecnologia3g());
        dadosRanking.put("qtdTecnologia4g", ranking.getQtdTecnologia4g());
        dadosRanking.put("rankingDados", ranking.getRankingDados());
        dadosRanking.put("rankingDados2g", ranking.getRankingDados2g());
        dadosRanking.put("rankingDados3g", ranking.getRankingDados3g());
        dadosRanking.put("rankingDados4g", ranking.getRankingDados4g());
        dadosRanking.put("rankingVoz", ranking.getRankingVoz());

        return dadosRanking;
    }

    /**
     * Removes every ranking row for the city, whatever the operator; the id is bound through
     * whereArgs. Returns the count removed.
     */
    public int deletarRankingByMunicipio(long idCidade) {
        String whereClause = "idCidade=?";
        String[] whereArgs = {String.valueOf(idCidade)};

        return delete("ranking", whereClause, whereArgs);
    }

    /**
     * Returns null when no row has this id or the query throws. Only id, city, the aggregate data
     * and voice rates, names, technology counts, rankingDados and rankingVoz are copied; the
     * per-generation rates, disponibilidade and per-generation rankings keep the values Ranking
     * starts with.
     */
    public Ranking getRankingById(long id) {
        Ranking ranking = null;

        try {
            // The long id is written straight into the clause, for example id=7, so no quoting is
            // involved.
            Cursor cursor = db.query(true, "ranking", ScriptRanking.colunas, "id=" + id, null,
                    null, null, null, null);

            // getCount guards the empty case: with no rows, moveToFirst leaves the cursor before
            // the first row and the getters would throw.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cId = cursor.getColumnIndex("id");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cConexaoDados = cursor.getColumnIndex("conexaoDados");
                int cConexaoVoz = cursor.getColumnIndex("conexaoVoz");
                int cDesconexaoDados = cursor.getColumnIndex("desconexaoDados");
                int cDesconexaoVoz = cursor.getColumnIndex("desconexaoVoz");
                int cNomeFantasia = cursor.getColumnIndex("nomeFantasia");
                int cPrestadora = cursor.getColumnIndex("prestadora");
                int cQtdTecnologia2G = cursor.getColumnIndex("qtdTecnologia2g");
                int cQtdTecnologia3G = cursor.getColumnIndex("qtdTecnologia3g");
                int cQtdTecnologia4G = cursor.getColumnIndex("qtdTecnologia4g");
                int cRankingDados = cursor.getColumnIndex("rankingDados");
                int cRankingVoz = cursor.getColumnIndex("rankingVoz");

                ranking = new Ranking();

                ranking.setId(cursor.getLong(cId));
                ranking.setIdCidade(cursor.getInt(cIdCidade));
                ranking.setConexaoDados(cursor.getDouble(cConexaoDados));
                ranking.setConexaoVoz(cursor.getDouble(cConexaoVoz));
                ranking.setDesconexaoDados(cursor.getDouble(cDesconexaoDados));
                ranking.setDesconexaoVoz(cursor.getDouble(cDesconexaoVoz));
                ranking.setNomeFantasia(cursor.getString(cNomeFantasia));
                ranking.setPrestadora(cursor.getString(cPrestadora));
                ranking.setQtdTecnologia2g(cursor.getInt(cQtdTecnologia2G));
                ranking.setQtdTecnologia3g(cursor.getInt(cQtdTecnologia3G));
                ranking.setQtdTecnologia4g(cursor.getInt(cQtdTecnologia4G));
                ranking.setRankingDados(cursor.getInt(cRankingDados));
                ranking.setRankingVoz(cursor.getInt(cRankingVoz));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return ranking;
    }

    /**
     * Lists a city's operators with only ids, names and technology counts filled, no rates. The
     * selection starts with idCidade and gets one qtdTecnologia condition per requested
     * generation, so operators without that generation are dropped. typeRanking becomes the ORDER
     * BY clause, so it must be a column name of ranking, or null for no ordering.
     */
    public List<Ranking> listarRankingPrestador(int idCidade, boolean getTecnologia2g,
                                                boolean getTecnologia3g, boolean getTecnologia4g,
                                                String typeRanking, int periodType) {
        List<Ranking> rankings = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            // Example with idCidade 5 and only getTecnologia3g true: the selection becomes
            // idCidade = 5 AND qtdTecnologia3g > 0 . The conditions are joined with AND, so asking
            // for two generations keeps only operators that have both.
            if (getTecnologia2g || typeRanking == "rankingDados2g") {
                selection += AND + "qtdTecnologia2g" + LARGER_THAN_ZERO;
            }

            if (getTecnologia3g || typeRanking == "rankingDados3g") {
                selection += AND + "qtdTecnologia3g" + LARGER_THAN_ZERO;
            }

            if (getTecnologia4g || typeRanking == "rankingDados4g") {
                selection += AND + "qtdTecnologia4g" + LARGER_THAN_ZERO;
            }

            // Sorted ascending by typeRanking. With distinct set, rows that are identical across
            // ScriptRanking.colunas are merged into one.
            Cursor cursor = db.query(true, "ranking", ScriptRanking.colunas, selection, selectionArgs, null, null, typeRanking, null);

            // moveToFirst returns false on an empty result, leaving the list empty; otherwise the
            // do-while reads the first row before advancing. Column indexes are looked up once,
            // since they are the same for every row.
            if (cursor.moveToFirst()) {
                int cId = cursor.getColumnIndex("id");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cNomeFantasia = cursor.getColumnIndex("nomeFantasia");
                int cPrestadora = cursor.getColumnIndex("prestadora");
                int cQtdTecnologia2G = cursor.getColumnIndex("qtdTecnologia2g");
                int cQtdTecnologia3G = cursor.getColumnIndex("qtdTecnologia3g");
                int cQtdTecnologia4G = cursor.getColumnIndex("qtdTecnologia4g");

                Ranking ranking;
                //Popula a lista de acordo com a query
                do {
                    ranking = new Ranking();
                    // The object is added before its fields are set, so if a getter throws, the
                    // caught exception leaves a partly filled Ranking as the last element of the
                    // returned list.
                    rankings.add(ranking);

                    ranking.setId(cursor.getLong(cId));
                    ranking.setIdCidade(cursor.getInt(cIdCidade));
                    ranking.setNomeFantasia(cursor.getString(cNomeFantasia));
                    ranking.setPrestadora(cursor.getString(cPrestadora));
                    ranking.setQtdTecnologia2g(cursor.getInt(cQtdTecnologia2G));
                    ranking.setQtdTecnologia3g(cursor.getInt(cQtdTecnologia3G));
                    ranking.setQtdTecnologia4g(cursor.getInt(cQtdTecnologia4G));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return rankings;
    }


    /**
     * Same selection and ordering as listarRankingPrestador, but fills the voice and availability
     * figures. When periodType is positive it also runs one history query per operator row and
     * stores that operator's greatest mesAno as the ranking's month.
     */
    public List<Ranking> listarRankingVoz(int idCidade, boolean getTecnologia2g,
                                          boolean getTecnologia3g, boolean getTecnologia4g,
                                          String typeRanking, int periodType) {
        List<Ranking> rankings = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            if (getTecnologia2g || typeRanking == "rankingDados2g") {
                selection += AND + "qtdTecnologia2g" + LARGER_THAN_ZERO;
            }

            if (getTecnologia3g || typeRanking == "rankingDados3g") {
                selection += AND + "qtdTecnologia3g" + LARGER_THAN_ZERO;
            }

            if (getTecnologia4g || typeRanking == "rankingDados4g") {
                selection += AND + "qtdTecnologia4g" + LARGER_THAN_ZERO;
            }

            Cursor cursor = db.query(true, "ranking", ScriptRanking.colunas, selection, selectionArgs, null, null, typeRanking, null);

            if (cursor.moveToFirst()) {
                int cId = cursor.getColumnIndex("id");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cConexaoVoz = cursor.getColumnIndex("conexaoVoz");
                int cDesconexaoVoz = cursor.getColumnIndex("desconexaoVoz");
                int cDisponibilidade = cursor.getColumnIndex("disponibilidade");
                int cNomeFantasia = cursor.getColumnIndex("nomeFantasia");
                // prestadora is read only to build the history query below; this method does not
                // copy it into the Ranking.
                int cPrestadora = cursor.getColumnIndex("prestadora");

                Ranking ranking;
                //Popula a lista de acordo com a query
                do {
                    ranking = new Ranking();
                    rankings.add(ranking);

                    // A periodType of 0 or less skips the history lookup and leaves month as
                    // Ranking sets it.
                    if (periodType > 0) {
                        // The operator name goes into a quoted SQL literal, so its single quotes
                        // are doubled first.
                        String prestadora = escapeQuotes(cursor.getString(cPrestadora));

                        String selectionHistorico;

                        // TIPO_DISP matches on operator and city across every idTipo; TIPO_DADOS
                        // filters on idTipo TIPO_DADOS; any other positive value filters on
                        // TIPO_VOZ. Example with prestadora a'b, city 5 and periodType TIPO_DADOS:
                        // prestadora = 'a''b' AND idCidade = 5 AND idTipo = TIPO_DADOS, with the
                        // constant's number in place of the name.
                        if (Historico.TIPO_DISP == periodType) {
                            selectionHistorico = "prestadora" + EQUAL_SIGN_CLOSING_QUOTES + prestadora + AND_CLOSING_QUOTES + "idCidade" + EQUAL + idCidade;
                        } else {
                            int idTipo = Historico.TIPO_VOZ;
                            if (periodType == Historico.TIPO_DADOS){
                                idTipo = Historico.TIPO_DADOS;
                            }
                            selectionHistorico = "prestadora" + EQUAL_SIGN_CLOSING_QUOTES + prestadora + AND_CLOSING_QUOTES + "idCidade" + EQUAL + idCidade
                                    + AND + "idTipo" + EQUAL + idTipo + " ";
                        }

                        // ORDER BY mesAno DESC with LIMIT 1 picks the single greatest mesAno under
                        // SQLite's ordering of that column; it is the latest month only when the
                        // stored values sort in date order.
                        Cursor cursorHistorico = db.query(true, "historico", new String[]{MES_ANO},
                                selectionHistorico, null, null, null, MES_ANO + DESC, ONE);

                        // The empty string is kept when the operator has no matching history row,
                        // so callers see "" rather than null.
                        String month = "";
                        if (cursorHistorico.moveToFirst()) {
                            int cColumnMesAno = cursorHistorico.getColumnIndex(MES_ANO);
                            month = cursorHistorico.getString(cColumnMesAno);
                        }
                        // Closed inside the loop, so each row's lookup releases its cursor before
                        // the next one opens.
                        cursorHistorico.close();

                        ranking.setMonth(month);
                    }

                    ranking.setId(cursor.getLong(cId));
                    ranking.setIdCidade(cursor.getInt(cIdCidade));
                    ranking.setConexaoVoz(cursor.getDouble(cConexaoVoz));
                    ranking.setDesconexaoVoz(cursor.getDouble(cDesconexaoVoz));
                    ranking.setDisponibilidade(cursor.getDouble(cDisponibilidade));
                    ranking.setNomeFantasia(cursor.getString(cNomeFantasia));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return rankings;
    }

    /**
     * Data counterpart of listarRankingVoz: same selection, ordering and per-operator month
     * lookup, but it fills the aggregate and per-generation connection and disconnection rates and
     * also copies prestadora.
     */
    public List<Ranking> listarRankingDados(int idCidade, boolean getTecnologia2g,
                                            boolean getTecnologia3g, boolean getTecnologia4g,
                                            String typeRanking, int periodType) {
        List<Ranking> rankings = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            if (getTecnologia2g || typeRanking == "rankingDados2g") {
                selection += AND + "qtdTecnologia2g" + LARGER_THAN_ZERO;
            }

            if (getTecnologia3g || typeRanking == "rankingDados3g") {
                selection += AND + "qtdTecnologia3g" + LARGER_THAN_ZERO;
            }

            if (getTecnologia4g || typeRanking == "rankingDados4g") {
                selection += AND + "qtdTecnologia4g" + LARGER_THAN_ZERO;
            }

            Cursor cursor = db.query(true, "ranking", ScriptRanking.colunas, selection, selectionArgs, null, null, typeRanking, null);

            if (cursor.moveToFirst()) {
                int cId = cursor.getColumnIndex("id");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cConexaoDados = cursor.getColumnIndex("conexaoDados");
                int cConexaoDados2g = cursor.getColumnIndex("conexaoDados2g");
                int cConexaoDados3g = cursor.getColumnIndex("conexaoDados3g");
                int cConexaoDados4g = cursor.getColumnIndex("conexaoDados4g");
                int cDesconexaoDados = cursor.getColumnIndex("desconexaoDados");
                int cDesconexaoDados2g = cursor.getColumnIndex("desconexaoDados2g");
                int cDesconexaoDados3g = cursor.getColumnIndex("desconexaoDados3g");
                int cDesconexaoDados4g = cursor.getColumnIndex("desconexaoDados4g");
                int cNomeFantasia = cursor.getColumnIndex("nomeFantasia");
                int cPrestadora = cursor.getColumnIndex("prestadora");

                Ranking ranking;
                //Popula a lista de acordo com a query
                do {
                    ranking = new Ranking();
                    rankings.add(ranking);

                    // An exception from this inner query ends the whole loop; the list then holds
                    // only the rows handled so far, the last one possibly without its rates.
                    if (periodType > 0) {
                        String prestadora = escapeQuotes(cursor.getString(cPrestadora));

                        String selectionHistorico;

                        if (Historico.TIPO_DISP == periodType) {
                            selectionHistorico = "prestadora" + EQUAL_SIGN_CLOSING_QUOTES + prestadora + AND_CLOSING_QUOTES + "idCidade" + EQUAL + idCidade;
                        } else {
                            int idTipo = Historico.TIPO_VOZ;
                            if (periodType == Historico.TIPO_DADOS){
                                idTipo = Historico.TIPO_DADOS;
                            }
                            selectionHistorico = "prestadora" + EQUAL_SIGN_CLOSING_QUOTES + prestadora + AND_CLOSING_QUOTES + "idCidade" + EQUAL + idCidade
                                    + AND + "idTipo" + EQUAL + idTipo + " ";
                        }

                        Cursor cursorHistorico = db.query(true, "historico", new String[]{MES_ANO},
                                selectionHistorico, null, null, null, MES_ANO + DESC, ONE);

                        String month = "";
                        if (cursorHistorico.moveToFirst()) {
                            int cColumnMesAno = cursorHistorico.getColumnIndex(MES_ANO);
                            month = cursorHistorico.getString(cColumnMesAno);
                        }
                        cursorHistorico.close();

                        ranking.setMonth(month);
                    }

                    ranking.setId(cursor.getLong(cId));
                    ranking.setIdCidade(cursor.getInt(cIdCidade));
                    ranking.setConexaoDados(cursor.getDouble(cConexaoDados));
                    ranking.setConexaoDados2g(cursor.getDouble(cConexaoDados2g));
                    ranking.setConexaoDados3g(cursor.getDouble(cConexaoDados3g));
                    ranking.setConexaoDados4g(cursor.getDouble(cConexaoDados4g));

                    ranking.setDesconexaoDados(cursor.getDouble(cDesconexaoDados));
                    ranking.setDesconexaoDados2g(cursor.getDouble(cDesconexaoDados2g));
                    ranking.setDesconexaoDados3g(cursor.getDouble(cDesconexaoDados3g));
                    ranking.setDesconexaoDados4g(cursor.getDouble(cDesconexaoDados4g));

                    ranking.setNomeFantasia(cursor.getString(cNomeFantasia));
                    ranking.setPrestadora(cursor.getString(cPrestadora));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return rankings;
    }

    /**
     * Returns each nomeFantasia of the city's ranking rows once, in ascending order: groupBy
     * collapses repeated names and orderBy sorts them. Empty when there are no rows or the query
     * fails.
     */
    public List<String> listarNomeFantasiaByCidade(int idCidade) {
        List<String> rankings = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            // With GROUP BY, the other projected columns come from an arbitrary row of each group
            // in SQLite; only nomeFantasia is read, so that does not affect the result.
            Cursor cursor = db.query(true, "ranking", ScriptRanking.colunas, selection,
                    selectionArgs, "nomeFantasia", null, "nomeFantasia", null);

            if (cursor.moveToFirst()) {
                int cNomeFantasia = cursor.getColumnIndex("nomeFantasia");
                //Popula a lista de acordo com a query
                do {
                    rankings.add(cursor.getString(cNomeFantasia));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return rankings;
    }

    /**
     * Returns the insert result: a row id, -1 or 0.
     */
    public long salvarErb(Erb erb) {
        return insert("erb", getContentValuesErb(erb));
    }

    /**
     * Changes the erb row whose id equals erb.getId(), with the id bound through whereArgs.
     * Returns the changed-row count, 0 when none matches or the update throws.
     */
    public int atualizarErb(Erb erb) {
        ContentValues contentValues = getContentValuesErb(erb);
        contentValues.put("id", erb.getId());

        String whereClause = "id=?";
        String[] whereArgs = {String.valueOf(erb.getId())};

        return update("erb", contentValues, whereClause, whereArgs);
    }

    /**
     * The technology flags are put as Booleans. getErbById and listarErb read them back with
     * getInt(...) == 1, so any stored value other than 1 reads as false.
     */
    public ContentValues getContentValuesErb(Erb erb) {
        ContentValues dadosErb = new ContentValues();
        dadosErb.put("idCidade", erb.getIdCidade());
        dadosErb.put("latitudeStel", erb.getLatitudeStel());
        dadosErb.put("longitudeStel", erb.getLongitudeStel());
        dadosErb.put("nomeFantasia", erb.getNomeFantasia());
        dadosErb.put("prestadora", erb.getPrestadora());
        dadosErb.put("tecnologia2g", erb.isTecnologia2g());
        dadosErb.put("tecnologia3g", erb.isTecnologia3g());
        dadosErb.put("tecnologia4g", erb.isTecnologia4g());

        return dadosErb;
    }

    /**
     * The nomeFantasia argument is matched against the prestadora column, not nomeFantasia.
     * Example with city 5 and abc: idCidade = 5 AND UPPER(prestadora) LIKE UPPER('abc') . LIKE
     * makes % and _ in the argument wildcards, and a null argument becomes the text null.
     */
    public int deletarErbByMunicipio(long idCidade, String nomeFantasia) {
        String whereClause = "idCidade" + EQUAL + idCidade + AND +
                UPPER + "prestadora" + CLOSING_PARENTHESIS +
                LIKE_UPPER + escapeQuotes(nomeFantasia) + PARENTHESES_CLOSING_QUOTES + SPACE;

        String[] whereArgs = null;

        return delete("erb", whereClause, whereArgs);
    }

    /**
     * Returns null when no row has this id or the query fails; the where clause is id=N with N
     * written in.
     */
    public Erb getErbById(long id) {
        Erb erb = null;

        try {
            Cursor cursor = db.query(true, "erb", ScriptErb.colunas, "id" + EQUAL_WITHOUT_SPACES + id, null,
                    null, null, null, null);

            // getCount guards the empty case before moveToFirst and the column reads.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cId = cursor.getColumnIndex("id");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cLatitudeStel = cursor.getColumnIndex("latitudeStel");
                int cLongitudeStel = cursor.getColumnIndex("longitudeStel");
                int cNomeFantasia = cursor.getColumnIndex("nomeFantasia");
                int cPrestadora = cursor.getColumnIndex("prestadora");
                int cTecnologia2g = cursor.getColumnIndex("tecnologia2g");
                int cTecnologia3g = cursor.getColumnIndex("tecnologia3g");
                int cTecnologia4g = cursor.getColumnIndex("tecnologia4g");

                erb = new Erb();

                erb.setId(cursor.getLong(cId));
                erb.setIdCidade(cursor.getInt(cIdCidade));
                erb.setLatitudeStel(cursor.getDouble(cLatitudeStel));
                erb.setLongitudeStel(cursor.getDouble(cLongitudeStel));
                erb.setNomeFantasia(cursor.getString(cNomeFantasia));
                erb.setPrestadora(cursor.getString(cPrestadora));
                erb.setTecnologia2g(cursor.getInt(cTecnologia2g) == 1);
                erb.setTecnologia3g(cursor.getInt(cTecnologia3g) == 1);
                erb.setTecnologia4g(cursor.getInt(cTecnologia4g) == 1);
            }
            cursor.close();
        } catch (Exception e) {
        }

        return erb;
    }

    /**
     * Builds a selection from the city, one = 1 test per requested technology flag and, when
     * prestadoras is not empty, an OR group of case-insensitive operator matches. An empty
     * prestadoras list applies no operator filter. A null list throws at isEmpty, and the catch
     * returns an empty list.
     */
    public List<Erb> listarErb(int idCidade, boolean getTecnologia2g,
                               boolean getTecnologia3g, boolean getTecnologia4g, List<String> prestadoras) {
        List<Erb> erbs = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            if (getTecnologia2g) {
                selection += AND + "tecnologia2g" + EQUAL_ONE;
            }

            if (getTecnologia3g) {
                selection += AND + "tecnologia3g" + EQUAL_ONE;
            }

            if (getTecnologia4g) {
                selection += AND + "tecnologia4g" + EQUAL_ONE;
            }

            if (!prestadoras.isEmpty()) {
                // The parentheses keep the ORs together. Without them, AND binds tighter than OR,
                // and every operator after the first would match in any city and with any
                // technology.
                selection += AND + "(";

                int count = 0;

                // Example with prestadoras a and b: AND (UPPER(prestadora) LIKE UPPER('a') OR
                // UPPER(prestadora) LIKE UPPER('b') ). OR is added only while another name
                // follows, so the last match closes straight into the bracket.
                while (count < prestadoras.size()) {
                    selection += UPPER + "prestadora" + CLOSING_PARENTHESIS
                            + LIKE_UPPER + escapeQuotes(prestadoras.get(count)) + PARENTHESES_CLOSING_QUOTES;

                    count++;

                    if (count < prestadoras.size()) {
                        selection += " OR ";
                    }
                }

                selection += " )";
            }

            // No ORDER BY, so erbs come back in whatever order SQLite yields.
            Cursor cursor = db.query(true, "erb", ScriptErb.colunas, selection,
                    selectionArgs, null, null, null, null);

            Erb erb;

            if (cursor.moveToFirst()) {
                int cId = cursor.getColumnIndex("id");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cLatitudeStel = cursor.getColumnIndex("latitudeStel");
                int cLongitudeStel = cursor.getColumnIndex("longitudeStel");
                int cNomeFantasia = cursor.getColumnIndex("nomeFantasia");
                int cPrestadora = cursor.getColumnIndex("prestadora");
                int cTecnologia2g = cursor.getColumnIndex("tecnologia2g");
                int cTecnologia3g = cursor.getColumnIndex("tecnologia3g");
                int cTecnologia4g = cursor.getColumnIndex("tecnologia4g");

                //Popula a lista de acordo com a query
                do {
                    // Each Erb is added to the list before its fields are set, so a failing getter
                    // leaves a partly filled last element.
                    erb = new Erb();

                    erbs.add(erb);
                    erb.setId(cursor.getLong(cId));
                    erb.setIdCidade(cursor.getInt(cIdCidade));
                    erb.setLatitudeStel(cursor.getDouble(cLatitudeStel));
                    erb.setLongitudeStel(cursor.getDouble(cLongitudeStel));
                    erb.setNomeFantasia(cursor.getString(cNomeFantasia));
                    erb.setPrestadora(cursor.getString(cPrestadora));
                    erb.setTecnologia2g(cursor.getInt(cTecnologia2g) == 1);
                    erb.setTecnologia3g(cursor.getInt(cTecnologia3g) == 1);
                    erb.setTecnologia4g(cursor.getInt(cTecnologia4g) == 1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return erbs;
    }

    /**
     * Finds a ranking row whose nomeFantasia matches case-insensitively and returns its
     * prestadora. There is no ORDER BY, so when several rows match, the one returned is whichever
     * SQLite yields first; null when none match or the query fails.
     */
    public String getPrestadorByNomeFantasia(String nomefantasia) {
        String prestador = null;
        try {
            String selection = UPPER + "nomeFantasia" + CLOSING_PARENTHESIS
                    + LIKE_UPPER + escapeQuotes(nomefantasia) + PARENTHESES_CLOSING_QUOTES + SPACE;

            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "ranking", ScriptRanking.colunas, selection,
                    selectionArgs, null, null, null, null);


            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int c = cursor.getColumnIndex("prestadora");
                prestador = cursor.getString(c);
            }
            cursor.close();
        } catch (Exception e) {
        }

        return prestador;
    }

    /**
     * Returns the insert result into historico: a row id, -1 or 0.
     */
    public long salvarHistorico(Historico historico) {
        return insert("historico", getContentValuesHistorico(historico));
    }

    /**
     * Writes into the separate disponibilidade table, not historico, using only the fields
     * getContentValuesHistoricoDisp copies.
     */
    public long salvarHistoricoDisp(Historico historico) {
        return insert("disponibilidade", getContentValuesHistoricoDisp(historico));
    }

    /**
     * Stores values exactly as given; the caller supplies the column names of espelhamento, such
     * as the codigoOrigem that getEspelhamento looks up.
     */
    public long salvarEspelhamento(ContentValues values) {
        return insert("espelhamento", values);
    }

    /**
     * Changes the historico row whose id equals historico.getId(), with the id bound through
     * whereArgs. Returns the changed-row count, 0 when none matches or the update throws.
     */
    public int atualizarHistorico(Historico historico) {
        ContentValues contentValues = getContentValuesHistorico(historico);
        contentValues.put("id", historico.getId());

        String whereClause = "id=?";
        String[] whereArgs = {String.valueOf(historico.getId())};

        return update("historico", contentValues, whereClause, whereArgs);
    }

    /**
     * idTipo separates the kinds of history held in one table; the listers below filter by
     * idCidade together with idTipo. id is left out, as in the other builders.
     */
    public ContentValues getContentValuesHistorico(Historico historico) {
        ContentValues dadoHistorico = new ContentValues();
        dadoHistorico.put("idTipo", historico.getIdTipo());
        dadoHistorico.put("idCidade", historico.getIdCidade());

        dadoHistorico.put("conexao", historico.getConexao());
        dadoHistorico.put("conexao2g", historico.getConexao2g());
        dadoHistorico.put("conexao3g", historico.getConexao3g());
        dadoHistorico.put("conexao4g", historico.getConexao4g());
        dadoHistorico.put("desconexao", historico.getDesconexao());
        dadoHistorico.put("desconexao2g", historico.getDesconexao2g());
        dadoHistorico.put("desconexao3g", historico.getDesconexao3g());
        dadoHistorico.put("desconexao4g", historico.getDesconexao4g());

        dadoHistorico.put("idRastreamento", historico.getIdRastreamento());
        dadoHistorico.put(MES_ANO, historico.getMesAno());
        dadoHistorico.put("prestadora", historico.getPrestadora());

        return dadoHistorico;
    }

    /**
     * Row for the disponibilidade table: no idTipo and no connection figures, only the
     * availability value with city, tracking id, month and operator.
     */
    public ContentValues getContentValuesHistoricoDisp(Historico historico) {
        ContentValues dadoHistorico = new ContentValues();
        dadoHistorico.put("disponibilidade", historico.getDisponibilidade());
        dadoHistorico.put("idCidade", historico.getIdCidade());
        dadoHistorico.put("idRastreamento", historico.getIdRastreamento());
        dadoHistorico.put(MES_ANO, historico.getMesAno());
        dadoHistorico.put("prestadora", historico.getPrestadora());

        return dadoHistorico;
    }

    /**
     * Removes one kind of history for a city, leaving other idTipo values in place. Example: city
     * 5, type 2 gives idCidade = 5 AND idTipo = 2 .
     */
    public int deletarHistoricoByMunicipio(long idCidade, int idTipo) {
        String whereClause = "idCidade" + EQUAL + idCidade + AND + "idTipo"
                + EQUAL + idTipo + " ";

        String[] whereArgs = null;

        return delete("historico", whereClause, whereArgs);
    }

    /**
     * Stores the caller's map object itself, so the puts here, including erb, show up in the
     * caller's map too. An empty map gets every default view set to true; erb is then set to true
     * whatever the map held. A null argument throws at size(), and nothing here catches it.
     */
    public void setAvailableViews(HashMap<String, Boolean> lastAvailableViews) {
        this.availableViews = lastAvailableViews;

        if (this.availableViews.size() == 0){
            this.availableViews.put("voz", true);
            this.availableViews.put(DADOS, true);
            this.availableViews.put("dadosGlobal", true);
            this.availableViews.put("disponibilidade", true);
            this.availableViews.put("dados2g", true);
            this.availableViews.put("dados3g", true);
            this.availableViews.put("dados4g", true);
        }

        this.availableViews.put(ERB, true);
    }

    /**
     * Builds a default map only when none was set. This default has no dados or erb key, unlike
     * the one setAvailableViews fills, so get on those keys returns null until setAvailableViews
     * runs.
     */
    public HashMap<String, Boolean> getAvailableViews() {
        if (availableViews == null){
            availableViews = new HashMap<>();
            availableViews.put("voz", true);
            availableViews.put("dadosGlobal", true);
            availableViews.put("disponibilidade", true);
            availableViews.put("dados2g", true);
            availableViews.put("dados3g", true);
            availableViews.put("dados4g", true);
        }

        return availableViews;
    }

    /**
     * Removes every availability row for the city, across all operators and months.
     */
    public int deletarHistoricoDisp(long idCidade) {
        String whereClause = "idCidade" + EQUAL + idCidade;

        String[] whereArgs = null;

        return delete("disponibilidade", whereClause, whereArgs);
    }

    /**
     * Returns null when no row matches or the query fails. Only the aggregate conexao and
     * desconexao are copied, not the per-generation columns that listarHistorico fills.
     */
    public Historico getHistoricoById(long id) {
        Historico historico = null;

        try {
            Cursor cursor = db.query(true, "historico", ScriptHistorico.colunas, "id" + EQUAL_WITHOUT_SPACES + id, null,
                    null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cId = cursor.getColumnIndex("id");
                int cIdTipo = cursor.getColumnIndex("idTipo");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cConexao = cursor.getColumnIndex("conexao");
                int cDesconexao = cursor.getColumnIndex("desconexao");
                int cIdRastreamento = cursor.getColumnIndex("idRastreamento");
                int cMesAno = cursor.getColumnIndex(MES_ANO);
                int cPrestadora = cursor.getColumnIndex("prestadora");

                historico = new Historico();

                historico.setId(cursor.getLong(cId));
                historico.setIdTipo(cursor.getInt(cIdTipo));
                historico.setIdCidade(cursor.getInt(cIdCidade));
                historico.setConexao(cursor.getDouble(cConexao));
                historico.setDesconexao(cursor.getDouble(cDesconexao));
                historico.setIdRastreamento(cursor.getInt(cIdRastreamento));
                historico.setMesAno(cursor.getString(cMesAno));
                historico.setPrestadora(cursor.getString(cPrestadora));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return historico;
    }

    /**
     * Returns every history row for one city and type, sorted by mesAno ascending so the smallest
     * month value comes first, with every measure column filled. Empty when nothing matches or the
     * query fails.
     */
    public List<Historico> listarHistorico(int idCidade, int idTipo) {
        List<Historico> historicos = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade + AND
                    + "idTipo" + EQUAL + idTipo + " ";

            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "historico", ScriptHistorico.colunas, selection,
                    selectionArgs, null, null, MES_ANO, null);

            Historico historico;

            if (cursor.moveToFirst()) {
                int cId = cursor.getColumnIndex("id");
                int cIdTipo = cursor.getColumnIndex("idTipo");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cConexao = cursor.getColumnIndex("conexao");
                int cConexao2g = cursor.getColumnIndex("conexao2g");
                int cConexao3g = cursor.getColumnIndex("conexao3g");
                int cConexao4g = cursor.getColumnIndex("conexao4g");
                int cDesconexao = cursor.getColumnIndex("desconexao");
                int cDesconexao2g = cursor.getColumnIndex("desconexao2g");
                int cDesconexao3g = cursor.getColumnIndex("desconexao3g");
                int cDesconexao4g = cursor.getColumnIndex("desconexao4g");
                int cIdRastreamento = cursor.getColumnIndex("idRastreamento");
                int cMesAno = cursor.getColumnIndex(MES_ANO);
                int cPrestadora = cursor.getColumnIndex("prestadora");

                //Popula a lista de acordo com a query
                do {
                    historico = new Historico();

                    historicos.add(historico);
                    historico.setId(cursor.getLong(cId));
                    historico.setIdTipo(cursor.getInt(cIdTipo));
                    historico.setIdCidade(cursor.getInt(cIdCidade));
                    historico.setConexao(cursor.getDouble(cConexao));
                    historico.setConexao2g(cursor.getDouble(cConexao2g));
                    historico.setConexao3g(cursor.getDouble(cConexao3g));
                    historico.setConexao4g(cursor.getDouble(cConexao4g));
                    historico.setDesconexao(cursor.getDouble(cDesconexao));
                    historico.setDesconexao2g(cursor.getDouble(cDesconexao2g));
                    historico.setDesconexao3g(cursor.getDouble(cDesconexao3g));
                    historico.setDesconexao4g(cursor.getDouble(cDesconexao4g));
                    historico.setIdRastreamento(cursor.getInt(cIdRastreamento));
                    historico.setMesAno(cursor.getString(cMesAno));
                    historico.setPrestadora(cursor.getString(cPrestadora));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return historicos;
    }

    /**
     * Returns the city's availability rows from disponibilidade, sorted by mesAno ascending, with
     * idTipo and the connection fields left as Historico starts them.
     */
    public List<Historico> listarHistoricoDisp2(int idCidade) {
        List<Historico> list = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "disponibilidade", ScriptHistoricoDisp.colunas, selection,
                    selectionArgs, null, null, MES_ANO, null);

            Historico historico;

            if (cursor.moveToFirst()) {
                int cId = cursor.getColumnIndex("id");
                int cIdCidade = cursor.getColumnIndex("idCidade");
                int cIdRastreamento = cursor.getColumnIndex("idRastreamento");
                int cMesAno = cursor.getColumnIndex(MES_ANO);
                int cPrestadora = cursor.getColumnIndex("prestadora");
                int cDisp = cursor.getColumnIndex("disponibilidade");

                //Popula a lista de acordo com a query
                do {
                    historico = new Historico();

                    list.add(historico);
                    historico.setId(cursor.getLong(cId));
                    historico.setIdCidade(cursor.getInt(cIdCidade));
                    historico.setIdRastreamento(cursor.getInt(cIdRastreamento));
                    historico.setMesAno(cursor.getString(cMesAno));
                    historico.setPrestadora(cursor.getString(cPrestadora));
                    historico.setDisponibilidade(cursor.getDouble(cDisp));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * distinct over mesAno alone means each month appears once even when several operators have
     * rows for it; the result ascends by mesAno. Unlike most readers here, failures are printed
     * before the partial or empty list is returned.
     */
    public List<String> listarHistoricoPeriodo(int idCidade, int idTipo) {
        List<String> periods = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade + AND + "idTipo" + EQUAL + idTipo;
            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "historico", new String[]{MES_ANO}, selection,
                    selectionArgs, null, null, MES_ANO, null);

            String date;

            if (cursor.moveToFirst()) {
                int cDate = cursor.getColumnIndex(MES_ANO);
                //Popula a lista de acordo com a query
                do {
                    date = cursor.getString(cDate);

                    periods.add(date);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return periods;
    }

    /**
     * Same as listarHistoricoPeriodo over disponibilidade: each month once, ascending, with no
     * idTipo filter because that table has none.
     */
    public List<String> listarHistoricoDispMonths(int idCidade) {
        List<String> periods = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "disponibilidade", new String[]{MES_ANO}, selection,
                    selectionArgs, null, null, MES_ANO, null);

            String date;

            if (cursor.moveToFirst()) {
                int cMesAno = cursor.getColumnIndex(MES_ANO);

                //Popula a lista de acordo com a query
                do {
                    date = cursor.getString(cMesAno);

                    periods.add(date);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return periods;
    }

    /**
     * Returns the first mesAno in ascending order, which is the operator's smallest month value,
     * or "" when none. Example with city 5, type 2 and a'b: idCidade = 5 AND idTipo = 2 AND
     * prestadora = 'a''b'.
     */
    public String listarHistoricoPeriodoPrestadora(int idCidade, int idTipo, String prestadora) {
        String period = "";

        try {
            String selection = "idCidade" + EQUAL + idCidade + AND + "idTipo" + EQUAL + idTipo +
                    AND + "prestadora" + EQUAL_SIGN_CLOSING_QUOTES + escapeQuotes(prestadora) + "'";


            Cursor cursor = db.query(true, "historico", new String[]{MES_ANO}, selection,
                    null, null, null, MES_ANO, null);

            if (cursor.moveToFirst()) {
                int cMesAno = cursor.getColumnIndex(MES_ANO);
                period = cursor.getString(cMesAno);
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return period;
    }

    /**
     * Returns the operator's smallest mesAno from disponibilidade, or "" when there is none; the
     * month lookup inside listarRankingVoz instead takes the greatest month.
     */
    public String listarHistoricoDisp(int idCidade, String prestadora) {
        String period = "";

        try {
            String selection = "idCidade" + EQUAL + idCidade + AND +
                    "prestadora" + EQUAL_SIGN_CLOSING_QUOTES + escapeQuotes(prestadora) + "'";


            Cursor cursor = db.query(true, "disponibilidade", new String[]{MES_ANO}, selection,
                    null, null, null, MES_ANO, null);

            if (cursor.moveToFirst()) {
                int cMesAno = cursor.getColumnIndex(MES_ANO);
                period = cursor.getString(cMesAno);
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return period;
    }

    /**
     * Returns each operator name that has history in the city once, across every idTipo, sorted by
     * name.
     */
    public List<String> listarHistoricoPrestadores(int idCidade) {
        List<String> prestadoras = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "historico", new String[]{"prestadora"}, selection,
                    selectionArgs, null, null, "prestadora", null);

            String prestadora;

            if (cursor.moveToFirst()) {
                int cPrestadora = cursor.getColumnIndex("prestadora");
                //Popula a lista de acordo com a query
                do {
                    prestadora = cursor.getString(cPrestadora);

                    prestadoras.add(prestadora);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return prestadoras;
    }

    /**
     * column goes into the projection unquoted, so it must name a numeric column of historico,
     * such as conexao or conexao2g. A bad name makes query throw, and the catch returns a
     * GraphValues whose values were never set.
     */
    public GraphValues listarHistoricoDoubleConexao(int idCidade, int idTipo, String column) {
        GraphValues values = new GraphValues();
        List<Double> doubles = new ArrayList<>();

        try {
            // Several operators can have rows for the same city, type and month, so one month can
            // add more than one value to the list.
            String selection =  "idCidade" + EQUAL + idCidade + AND + "idTipo" +
                    EQUAL + idTipo + " ";
            String[] selectionArgs = null;

            // Rows are ordered by mesAno, so the list runs from the first month to the last.
            // distinct applies to (value, mesAno) pairs, so equal values from different
            // months are both kept.
            Cursor cursor = db.query(true, "historico", new String[]{column, MES_ANO}, selection,
                    selectionArgs, null, null, MES_ANO, null);

            if (cursor.moveToFirst()) {
                int cValor = cursor.getColumnIndex(column);
                // The date comes from the first row, the earliest month, since rows are ordered
                // by mesAno.
                values.setDate(cursor.getString(cursor.getColumnIndex(MES_ANO)));

                //Popula a lista de acordo com a query
                do {
                    doubles.add(cursor.getDouble(cValor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Reached for empty and non-empty results alike, so once the query succeeds values
            // gets a list, possibly empty, while setDate runs only when a row exists.
            values.setValues(doubles);
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return values;
    }

    /**
     * Same pattern as listarHistoricoDoubleConexao over the disponibilidade table. Values are
     * in month order, and the date comes from the first row, the earliest month.
     */
    public GraphValues listarHistoricoDisp(int idCidade) {
        GraphValues values = new GraphValues();
        List<Double> doubles = new ArrayList<>();

        try {
            String selection = "idCidade" + EQUAL + idCidade;
            String[] selectionArgs = null;

            // The projection is fixed to the disponibilidade column, so no column argument is
            // needed, and there is no idTipo filter.
            Cursor cursor = db.query(true, "disponibilidade", new String[]{"disponibilidade", MES_ANO}, selection,
                    selectionArgs, null, null, MES_ANO, null);

            if (cursor.moveToFirst()) {
                int cValor = cursor.getColumnIndex("disponibilidade");
                values.setDate(cursor.getString(cursor.getColumnIndex(MES_ANO)));

                //Popula a lista de acordo com a query
                do {
                    doubles.add(cursor.getDouble(cValor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // An empty result still stores an empty list, with the date left unset.
            values.setValues(doubles);
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return values;
    }

    /**
     * Same query as listarHistoricoDoubleConexao. column picks the measure, and the result is
     * in month order with the date taken from the first row, the earliest month.
     */
    public GraphValues listarHistoricoDoubleDesconexao(int idCidade, int idTipo, String column) {
        // The body matches listarHistoricoDoubleConexao line for line, so a change to one query
        // usually belongs in the other as well.
        GraphValues values = new GraphValues();
        List<Double> doubles = new ArrayList<>();

        try {
            String selection =  "idCidade" + EQUAL + idCidade + AND + "idTipo" +
                    EQUAL + idTipo + " ";
            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "historico", new String[]{column, MES_ANO}, selection,
                    selectionArgs, null, null, MES_ANO, null);

            if (cursor.moveToFirst()) {
                int cValor = cursor.getColumnIndex(column);
                values.setDate(cursor.getString(cursor.getColumnIndex(MES_ANO)));

                //Popula a lista de acordo com a query
                do {
                    doubles.add(cursor.getDouble(cValor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            values.setValues(doubles);
        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return values;
    }

    /**
     * Returns null when no uf row has this id_uf or the query fails; the clause is id_uf=N with N
     * written in.
     */
    public UF getUfById(long id) {
        UF uf = null;

        try {
            Cursor cursor = db.query(true, "uf", ScriptUF.colunas, "id_uf" + EQUAL_WITHOUT_SPACES + id, null,
                    null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cIdUf = cursor.getColumnIndex("id_uf");
                int cSigla = cursor.getColumnIndex("sigla");
                int cNome = cursor.getColumnIndex("nome");

                uf = new UF();

                uf.setIdUf(cursor.getInt(cIdUf));
                uf.setSigla(cursor.getString(cSigla));
                uf.setNome(cursor.getString(cNome));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return uf;
    }

    /**
     * Lists every uf row in the order getCursor returns them, with no sorting. If getCursor
     * returns null, moveToFirst throws and the catch returns the empty list.
     */
    public List<UF> listarUF() {
        List<UF> UFs = new ArrayList<>();

        try {
            Cursor cursor = getCursor("uf", ScriptUF.colunas);

            if (cursor.moveToFirst()) {
                int cIdUf = cursor.getColumnIndex("id_uf");
                int cSigla = cursor.getColumnIndex("sigla");
                int cNome = cursor.getColumnIndex("nome");

                UF uf;
                //Popula a lista de acordo com a query
                do {
                    uf = new UF();
                    // Each UF is added before its fields are set, so a failing getter leaves a
                    // partly filled last element.
                    UFs.add(uf);

                    uf.setIdUf(cursor.getInt(cIdUf));
                    uf.setNome(cursor.getString(cNome));
                    uf.setSigla(cursor.getString(cSigla));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return UFs;
    }

    /**
     * Case-insensitive LIKE match on sigla; returns the first matching row or null. % and _ in
     * siglaUf act as wildcards.
     */
    public UF getUfBySigla(String siglaUf) {
        UF uf = null;
        try {
            String selection = UPPER + "sigla" + CLOSING_PARENTHESIS
                    + LIKE_UPPER + escapeQuotes(siglaUf) + PARENTHESES_CLOSING_QUOTES;

            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "uf", ScriptUF.colunas, selection,
                    selectionArgs, null, null, null, null);


            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cIdUf = cursor.getColumnIndex("id_uf");
                int cSigla = cursor.getColumnIndex("sigla");
                int cNome = cursor.getColumnIndex("nome");

                uf = new UF();

                uf.setIdUf(cursor.getInt(cIdUf));
                uf.setNome(cursor.getString(cNome));
                uf.setSigla(cursor.getString(cSigla));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return uf;
    }

    /**
     * Returns the state's cities sorted by nome ascending; empty when the state has none or the
     * query fails.
     */
    public List<Cidade> listarCidadesByUF(long idUF) {
        List<Cidade> cidades = new ArrayList<>();

        try {
            String selection = "id_uf" + EQUAL_WITHOUT_SPACES + idUF;
            String[] selectionArgs = null;


            Cursor cursor = db.query(true, "cidade", ScriptCidade.colunas, selection,
                    selectionArgs, null, null, "nome", null);

            Cidade cidade;

            if (cursor.moveToFirst()) {
                int cIdCidade = cursor.getColumnIndex("id_cidade");
                int cIdUf = cursor.getColumnIndex("id_uf");
                int cNome = cursor.getColumnIndex("nome");

                //Popula a lista de acordo com a query
                do {
                    cidade = new Cidade();
                    cidades.add(cidade);

                    cidade.setIdCidade(cursor.getInt(cIdCidade));
                    cidade.setNome(cursor.getString(cNome));
                    cidade.setIdUF(cursor.getInt(cIdUf));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLException e) {
        } catch (Exception e) {
        }

        return cidades;
    }


    /**
     * Returns null when no cidade row has this id_cidade or the query fails.
     */
    public Cidade getCidadeById(long id) {
        Cidade cidade = null;

        try {
            Cursor cursor = db.query(true, "cidade", ScriptCidade.colunas, "id_cidade" + EQUAL_WITHOUT_SPACES + id, null,
                    null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cIdCidade = cursor.getColumnIndex("id_cidade");
                int cIdUf = cursor.getColumnIndex("id_uf");
                int cNome = cursor.getColumnIndex("nome");

                cidade = new Cidade();

                cidade.setIdCidade(cursor.getInt(cIdCidade));
                cidade.setNome(cursor.getString(cNome));
                cidade.setIdUF(cursor.getInt(cIdUf));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return cidade;
    }

    /**
     * Looks up the row whose codigoOrigem equals idOrigem and returns its destination code,
     * municipality and state, or null when none matches. Failures are printed, unlike most
     * single-row getters here.
     */
    public Espelhamento getEspelhamento(long idOrigem) {
        Espelhamento espelhamento = null;

        try {
            Cursor cursor = db.query(true, "espelhamento", ScriptEspelhamento.colunas,
                    "codigoOrigem" + EQUAL_WITHOUT_SPACES + idOrigem, null, null, null,
                    null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cCodigoOrigem = cursor.getColumnIndex("codigoOrigem");
                int cCodigoDestino = cursor.getColumnIndex("codigoDestino");
                int cMunicDestino = cursor.getColumnIndex("municDestino");
                int cUFDestino = cursor.getColumnIndex("ufDestino");

                espelhamento = new Espelhamento();

                espelhamento.setCodigoDestino(cursor.getLong(cCodigoDestino));
                espelhamento.setCodigoOrigem(cursor.getLong(cCodigoOrigem));
                espelhamento.setMunicDestino(cursor.getString(cMunicDestino));
                espelhamento.setUfDestino(cursor.getString(cUFDestino));
            }

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return espelhamento;
    }

    /**
     * Case-insensitive match on the name across every state, so a name shared by cities in
     * different states returns whichever row SQLite yields first; getCidadeByNomeAndIdUf narrows
     * the match by state.
     */
    public Cidade getCidadeByNome(String nome) {
        Cidade cidade = null;

        try {
            String selection = UPPER + "nome" + CLOSING_PARENTHESIS
                    + LIKE_UPPER + escapeQuotes(nome) + PARENTHESES_CLOSING_QUOTES;

            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "cidade", ScriptCidade.colunas, selection,
                    selectionArgs, null, null, null, null);


            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cIdCidade = cursor.getColumnIndex("id_cidade");
                int cIdUf = cursor.getColumnIndex("id_uf");
                int cNome = cursor.getColumnIndex("nome");

                cidade = new Cidade();

                cidade.setIdCidade(cursor.getInt(cIdCidade));
                cidade.setNome(cursor.getString(cNome));
                cidade.setIdUF(cursor.getInt(cIdUf));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return cidade;
    }

    /**
     * Example with x and state 35: UPPER(nome) LIKE UPPER('x') AND id_uf = 35. Returns the first
     * match or null, and % and _ in nome still act as wildcards.
     */
    public Cidade getCidadeByNomeAndIdUf(String nome, int uf) {
        Cidade cidade = null;

        try {
            String selection = UPPER + "nome" + CLOSING_PARENTHESIS
                    + LIKE_UPPER + escapeQuotes(nome) + PARENTHESES_CLOSING_QUOTES + AND + "id_uf" + EQUAL
                    + uf;

            String[] selectionArgs = null;

            Cursor cursor = db.query(true, "cidade", ScriptCidade.colunas, selection,
                    selectionArgs, null, null, null, null);


            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int cIdCidade = cursor.getColumnIndex("id_cidade");
                int cIdUf = cursor.getColumnIndex("id_uf");
                int cNome = cursor.getColumnIndex("nome");

                cidade = new Cidade();

                cidade.setIdCidade(cursor.getInt(cIdCidade));
                cidade.setNome(cursor.getString(cNome));
                cidade.setIdUF(cursor.getInt(cIdUf));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return cidade;
    }

}
