/*
 * Builds line charts with the GraphView library from a city's monthly history: voice and data
 * connection rates, disconnection rates and availability. Each chart gets a flat reference line,
 * one series per carrier and a legend row per carrier appended to the caller's layout. Each
 * graphView method reads the database, builds month labels and y-axis bounds, then calls a
 * seriesPatamar method that adds the lines. Period counts, labels, first months, bounds and the
 * carrier list live in fields shared across calls. So graphViewConexaoVoz must precede
 * graphViewDesconexaoVoz, and graphViewConexaoDados must precede graphViewDesconexaoDados, with no
 * other connection or availability chart built in between.
 */
package br.com.belvibex.anatelsm.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.db.entidade.GraphValues;
import br.com.belvibex.anatelsm.controller.db.entidade.Historico;
import br.com.belvibex.anatelsm.controller.db.entidade.Prestadora;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Graphs {

    public static final int TELA_DADOS_CONEXAO = 1;
    public static final int TELA_DADOS_DESCONEXOA = 2;
    public static final int TELA_VOZ_CONEXAO = 3;
    public static final int TELA_VOZ_DESCONEXAO = 4;

    Context ctx;

    private UserDataBase userDataBase;

    /**
     * History rows are kept between a chart method and its series method, which groups them by
     * carrier. Voice and data rows feed the connection charts; availability rows feed the
     * availability chart.
     */
    private List<Historico> listaHistoricoVoz;
    private List<Historico> listaHistoricoDados;
    private List<Historico> listaHistoricoDisp;

    private List<String> listaHistoricoPrestadores;

    /**
     * First month number (1-12) of each x axis, used to count how many leading zeros a carrier's
     * series needs. It is set only when the period list is non-empty; otherwise the earlier value,
     * or 0, stays.
     */
    int firstMonthVoz, firstMonthDados, firstMonthDisp;
    /**
     * Number of months on each x axis; the reference line runs from x = 1 to this value.
     */
    int qtdPeriodoVoz,qtdPeriodoDados, qtdPeriodoDisp;
    String[] horizontalLabelsVoz, horizontalLabelsDados, horizontalLabelsDisp;
    String[] verticalLabelsVozConexao;
    /**
     * Y-axis bounds are computed by the chart methods and applied by the series methods through
     * setManualYAxisBounds.
     */
    double valorMaxVozConexao, valorMinVozConexao, valorMaxVozDesconexao, valorMinVozDesconexao;
    /**
     * The availability chart also stores its bounds in the data-connection pair.
     */
    double valorMaxDadosConexao, valorMinDadosConexao, valorMaxDadosDesconexao, valorMinDadosDesconexao;
    int lenght = 0;
    /**
     * Carriers with their start period and value lists. The list is rebuilt by
     * seriesPatamarVozConexao, seriesPatamarDadosConexao and seriesPatamarDisp, and read without
     * rebuilding by both disconnection series methods.
     */
    List<Prestadora> listPrestadoras;

    /**
     * Chart text size and y-label column width, chosen from the screen width in the constructor.
     */
    int telaWidth, textSize, verticalLabelsWidth;

    /**
     * Month abbreviations, indexed by month number minus one.
     */
    private String[] meses = {"Jan","Fev","Mar","Abr","Mai","Jun","Jul","Ago","Set","Out","Nov","Dez"};

    /**
     * Read once when the instance is created, before the constructor body runs, so a city must
     * already be selected. Every query in this class uses it.
     */
    private int idCidade = UserController.getInstance().getCidade().getIdCidade();

    /**
     * ctx must be an Activity, since its window manager supplies the screen width. Widths above
     * 1790 px get text size 24 and label width 75; all others keep 8 and 25. For example, 1080 px
     * gives 8 and 25, and 2160 px gives 24 and 75.
     */
    public Graphs(Context ctx){
        this.ctx = ctx;
        userDataBase = UserDataBase.getInstance();
        // Carrier names with history for the city; their order defines each carrier's slot in
        // listPrestadoras.
        listaHistoricoPrestadores = userDataBase.listarHistoricoPrestadores(idCidade);

        telaWidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        textSize = 8;
        verticalLabelsWidth = 25;
        if(telaWidth > 1790) {
            textSize = 24;
            verticalLabelsWidth = 75;
        }
        if(telaWidth <= 240) {
            textSize = 8;
            verticalLabelsWidth = 25;
        }
    }

////////////////// VOZ CONEXAO /////////////

    public GraphView graphViewConexaoVoz(LinearLayout mainLayout, String dataIni){
        // Loads the voice rows now and stores them for seriesPatamarVozConexao, which groups them
        // by carrier.
        listaHistoricoVoz = userDataBase.listarHistorico(idCidade, Historico.TIPO_VOZ);
        List<String> listaPeriodoVoz = userDataBase.listarHistoricoPeriodo(idCidade, Historico.TIPO_VOZ);
        // Each period string is read by position: characters 5-6 are the month and characters 2-3
        // are the year's last two digits. A yyyy-MM period therefore becomes the month
        // abbreviation over a two-digit year. With no periods, the labels and count from any
        // earlier call stay.
        if(listaPeriodoVoz.size() > 0) {
            horizontalLabelsVoz = new String[listaPeriodoVoz.size()];
            qtdPeriodoVoz = listaPeriodoVoz.size();
            firstMonthVoz = Integer.parseInt(listaPeriodoVoz.get(0).substring(5, 7));
            for (int i = 0; i < qtdPeriodoVoz; i++)
                horizontalLabelsVoz[i] = meses[Integer.parseInt(listaPeriodoVoz.get(i).substring(5, 7)) - 1] + "\n" + listaPeriodoVoz.get(i).substring(2, 4);
        }

        GraphValues listDouble = userDataBase.listarHistoricoDoubleConexao(idCidade, Historico.TIPO_VOZ, dataIni);
        // Min and max both start at the first value so the scan works. With no values, the fields
        // keep earlier results or 0.
        if(listDouble.getValues().size() > 0){
            valorMaxVozConexao = listDouble.getValues().get(0);
            valorMinVozConexao = listDouble.getValues().get(0);
        }
        // The else-if is enough: min and max start equal, so no value can be both a new minimum
        // and a new maximum.
        for (Double value : listDouble.getValues()) {
            if (valorMinVozConexao > value)
                valorMinVozConexao = value;
            else if (valorMaxVozConexao < value)
                valorMaxVozConexao = value;
        }
        // When the data straddles 85, the axis floor is set to 85; otherwise it sits 2 below the
        // minimum. Example: values 97, 83 and 99 give floor 85 and top 99, while values 90 and 92
        // give floor 88 and top 92.
        if(valorMinVozConexao < 85 && valorMaxVozConexao > 85)
            valorMinVozConexao = 85;
        else
            valorMinVozConexao -= 2;

        // One label per whole unit, from the top down. Top 99 and floor 85 give 15 labels, 99.0
        // down to 85.0, since concatenation prints the double with its decimal part.
        verticalLabelsVozConexao = new String[(int) (valorMaxVozConexao - valorMinVozConexao)+1];
        for(int i = 0; i < verticalLabelsVozConexao.length; i++)
            verticalLabelsVozConexao[i] = "" + (valorMaxVozConexao - i);

        // A fixed, non-scalable chart over the month labels; the series method adds the lines and
        // applies the y bounds.
        GraphView graphView = new LineGraphView(ctx , "");
        graphView.setHorizontalLabels(horizontalLabelsVoz);
        graphView.setVerticalLabels(verticalLabelsVozConexao);
        graphView.getGraphViewStyle().setTextSize(textSize);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(verticalLabelsWidth);
        graphView.setScalable(false);

        // This call also rebuilds listPrestadoras, which graphViewDesconexaoVoz later reads; the
        // returned reference series is not used here.
        seriesPatamarVozConexao(graphView, mainLayout);

        return graphView;
    }


    /**
     * Draws the voice connection reference line at 95 across all months and sets the y axis to the
     * bounds computed by the caller. It then groups the voice rows by carrier and adds one series
     * and one legend row per carrier that has data.
     */
    public GraphViewSeries seriesPatamarVozConexao(GraphView graphView, LinearLayout mainLayout){

        GraphViewData[] dados = new GraphViewData[]{
                new GraphViewData(1, 95),
                new GraphViewData(qtdPeriodoVoz, 95)
        };

        GraphViewSeries series = new GraphViewSeries(dados);
        // The reference line is drawn thinner (2) than the carrier series (7), in its own color.
        series.getStyle().color = ctx.getResources().getColor(R.color.COR_PARTAMAR);
        series.getStyle().thickness = 2;

        graphView.setManualYAxisBounds(valorMaxVozConexao, valorMinVozConexao);
        graphView.addSeries(series);

        int i = 0;
        //inicia o vetor de prestadora com seu nome e periodo inicial
        listPrestadoras = new ArrayList<Prestadora>(listaHistoricoPrestadores.size());
        // Maps a lowercased carrier name to its position in listPrestadoras, so names from history
        // rows match regardless of case.
        HashMap<String, Integer> indiceVetor = new HashMap<String, Integer>();
        for (String prestadora : listaHistoricoPrestadores) {
            // Each carrier's own first voice period, used later to pad its series to the shared
            // axis.
            String periodo = userDataBase.listarHistoricoPeriodoPrestadora(idCidade, Historico.TIPO_VOZ, prestadora);
            Log.d("Graph", periodo);
            Prestadora p = new Prestadora(prestadora.toLowerCase());
            p.setDateStart(periodo);
            listPrestadoras.add(p);
            indiceVetor.put(prestadora.toLowerCase(), i);
            i++;
        }

        //coloca as conexoes e desconexoes na variavel
        for (Historico h : listaHistoricoVoz) {
            if (h.getIdTipo() == Historico.TIPO_VOZ) {
                // A row's carrier, lowercased, must be one of the listed carriers, because the
                // looked-up index is unboxed to int. Values are appended in the order the rows
                // arrive.
                int indice = indiceVetor.get(h.getPrestadora().toLowerCase());
                // Both the connection and disconnection lists are filled here; the voice
                // disconnection chart reuses them.
                listPrestadoras.get(indice).addConexao(h.getConexao());
                listPrestadoras.get(indice).addDesconexao(h.getDesconexao());
            }
        }

        // Any failure while building a series is printed and ends the loop; the reference line and
        // the series already added remain.
        try {
            //For para grerar os GraphViewSeries das available series de cada prestadora
            for (Prestadora prestadora : listPrestadoras) {
                // Carriers with no connection values are left off both the chart and the legend.
                if (prestadora.getListConexao().size() > 0) {
                    GraphViewSeries serie = getSeriesVoz(prestadora.getListConexao(), prestadora.getPrestadora(), prestadora.getDateStart());
                    graphView.addSeries(serie);
                    // One legend row per drawn series, appended to the caller's layout in carrier
                    // order.
                    mainLayout.addView(criarLegenda(prestadora.getPrestadora()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return series;
    }



    /////////////////// VOZ DESCONEXAO /////////////


    public GraphView graphViewDesconexaoVoz(LinearLayout mainLayout, String dataIni){

        // Uses horizontalLabelsVoz, qtdPeriodoVoz and listPrestadoras set by graphViewConexaoVoz,
        // so that call must come first.
        GraphValues listDouble = userDataBase.listarHistoricoDoubleDesconexao(idCidade, Historico.TIPO_VOZ, dataIni);

        valorMaxVozDesconexao = 2;
        valorMinVozDesconexao = 0;

        // The axis top starts at the reference level 2 and only rises. Values whose integer part
        // is 0 are ignored. A value above the top moves the top to its integer part, or to one
        // more when the value has a fraction. Example: top 2 and value 2.6 give 3, then value
        // 4.3 gives 5 and value 6 gives 6.
        for(Double value : listDouble.getValues()){
            if(value.intValue() > 0) {
                if (valorMaxVozDesconexao < value) {
                    if(value > value.intValue())
                        valorMaxVozDesconexao = value.intValue()+1;
                    else
                        valorMaxVozDesconexao = value.intValue();
                }
            }
        }

        // Labels run in half-unit steps from the top down to 0, with a comma as the decimal
        // separator. The top is always a whole number, so a top of 3 gives 7 labels: 3,0 2,5 2,0
        // 1,5 1,0 0,5 0,0.
        String[] verticalLabels = new String[(int) (valorMaxVozDesconexao*2) + 1];
        double level = valorMaxVozDesconexao;
        verticalLabels[0] = String.valueOf(valorMaxVozDesconexao).replace(".", ",");
        for(int i = 1; i  < verticalLabels.length; i++){
            level -= 0.5;
            verticalLabels[i] = String.valueOf(level).replace(".", ",");
        }

        GraphView graphView = new LineGraphView(ctx , "");
        graphView.setHorizontalLabels(horizontalLabelsVoz);
        graphView.setVerticalLabels(verticalLabels);
        graphView.getGraphViewStyle().setTextSize(textSize);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(verticalLabelsWidth);
        graphView.setScalable(false);

        // Adds the reference line and one disconnection series per carrier from the lists already
        // built.
        seriesPatamarVozDesconexao(graphView, mainLayout);

        return graphView;
    }

    /**
     * Draws the voice disconnection reference line at 2. It reads listPrestadoras as built by the
     * voice connection pass and does not query again.
     */
    public GraphViewSeries seriesPatamarVozDesconexao(GraphView graphView, LinearLayout mainLayout){

        GraphViewData[] dados = new GraphViewData[]{
                new GraphViewData(1, 2),
                new GraphViewData(qtdPeriodoVoz, 2)
        };

        GraphViewSeries series = new GraphViewSeries(dados);
        series.getStyle().color = ctx.getResources().getColor(R.color.COR_PARTAMAR);
        series.getStyle().thickness = 2;

        graphView.setManualYAxisBounds(valorMaxVozDesconexao, valorMinVozDesconexao);
        graphView.addSeries(series);

        try {
            //For para grerar os GraphViewSeries das available series de cada prestadora
            for (Prestadora prestadora : listPrestadoras) {
                // Carriers whose disconnection list is empty get neither a series nor a legend
                // row.
                if (prestadora.getListDesconexao().size() > 0) {
                    GraphViewSeries serie = getSeriesVoz(prestadora.getListDesconexao(), prestadora.getPrestadora(), prestadora.getDateStart());
                    graphView.addSeries(serie);
                    mainLayout.addView(criarLegenda(prestadora.getPrestadora()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return series;
    }


////////////////// DADOS CONEXAO /////////////

    public GraphView graphViewConexaoDados(LinearLayout mainLayout, String dataIni, int geracao){

        // geracao selects which connection columns are plotted: 2, 3 or 4, or any other value for
        // the overall figure. It is passed on to the series method along with the axis's first
        // month.
        listaHistoricoDados = userDataBase.listarHistorico(idCidade, Historico.TIPO_DADOS);

        List<String> listaPeriodoDados = userDataBase.listarHistoricoPeriodo(idCidade, Historico.TIPO_DADOS);
        if(listaPeriodoDados.size() > 0) {
            horizontalLabelsDados = new String[listaPeriodoDados.size()];
            qtdPeriodoDados = listaPeriodoDados.size();
            firstMonthDados = Integer.parseInt(listaPeriodoDados.get(0).substring(5, 7));
            for (int i = 0; i < qtdPeriodoDados; i++)
                horizontalLabelsDados[i] = meses[Integer.parseInt(listaPeriodoDados.get(i).substring(5, 7)) - 1] + "\n" + listaPeriodoDados.get(i).substring(2, 4);
        }

        // The same min/max scan and 85 rule as the voice chart, applied to data connection values.
        GraphValues listDouble = userDataBase.listarHistoricoDoubleConexao(idCidade, Historico.TIPO_DADOS, dataIni);
        if(listDouble.getValues().size() > 0){
            valorMaxDadosConexao = listDouble.getValues().get(0);
            valorMinDadosConexao = listDouble.getValues().get(0);
        }
        for (Double value : listDouble.getValues()) {
            if (valorMinDadosConexao > value)
                valorMinDadosConexao = value;
            else if (valorMaxDadosConexao < value)
                valorMaxDadosConexao = value;
        }
        if(valorMinDadosConexao < 85 && valorMaxDadosConexao > 85)
            valorMinDadosConexao = 85;
        else
            valorMinDadosConexao -= 2;

        String[] verticalLabels = new String[(int) (valorMaxDadosConexao - valorMinDadosConexao)+1];
        for(int i = 0; i < verticalLabels.length; i++)
            verticalLabels[i] = "" + (valorMaxDadosConexao - i);

        GraphView graphView = new LineGraphView(ctx , "");
        graphView.setHorizontalLabels(horizontalLabelsDados);
        graphView.setVerticalLabels(verticalLabels);
        graphView.getGraphViewStyle().setTextSize(textSize);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(verticalLabelsWidth);
        graphView.setScalable(false);

        // Passes firstMonthDados explicitly so each carrier's series is padded against the data
        // axis. The call also rebuilds listPrestadoras from data rows for the disconnection chart.
        seriesPatamarDadosConexao(graphView, mainLayout, geracao, firstMonthDados);

        return graphView;
    }

    /**
     * Builds the availability chart. Months come from listarHistoricoDispMonths and values for the
     * bounds from listarHistoricoDisp; rows from listarHistoricoDisp2 are grouped by carrier in
     * seriesPatamarDisp. The bounds go into the data-connection fields, replacing any stored by
     * graphViewConexaoDados.
     */
    public GraphView graphViewDisp (LinearLayout mainLayout){

        listaHistoricoDisp = userDataBase.listarHistoricoDisp2(idCidade);

        List<String> listaPeriodoDisp = userDataBase.listarHistoricoDispMonths(idCidade);

        if(listaPeriodoDisp.size() > 0) {
            horizontalLabelsDisp = new String[listaPeriodoDisp.size()];
            qtdPeriodoDisp = listaPeriodoDisp.size();
            firstMonthDisp= Integer.parseInt(listaPeriodoDisp.get(0).substring(5, 7));
            for (int i = 0; i < qtdPeriodoDisp; i++)
                horizontalLabelsDisp[i] = meses[Integer.parseInt(listaPeriodoDisp.get(i).substring(5, 7)) - 1] + "\n" + listaPeriodoDisp.get(i).substring(2, 4);
        }

        GraphValues listDouble = userDataBase.listarHistoricoDisp(idCidade);
        if(listDouble.getValues().size() > 0){
            valorMaxDadosConexao = listDouble.getValues().get(0);
            valorMinDadosConexao = listDouble.getValues().get(0);
        }
        for (Double value : listDouble.getValues()) {
            if (valorMinDadosConexao > value)
                valorMinDadosConexao = value;
            else if (valorMaxDadosConexao < value)
                valorMaxDadosConexao = value;
        }
        if(valorMinDadosConexao < 85 && valorMaxDadosConexao > 85)
            valorMinDadosConexao = 85;
        else
            valorMinDadosConexao -= 2;

        String[] verticalLabels = new String[(int) (valorMaxDadosConexao - valorMinDadosConexao)+1];
        for(int i = 0; i < verticalLabels.length; i++)
            verticalLabels[i] = "" + (valorMaxDadosConexao - i);

        GraphView graphView = new LineGraphView(ctx , "");
        graphView.setHorizontalLabels(horizontalLabelsDisp);
        graphView.setVerticalLabels(verticalLabels);
        graphView.getGraphViewStyle().setTextSize(textSize);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(verticalLabelsWidth);
        graphView.setScalable(false);


        // Rebuilds listPrestadoras from availability rows, replacing any list a voice or data
        // connection chart built.
        seriesPatamarDisp(graphView, mainLayout, 0, firstMonthDisp);

        return graphView;
    }



//////////////////////// DADOS DESCONEXAO ///////////////

    public GraphView graphViewDesconexaoDados(LinearLayout mainLayout, String dataIni, int geracao){

        // Relies on horizontalLabelsDados, qtdPeriodoDados, firstMonthDados and listPrestadoras
        // from graphViewConexaoDados. That call should use the same geracao, since the
        // disconnection values it stored were chosen by generation.
        GraphValues listDouble = userDataBase.listarHistoricoDoubleDesconexao(idCidade, Historico.TIPO_DADOS, dataIni);

        // Same rising-top rule as the voice disconnection chart, but the reference level and
        // starting top is 5. A top of 5 gives 11 half-step labels, from 5,0 down to 0,0.
        valorMaxDadosDesconexao = 5;
        valorMinDadosDesconexao = 0;

        for(Double value : listDouble.getValues()){
            if(value.intValue() > 0) {
                if (valorMaxDadosDesconexao < value) {
                    if(value > value.intValue())
                        valorMaxDadosDesconexao = value.intValue()+1;
                    else
                        valorMaxDadosDesconexao = value.intValue();
                }
            }
        }

        String[] verticalLabels = new String[(int) (valorMaxDadosDesconexao*2) + 1];
        double level = valorMaxDadosDesconexao;
        verticalLabels[0] = String.valueOf(valorMaxDadosDesconexao).replace(".", ",");
        for(int i = 1; i  < verticalLabels.length; i++){
            level -= 0.5;
            verticalLabels[i] = String.valueOf(level).replace(".", ",");
        }

        GraphView graphView = new LineGraphView(ctx , "");
        graphView.setHorizontalLabels(horizontalLabelsDados);
        graphView.setVerticalLabels(verticalLabels);
        graphView.getGraphViewStyle().setTextSize(textSize);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(verticalLabelsWidth);
        graphView.setScalable(false);

        seriesPatamarDadosDesconexao(graphView, mainLayout, geracao, firstMonthDados);

        return graphView;
    }

    /**
     * Draws the data disconnection reference line at 5 and one series per carrier from the
     * disconnection lists filled by seriesPatamarDadosConexao. Here geracao only decides which
     * carriers are skipped.
     */
    public GraphViewSeries seriesPatamarDadosDesconexao(GraphView graphView, LinearLayout mainLayout, int geracao, int monthInicial){

        GraphViewData[] dados = new GraphViewData[]{
                new GraphViewData(1, 5),
                new GraphViewData(qtdPeriodoDados, 5)
        };

        GraphViewSeries series = new GraphViewSeries(dados);
        series.getStyle().color = ctx.getResources().getColor(R.color.COR_PARTAMAR);
        series.getStyle().thickness = 2;

        graphView.setManualYAxisBounds(valorMaxDadosDesconexao, valorMinDadosDesconexao);
        graphView.addSeries(series);

        try {
            //For para grerar os GraphViewSeries das available series de cada prestadora
            for (Prestadora prestadora : listPrestadoras) {
                if (prestadora.getListDesconexao().size() > 0) {
                    // A carrier is skipped when hashNoERBs holds its lowercased name followed by
                    // the generation number; for example, tim with geracao 3 looks up tim3.
                    if (!AnatelApp.hashNoERBs.containsKey(prestadora.getPrestadora().toLowerCase()+ geracao)) {
                        GraphViewSeries serie = getSeriesDados(prestadora.getListDesconexao(), prestadora.getPrestadora(), prestadora.getDateStart(), monthInicial);
                        graphView.addSeries(serie);
                        mainLayout.addView(criarLegenda(prestadora.getPrestadora()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return series;
    }

    /**
     * Draws the data connection reference line at 98. It then rebuilds listPrestadoras from data
     * rows, storing the connection and disconnection value of the requested generation for each
     * row.
     */
    public GraphViewSeries seriesPatamarDadosConexao(GraphView graphView, LinearLayout mainLayout, int geracao, int monthInicial){

        GraphViewData[] dados = new GraphViewData[]{
                new GraphViewData(1, 98),
                new GraphViewData(qtdPeriodoDados, 98)
        };

        GraphViewSeries series = new GraphViewSeries(dados);
        series.getStyle().color = ctx.getResources().getColor(R.color.COR_PARTAMAR);
        series.getStyle().thickness = 2;

        graphView.setManualYAxisBounds(valorMaxDadosConexao, valorMinDadosConexao);
        graphView.addSeries(series);

        int i = 0;
        //inicia o vetor de prestadora com seu nome e periodo inicial
        listPrestadoras = new ArrayList<Prestadora>(listaHistoricoPrestadores.size());
        HashMap<String, Integer> indiceVetor = new HashMap<String, Integer>();
        for (String prestadora : listaHistoricoPrestadores) {
            // The start period comes from data history, so padding can differ from the voice
            // chart's.
            String periodo = userDataBase.listarHistoricoPeriodoPrestadora(idCidade, Historico.TIPO_DADOS, prestadora);
            Prestadora p = new Prestadora(prestadora.toLowerCase());
            p.setDateStart(periodo);
            listPrestadoras.add(p);
            indiceVetor.put(prestadora.toLowerCase(), i);
            i++;
        }

        //coloca as conexoes e desconexoes na variavel
        for (Historico h : listaHistoricoDados) {
            if (h.getIdTipo() == Historico.TIPO_DADOS) {
                int indice = indiceVetor.get(h.getPrestadora().toLowerCase());
                // getConexaoDados and getDesconexaoDados choose the 2G, 3G or 4G column, or the
                // overall one for any other geracao.
                listPrestadoras.get(indice).addConexao(getConexaoDados(geracao, h));
                listPrestadoras.get(indice).addDesconexao(getDesconexaoDados(geracao, h));
            }
        }

        try {
            //For para grerar os GraphViewSeries das available series de cada prestadora
            for (Prestadora prestadora : listPrestadoras) {
                if (prestadora.getListConexao().size() > 0) {
                    if (!AnatelApp.hashNoERBs.containsKey(prestadora.getPrestadora().toLowerCase()+ geracao)) {
                        GraphViewSeries serie = getSeriesDados(prestadora.getListConexao(), prestadora.getPrestadora(), prestadora.getDateStart(), monthInicial);
                        graphView.addSeries(serie);
                        mainLayout.addView(criarLegenda(prestadora.getPrestadora()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return series;
    }

    /**
     * Availability counterpart of seriesPatamarDadosConexao. It draws a reference line at 98 and
     * takes its bounds from the data-connection fields where graphViewDisp stored them. Each
     * carrier's availability values go into its connection list, and the disconnection lists stay
     * empty.
     */
    public GraphViewSeries seriesPatamarDisp(GraphView graphView, LinearLayout mainLayout, int geracao, int monthInicial){

        GraphViewData[] dados = new GraphViewData[]{
                new GraphViewData(1, 98),
                new GraphViewData(qtdPeriodoDisp, 98)
        };

        GraphViewSeries series = new GraphViewSeries(dados);
        series.getStyle().color = ctx.getResources().getColor(R.color.COR_PARTAMAR);
        series.getStyle().thickness = 2;

        graphView.setManualYAxisBounds(valorMaxDadosConexao, valorMinDadosConexao);
        graphView.addSeries(series);

        int i = 0;
        //inicia o vetor de prestadora com seu nome e periodo inicial
        listPrestadoras = new ArrayList<Prestadora>(listaHistoricoPrestadores.size());
        HashMap<String, Integer> indiceVetor = new HashMap<String, Integer>();
        for (String prestadora : listaHistoricoPrestadores) {
            // The carrier's start period for availability; an unparsable value makes
            // getSeriesDados use the axis's first month.
            String periodo = userDataBase.listarHistoricoDisp(idCidade, prestadora);
            Prestadora p = new Prestadora(prestadora.toLowerCase());
            p.setDateStart(periodo);
            listPrestadoras.add(p);
            indiceVetor.put(prestadora.toLowerCase(), i);
            i++;
        }

        //coloca a disponibilidade na variavel
        for (Historico h : listaHistoricoDisp) {
            int indice = indiceVetor.get(h.getPrestadora().toLowerCase());
            listPrestadoras.get(indice).addConexao(h.getDisponibilidade());
        }

        try {
            //For para grerar os GraphViewSeries das available series de cada prestadora
            for (Prestadora prestadora : listPrestadoras) {
                if (prestadora.getListConexao().size() > 0) {
                        GraphViewSeries serie = getSeriesDados(prestadora.getListConexao(), prestadora.getPrestadora(), prestadora.getDateStart(), monthInicial);
                        graphView.addSeries(serie);
                        mainLayout.addView(criarLegenda(prestadora.getPrestadora()));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return series;
    }


    /**
     * Builds a legend row: a short bar in the carrier's color followed by the carrier's name.
     */
    private LinearLayout criarLegenda(String prestadora){
        LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setLayoutParams(defaultParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Sizes are given in dp and converted to pixels with rounding. At density 2.0 the bar is
        // 25*2+0.5, truncated to 50 px wide, 4 px tall, with a 6 px right margin.
        float scale = ctx.getResources().getDisplayMetrics().density;
        int dpWidthInPx  = (int) (25 * scale + 0.5f);
        int dpHeightInPx = (int) (2 * scale + 0.5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpWidthInPx, dpHeightInPx);
        params.gravity = Gravity.CENTER_VERTICAL;
        int dpMKInPx = (int) (3 * scale + 0.5f);
        params.rightMargin = dpMKInPx;

        View view = new View(ctx);
        view.setLayoutParams(params);
        view.setBackgroundColor(ctx.getResources().getColor(getCor(prestadora)));

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(ctx);
        textView.setLayoutParams(tvParams);
        textView.setText(prestadora);
        // Text size 18 is in scaled pixels and does not depend on the chart's textSize.
        textView.setTextSize(18);

        layout.addView(view);
        layout.addView(textView);

        return layout;
    }

    /**
     * Maps a carrier name, ignoring case, to a color resource id; unknown names fall back to
     * R.color.PRETO. Callers resolve the id with getColor, and the same id colors both a series
     * and its legend bar.
     */
    private Integer getCor(String prestadora){
        if(prestadora.toLowerCase().equals("claro"))
            return R.color.COR_CLARO;
        else if(prestadora.toLowerCase().equals("oi"))
            return R.color.COR_OI;
        else if(prestadora.toLowerCase().equals("tim"))
            return R.color.COR_TIM;
        else if(prestadora.toLowerCase().equals("vivo"))
            return R.color.COR_VIVO;
        else if(prestadora.toLowerCase().equals("nextel"))
            return R.color.COR_NEXTEL;
        else if(prestadora.toLowerCase().equals("sercomtel"))
            return R.color.COR_SERCOMTEL;
        else if(prestadora.toLowerCase().equals("algar"))
            return R.color.COR_ALGAR;
        else
            return R.color.PRETO;
    }

    /**
     * Turns a carrier's voice values into a series aligned to the voice axis. It inserts one
     * leading zero into the given list for each month between the axis's first month and the
     * carrier's, then assigns x positions 1, 2, 3 and so on.
     */
    private GraphViewSeries getSeriesVoz(List<Double> valores, String prestadora, String dateStart){

        int first = firstMonthVoz, intMonthIni;

        try {
            intMonthIni = Integer.parseInt(dateStart.substring(5,7));
        } catch (Exception e) {
            e.printStackTrace();
            // A start date that is null or too short to parse counts as the axis's first month,
            // so the series gets no padding.
            intMonthIni = first;
        }

        // Example: an axis starting in November and a carrier starting in January give diff(11, 1)
        // = 2. Two zeros then precede the carrier's first value, which lands at x = 3, under the
        // January label.
        int index = diff(first, intMonthIni);
        for(int i = 0 ; i < index; i++)
            valores.add(0, 0D);

        GraphViewData[] dados = new GraphViewData[valores.size()];
        int i = 0;
        for (Double value : valores) {
            // The array index is read before ++i runs, so dados[0] gets x = 1, matching the start
            // of the reference line.
            dados[i] = new GraphViewData(++i, value);
            lenght = 1;
        }

        GraphViewSeries series = new GraphViewSeries(dados);
        series.getStyle().color = ctx.getResources().getColor(getCor(prestadora));
        series.getStyle().thickness = 7;

        return series;
    }

    /**
     * Same alignment as getSeriesVoz, but the axis's first month comes from monthInicial, so the
     * data and availability charts each pass their own.
     */
    private GraphViewSeries getSeriesDados(List<Double> valores, String prestadora, String dateStart, int monthInicial){

        int first = monthInicial, intMonthIni;

        try {
            intMonthIni = Integer.parseInt(dateStart.substring(5,7));
        } catch (Exception e) {
            e.printStackTrace();
            intMonthIni = first;
        }

        int index = diff(first, intMonthIni);
        for(int i = 0 ; i < index; i++)
            valores.add(0, 0D);


        GraphViewData[] dados = new GraphViewData[valores.size()];
        int i = 0;
        for (Double value : valores) {
            dados[i] = new GraphViewData(++i, value);
        }

        GraphViewSeries series = new GraphViewSeries(dados);
        series.getStyle().color = ctx.getResources().getColor(getCor(prestadora));
        series.getStyle().thickness = 7;

        return series;
    }

    /**
     * Counts months forward from inicial to atual, both 1-12, wrapping past December. For example,
     * 3 to 7 gives 4, 11 to 2 gives 2 + 1 = 3, and equal months give 0.
     */
    public int diff(int inicial, int atual){
        int diff = 0;
        if(inicial <= atual){
            diff = atual - inicial;
        }
        else{
            diff = atual + (Math.abs(12-inicial));
        }
        return diff;
    }

    /**
     * Selects the connection value for a network generation; any geracao other than 2, 3 or 4
     * returns the overall connection value.
     */
    private double getConexaoDados(int geracao, Historico h){
        switch (geracao){
            case 2:
                return h.getConexao2g();
            case 3:
                return h.getConexao3g();
            case 4:
                return h.getConexao4g();
        }
        return h.getConexao();
    }

    /**
     * Disconnection counterpart of getConexaoDados, with the same fallback to the overall value.
     */
    private double getDesconexaoDados(int geracao, Historico h){
        switch (geracao){
            case 2:
                return h.getDesconexao2g();
            case 3:
                return h.getDesconexao3g();
            case 4:
                return h.getDesconexao4g();
        }
        return h.getDesconexao();
    }
}
