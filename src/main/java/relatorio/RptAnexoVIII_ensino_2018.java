/*
 * Builds a JasperReports education revenue-and-spending annex for one exercicio and a set of
 * orgaos. It runs many SQL sums and stores each result under a cell key, such as "1.1.1a" or "47",
 * in one parameter map. The constructor fixes the period and opens a progress dialog.
 * exibirRelatorio then reads the orgao header and signatures, calls getReport to fill the map, and
 * fills the compiled report with it, both as parameters and as the single data row. The
 * period-dependent helpers build their date filters from the shared fields mensal, bimestre2,
 * data1_sql and data2_sql, and most of them splice the orgao field straight into their SQL.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;
import java.sql.Connection;
import java.util.Vector;
import componente.EddyDataSource;

/**
 * Each instance carries the settings of one report run in its fields. The helper methods read
 * those fields instead of taking the period, the year or the orgao as arguments, so an instance
 * has to be fully built by the constructor before exibirRelatorio or any helper is called.
 */
public class RptAnexoVIII_ensino_2018 {
    
    /**
     * Database access used by almost every query. getReport also opens its own transaction
     * connection through novaTransacao for its two main revenue queries and for the restos loops.
     */
    private Acesso acesso;    
    
    /**
     * Progress dialog shown from the constructor onward. getReport advances it, exibirRelatorio
     * hides it before printing, and it is disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
     
    private String bimestre;
    
    /**
     * When true, the filled report opens in a JasperViewer window. When false, it goes straight to
     * the printer after the progress dialog is hidden.
     */
    private boolean ver_tela = false;
    
    /**
     * Holds the constructor's condicao argument, not its orgao argument. Most queries splice it
     * into an "in ( ... )" list, so it must already be SQL text, such as one or more quoted ids.
     * Queries that pass it through Util.quotarStr, or place it after a plain "=", treat it as a
     * single value.
     */
    private String orgao = "";

    private boolean publica = false;

    /**
     * Set through setVlPublica and copied into the vlPublicacao report parameter by
     * exibirRelatorio. It is null unless the setter runs before that call.
     */
    private String vlPublica;

    private String VlLDO; 

    /**
     * Fiscal year of the report. Every query filters on it, and the previous-year helpers
     * (getAnterior, getDeposito, getRetirada, getPagaDespesasFundeb) use exercicio-1.
     */
    private int exercicio;

    /**
     * Period bounds computed in the constructor from Util helpers. They are concatenated into SQL
     * BETWEEN and "<=" clauses with no added quotes, so they are used as ready-made SQL literals.
     * They also appear in the header text when bimestral is set.
     */
    private String data1;
    private String data2;
    /**
     * Copies of data1 and data2. The mensal branches of the period filters read these copies,
     * while getEmpenhado, getLiquidado and getPago read data1 and data2 directly.
     */
    private String data1_sql = "";

    /**
     * When true, most period filters use the range data1_sql..data2_sql instead of the month caps
     * chosen by bimestre2. A few helpers, such as getPaga(String) and getReceitaFNDE, have no
     * mensal branch and always use the month caps.
     */
    private boolean mensal = false;
    /**
     * When true, exibirRelatorio prints a "PERIODO: data1 A data2" header instead of one of the
     * bimester labels.
     */
    private boolean bimestral = false;

    private String data2_sql = "";
  
    /**
     * bimestre2 is the last month of the period. Its values 2, 4, 6, 8, 10 and 12 pick the month
     * cap in the period filters, and the value 12 also enables the month-13 closing sums in the
     * restos calculations. Any other value leaves the bimester filters empty, so those queries
     * then cover the whole year.
     */
    private int bimestre1;
    private int bimestre2;
    
    /**
     * Set to 'EMR' in the constructor and never reassigned, so getEmpenhado takes its variacao
     * branch for every call.
     */
    private String sql_empe; 
    
    /**
     * Type list spliced into the IN clauses of getLiquidado and getPago. It is set once in the
     * constructor.
     */
    private String sql_tipo;

    private boolean aberto = true;

    /**
     * SQL predicate text placed right after WHERE in the CONTABIL_VARIACAO queries, both inside
     * the restos selects and in getEmpenhado. It must be a complete boolean expression, because
     * the next clause the code appends starts with AND.
     */
    private String condVariaveis;
    /**
     * Footer text, passed to the report as the empresa parameter.
     */
    private String rodape;
    /**
     * User name shown in the usuario_data parameter, followed by " - " and the current date
     * formatted by Util.
     */
    private String usuario;
    
    /**
     * Stores the settings, derives the period strings and shows the progress dialog right away, so
     * the dialog is visible before exibirRelatorio starts. The condicao argument becomes the orgao
     * filter. The orgao, bimestre, publica and comp arguments are not copied into fields here.
     */
    public RptAnexoVIII_ensino_2018(Component comp, Acesso a, boolean visualizar, String nome_bim, int bim1, int bim2, String condicao, int exercicio, boolean mensal, boolean bimestre, Dialog dlg, boolean publica, String orgao, String condVariaveis, String rodape, String usuario) {                

        this.usuario = usuario;

        this.rodape = rodape;

        this.condVariaveis = condVariaveis;

        this.exercicio = exercicio;

        this.bimestre = nome_bim; 
        
        acesso = a;  
        
        bimestre1 = bim1;
        bimestre2 = bim2;
        
        // data2 is derived from month bim2 and data1 from month 1 of exercicio, so the mensal
        // range always starts in month 1, whatever bim1 holds.
        data2 = Util.getUltimoDiaMes(bim2, exercicio);
        data1 = Util.getPrimeiroDiaMes(1, exercicio);         
        
        ver_tela = visualizar;

        data1_sql = data1;
        data2_sql = data2;


        this.mensal = mensal;

        this.orgao = condicao;

        // Type lists read by getLiquidado and getPago (sql_tipo) and by getEmpenhado (sql_empe).
        // Both are fixed here and never change afterward.
        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        
        sql_empe = "'EMR'";                

        // The dialog's label is set before it is shown, and update(getGraphics()) forces an
        // immediate paint, so the text appears before the caller starts the long query work.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        progress.setVisible(true);
        progress.update(progress.getGraphics());
        
    }  
    
    
    /**
     * Runs the whole report: header query, signature query, getReport, then filling and display or
     * printing. If reading the header or signature row fails, the error is only printed, so the
     * report still fills, with null values for those parameters. A failure during filling shows an
     * error dialog. SQLExceptions thrown by getQuery itself propagate to the caller.
     */
    public void exibirRelatorio() throws SQLException {
                                  
        List mainLst;
        InputStream gif_data = null;
  
        
        // The IN list can match several orgaos, but only the first row read supplies the name,
        // city, state and coat-of-arms bytes.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " +orgao +")";
        
        ResultSet qry = acesso.getQuery(sql);
        
        String cidade = null;
        String estado = null;      
        String nome_orgao = null;
        
        byte [] brasao_bytes = null;
        
        try {
            // The result of next() is not checked. With no row, the getString calls throw, the
            // catch below logs the error, and the header values stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            
            brasao_bytes = qry.getBytes(2);            
        }
        catch(Exception e) {
            System.out.println("Falha ao obter orgao. " +e);
        }

        // An empty ImageIcon is kept when no brasao bytes were read. The logo parameter is added
        // only when the bytes exist.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes!=null) {                       
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }       
        
        
        // Gives "usuario - date", with the date text produced by Util.parseSqlToBrDate from the
        // current time.
        String usuario_data = usuario + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

        // parametros is the Jasper parameter map. After getReport fills it, the same map object
        // also becomes the only row of the data source. paramMap and params are not used further.
        Map parametros = new HashMap();

        Map paramMap = new HashMap();
        List params = new ArrayList();
		  
 
        // The bimestral flag takes the first branch. Otherwise bimestre2 picks one of six labels:
        // for example, 6 gives periodo "3º BIMESTRE DE " followed by exercicio, and mes "06". Any
        // other bimestre2 value leaves exercicio, periodo and mes unset.
        if (bimestral) {
            parametros.put("exercicio", "PERIODO: " +data1 +" A " +data2); 
        }
        else if (bimestre2==2) {
            parametros.put("exercicio",""+exercicio);
            parametros.put("periodo", "1º BIMESTRE DE " +exercicio); 
            parametros.put("mes","02");
        }
        else if (bimestre2==4) {
            parametros.put("exercicio",""+exercicio);
            parametros.put("periodo", "2º BIMESTRE DE " +exercicio);
            parametros.put("mes","04");
        }
        else if (bimestre2==6) {
            parametros.put("exercicio",""+exercicio);
            parametros.put("periodo", "3º BIMESTRE DE " +exercicio);
            parametros.put("mes","06");
        }
        else if (bimestre2==8) {
            parametros.put("exercicio",""+exercicio);
            parametros.put("periodo", "4º BIMESTRE DE " +exercicio);
            parametros.put("mes","08");
        }
        else if (bimestre2==10) {
            parametros.put("exercicio",""+exercicio);
            parametros.put("periodo", "5º BIMESTRE DE " +exercicio);
            parametros.put("mes","10");
        }
        else if (bimestre2==12) {
            parametros.put("exercicio",""+exercicio);
            parametros.put("periodo", "6º BIMESTRE DE " +exercicio);
            parametros.put("mes","12");
        }

        parametros.put("municipio", nome_orgao);
        parametros.put("estado",estado);
        
        // The logo parameter carries an AWT Image, and it is only present when the database
        // returned coat-of-arms bytes.
        if (brasao_bytes!=null) {
            parametros.put("logo", brasao.getImage());
        }
            
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", this.rodape);
        
        parametros.put("usuario_data", usuario_data);

        // img receives gif_data, which still holds its initial null at this point, whenever brasao
        // bytes exist.
        if (brasao_bytes!=null) {
            parametros.put("img", gif_data);
        }
        
        // exercicio_anterior is stored as an autoboxed Integer, not as a String like the exercicio
        // parameter.
        parametros.put("exercicio_anterior", exercicio-1);
        
            // The signatures come from the EXERCICIO row whose id equals this.exercicio. CONTADOR
            // is selected but not copied into the map.
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " +this.exercicio;
        
        
        qry = acesso.getQuery(sql);
        
        try {          
            qry.next();            
            
            // vlPublicacao is put inside the try, after next(). If the signature query yields no
            // row, the exception skips this put as well as the signature puts.
            parametros.put("vlPublicacao", vlPublica);
            
            parametros.put("assinatura1", qry.getString("ASSINATURA1"));
            parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
            parametros.put("assinatura2", qry.getString("ASSINATURA2"));
            parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
            parametros.put("assinatura3", qry.getString("ASSINATURA3"));
            parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
        }
        catch(Exception e) {
            System.out.println("Falha ao obter assinaturas. " +e);
        }
        
                    
        // getReport writes every report cell into parametros and returns a list holding that same
        // map as its only element.
        mainLst =  getReport(parametros);

        // Each bean in mainLst is a Map, so the report reads its fields by key from the same map
        // that is passed as parameters.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;

        try {
            // The compiled report is loaded from the classpath. A missing resource makes
            // fillReport fail, which lands in the catch below and shows the error dialog.
            InputStream input = this.getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                // In the print path the dialog is hidden before printReport. The false argument
                // prints without showing a print dialog. In the viewer path the dialog stays up
                // until dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
            }
        }
        
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " +e);
        }
        // This runs on both the success and the failure path, but an exception thrown by
        // getQuery or getReport skips it.
        progress.dispose();
    }


    
    /**
     * Fills param with every report cell and returns a list whose only element is param. The work
     * runs in stages: a revenue query fills cells 1.x, 2.x and 10.x; a second query fills 5.x, 6.x
     * and 11.x; fixed where-fragments feed the despesa helpers for cells 13 to 43; the restos
     * helpers and calculoRestoEspecifica fill the 46 and "i" cells; bank-account queries fill 20,
     * 47, 51 and 35. Any exception inside is rethrown as a RuntimeException, and the transaction
     * connection is closed in finally.
     */
    public List getReport(Map param) throws SQLException {
        // i feeds progress.setProgress. Later loops reuse it as their row index and reset it, so
        // in those stages the bar shows row numbers rather than a running step count.
        int i = 0;
        List<Map> lista = (List)new ArrayList();
        new ArrayList<>();
        // The bar's maximum is fixed at 100 even though the number of progress steps depends on
        // the query results.
        progress.setMaxProgress(100);
        
        //Definindo a FONTE
        
        String sql = "" +
            "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
            "from CONTABIL_FICHA_RECEITA fh\n" +
            "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
            "where fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(t.ID_RECEITA from 1 for 7) in ('1118011', '1118023', '1113031')" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\nand substring(s.ID_RECEITA from 1 for 7) in ('1118014')" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '2' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(s.ID_RECEITA from 1 for 4) = '1718'" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '3' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(s.ID_RECEITA from 1 for 6) = '172801'" +
            "\n --and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') " +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '4' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(s.ID_RECEITA from 1 for 4) = '1718'" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '5' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(t.ID_RECEITA from 1 for 4) = '1728'" +
            "\nunion" +
            "\nselect distinct d.ID_RECEITA as ID_FONTE, d.NOME as FONTE, d.ID_RECEITA as ID_RUBRICA, d.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\nand (d.ID_RECEITA like ('111201%'))" +
            "\norder by 5, 6, 1, 3";
        
        // The first query is a UNION of seven selects over the same receita chain, in which d is
        // the ficha's receita and t, s, a, r, f are its successive ID_PARENTE ancestors. Each
        // select tags its rows with constant TIPO_FUNDEB and SUB_TIPO values and takes ID_RUBRICA
        // and RUBRICA from a different level. The last select uses d alone. UNION removes
        // duplicate rows, and ORDER BY 5, 6, 1, 3 puts every TIPO_FUNDEB '1' row before the '2' to
        // '5' rows.
        ResultSet rs = null;
        Connection c = null;
        try {
            // novaTransacao supplies the connection c used for the two main queries, the count and
            // recurso queries of the 46.1 stage, and calculoRestoEspecifica. It is closed in the
            // outer finally. Most helpers go through acesso directly instead.
            c = acesso.novaTransacao();
            rs = c.createStatement().executeQuery(sql);

            // Each group of cells follows one pattern: the bare key gets valor1 (forecast rows
            // with ESPECIE 'I'), suffix a gets valor2 (all forecast rows), suffix b gets valor3
            // (the collected sum), and suffix c gets valor4 (valor3 as a percentage of valor2).
            // Every branch sets them again before writing its cells.
            double valor1=0.00;
            double valor2=0.00;
            double valor3=0.00;
            double valor4=0.00;
            
            double soma_10_1 = 0.00;
            double soma_10_2 = 0.00;
            double soma_10_3 = 0.00;
            double soma_10_4 = 0.00;
            double soma_10_5 = 0.00;
            
            int item = 1;
            int subitem = 1;
            String classificacao_economica = "";
            
            //somadores de juros, multas e atualizacao por imposto
            double previsaoInicialJurosItbi = 0.00;
            // Running totals for the 1.1.4, 1.2.4 and 1.3.4 rows. They grow across many result
            // rows and are written to the map only after the loop ends.
            double previsaoInicialJurosIptu = 0.00;
            double previsaoInicialJurosIss = 0.00;
            double previsaoAtualizadaJurosItbi = 0.00;
            double previsaoAtualizadaJurosIptu = 0.00;
            double previsaoAtualizadaJurosIss = 0.00;
            double atualizacaoIptuPrevisao = 0.00;
            double atualizacaoIptuAtualizada = 0.00;
            double atualizacaoIptuArrecadado = 0.00;
            double atualizacaoIssPrevisao = 0.00;
            double atualizacaoIssAtualizada = 0.00;
            double atualizacaoIssArrecadado = 0.00;
            double arrecadadoJurosItbi = 0.00;
            double arrecadadoJurosIptu = 0.00;
            double arrecadadoJurosIss = 0.00;
            double percentualJurosItbi = 0.00;
            double percentualJurosIptu = 0.00;
            double percentualJurosIss = 0.00;
            String receita = null;
            System.out.println(sql);
            
            while (rs.next()) {
                
                // The first eight characters of ID_RUBRICA are the lookup key for every helper
                // call in the loop. A rubrica code shorter than eight characters throws
                // StringIndexOutOfBoundsException, which reaches the caller wrapped in a
                // RuntimeException.
                classificacao_economica = rs.getString("ID_RUBRICA").substring(0, 8);
                receita = rs.getString("ID_RUBRICA");
                // A TIPO_FUNDEB '1' row can pass several of the independent if blocks below, and
                // each block re-runs its three sums. A code that matches none of the listed values
                // only costs the queries and writes nothing.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    
                    // Any code with a 1113, 1118 or 1718 prefix runs the three sums, but cells are
                    // written only for the four exact codes tested inside. Other codes under those
                    // prefixes are queried and their values discarded.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1118") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1718")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        // For example, valor2=1000 and valor3=250 give valor4=25, which the c
                        // cells show as a percentage.
                        valor4 = calculo_percentual(valor2, valor3);
                        item = 1;
                        if(classificacao_economica.equals("11180111")) {
                            subitem = 1;
                            param.put("1.1.1", valor1);
                            param.put("1.1.1a", valor2);
                            param.put("1.1.1b", valor3);
                            param.put("1.1.1c", valor4);
                        }
                        if(classificacao_economica.equals("11130311")) {
                            subitem = 4;
                            param.put("1.4.1", valor1);
                            param.put("1.4.1a", valor2);
                            param.put("1.4.1b", valor3);
                            param.put("1.4.1c", valor4);
                        }
                        if(classificacao_economica.equals("11180141")) {
                            subitem = 2;
                            param.put("1.2.1", valor1);
                            param.put("1.2.1a", valor2);
                            param.put("1.2.1b", valor3);
                            param.put("1.2.1c", valor4);
                        }
                        if(classificacao_economica.equals("11180231")) {
                            subitem = 3;
                            param.put("1.3.1", valor1);
                            param.put("1.3.1a", valor2);
                            param.put("1.3.1b", valor3);
                            param.put("1.3.1c", valor4);
                        }
                    }
                    
                    // Codes starting 111801 or 111802 also passed the block above, so their sums
                    // run again here. This block writes only the x.x.3 cells.
                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("111801") || rs.getString("ID_RUBRICA").substring(0, 6).equals("111802")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        if(classificacao_economica.equals("11180113")) {
                            subitem = 3;
                            param.put("1.1.3", valor1);
                            param.put("1.1.3a", valor2);
                            param.put("1.1.3b", valor3);
                            param.put("1.1.3c", valor4);
                        }
                        if(classificacao_economica.equals("11180143")) {
                            subitem = 3;
                            param.put("1.2.3", valor1);
                            param.put("1.2.3a", valor2);
                            param.put("1.2.3b", valor3);
                            param.put("1.2.3c", valor4);
                        }
                        if(classificacao_economica.equals("11180233")) {
                            subitem = 3;
                            param.put("1.3.3", valor1);
                            param.put("1.3.3a", valor2);
                            param.put("1.3.3b", valor3);
                            param.put("1.3.3c", valor4);
                        }
                    }
                    
                    //juros, multas e atualizacao monetaria
                    if (rs.getString("ID_RUBRICA").substring(0, 5).equals("11180") && (classificacao_economica.equals("11180118") || classificacao_economica.equals("11180238") || classificacao_economica.equals("11180148") || classificacao_economica.equals("11180119") || classificacao_economica.equals("11180239") || classificacao_economica.equals("11180149") || classificacao_economica.endsWith("11180114") || classificacao_economica.equals("11180234") || classificacao_economica.equals("11180144"))) {
                        if (classificacao_economica.equals("11180239")) {
                            System.out.println("Teste");
                        }
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadadoReceita(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);

                        // Each of the nine codes belongs to exactly one of the three groups, so a
                        // row adds to a single group. For example, a row with code 11180118 and
                        // valor1=100, valor2=120, valor3=90 adds those amounts to
                        // atualizacaoIptuPrevisao, atualizacaoIptuAtualizada and
                        // atualizacaoIptuArrecadado.
                        if(classificacao_economica.equals("11180114") || classificacao_economica.equals("11180118") || classificacao_economica.equals("11180119") )
                        {
                            atualizacaoIptuPrevisao += valor1;
                            atualizacaoIptuAtualizada += valor2;
                            atualizacaoIptuArrecadado += valor3;
                        }
                    
                        if(classificacao_economica.equals("11180234") || classificacao_economica.equals("11180238") || classificacao_economica.equals("11180239") )
                        {
                            atualizacaoIssPrevisao += valor1;
                            atualizacaoIssAtualizada += valor2;
                            atualizacaoIssArrecadado += valor3;
                        }
                    
                        if(classificacao_economica.equals("11180144") || classificacao_economica.equals("11180149") || classificacao_economica.equals("11180148") )
                        {
                            previsaoInicialJurosItbi += valor1;
                            previsaoAtualizadaJurosItbi += valor2;
                            arrecadadoJurosItbi += valor3;
                        }
                    }
                    
                    // This block repeats the prefix test of the first block, so qualifying rows
                    // run the three sums once more. The else-if chain lets each code write at most
                    // one group of cells or accumulators.
                    if(rs.getString("ID_RUBRICA").substring(0, 4).equals("1113") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1118") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1718")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        if(classificacao_economica.equals("11180112")) {
                            subitem = 1;
                            param.put("1.1.2", valor1);
                            param.put("1.1.2a", valor2);
                            param.put("1.1.2b", valor3);
                            param.put("1.1.2c", valor4);

                        } else if(classificacao_economica.equals("11180232")) {
                            subitem = 3;
                            param.put("1.3.2", valor1);
                            param.put("1.3.2a", valor2);
                            param.put("1.3.2b", valor3);
                            param.put("1.3.2c", valor4);

                        } else if(classificacao_economica.equals("11180142")) {
                            subitem = 3;
                            param.put("1.2.2", valor1);
                            param.put("1.2.2a", valor2);
                            param.put("1.2.2b", valor3);
                            param.put("1.2.2c", valor4);

                        }  else if(classificacao_economica.equals("11130312")) {
                            subitem = 3;
                            param.put("1.4.2", valor1);
                            param.put("1.4.2a", valor2);
                            param.put("1.4.2b", valor3);
                            param.put("1.4.2c", valor4);

                        }  else if(classificacao_economica.equals("11130313")) {
                            subitem = 3;
                            param.put("1.4.3", valor1);
                            param.put("1.4.3a", valor2);
                            param.put("1.4.3b", valor3);
                            param.put("1.4.3c", valor4);

                        }  else if(classificacao_economica.equals("11130314")) {
                            subitem = 3;
                            param.put("1.4.4", valor1);
                            param.put("1.4.4a", valor2);
                            param.put("1.4.4b", valor3);
                            param.put("1.4.4c", valor4);

                        }  else if(classificacao_economica.equals("11180114") || classificacao_economica.equals("11180119")) { 
                            subitem = 1;
                            previsaoInicialJurosIptu += valor1;
                            previsaoAtualizadaJurosIptu += valor2;
                            arrecadadoJurosIptu += valor3;
                        }  else if(classificacao_economica.equals("11180234"))  { 
                            subitem = 3;
                            previsaoInicialJurosIss += valor1;
                            previsaoAtualizadaJurosIss += valor2;
                            arrecadadoJurosIss += valor3;
                        }

                    }
                    
                    // estas linhas nao avancam a barra de progresso
                    continue;
                } else {
                    
                    // Rows with TIPO_FUNDEB '2' to '5' reach this branch, and each one runs the
                    // three sums. Only the seven codes tested below write cells. Where a deduction
                    // cell (10.x) exists, the redutor sums are read after the 2.x cells are
                    // written, because they reuse valor1 to valor3.
                    valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                    valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                    valor4 = calculo_percentual(valor2, valor3);

                    if (classificacao_economica.equals("17180121")) {

                        if (classificacao_economica.equals("17180121")) {
                            param.put("2.1.1", valor1);
                            param.put("2.1.1a", valor2);
                            param.put("2.1.1b", valor3);
                            param.put("2.1.1c", valor4);

                            valor1 = getPrevisaoRedutor((rs.getString("ID_RUBRICA")).substring(0, 8), true);
                            valor2 = getPrevisaoRedutor((rs.getString("ID_RUBRICA")).substring(0, 8), false);
                            valor3 = getRedutor((rs.getString("ID_RUBRICA")).substring(0, 8));
                            // Redutor amounts are stored as absolute values: a sum of -350 is
                            // written as 350, and a positive sum is written unchanged.
                            param.put("10.1", valor1 < 0.00 ? valor1 * -1 : valor1);
                            param.put("10.1a", valor2 < 0.00 ? valor2 * -1 : valor2);
                            param.put("10.1b", valor3 < 0.00 ? valor3 * -1 : valor3);

                        }

                    } else if (classificacao_economica.equals("17180131")) {

                        if (classificacao_economica.equals("17180131")) {
                            param.put("2.1.2", valor1);
                            param.put("2.1.2a", valor2);
                            param.put("2.1.2b", valor3);
                            param.put("2.1.2c", valor4);
                        }

                    } else if (classificacao_economica.equals("17180141")) {
                        if (classificacao_economica.equals("17180141")) {
                            param.put("2.1.3", valor1);
                            param.put("2.1.3a", valor2);
                            param.put("2.1.3b", valor3);
                            param.put("2.1.3c", valor4);
                        }

                    } else if (classificacao_economica.equals("17280111")) {

                        param.put("2.2", valor1);
                        param.put("2.2a", valor2);
                        param.put("2.2b", valor3);
                        param.put("2.2c", valor4);

                        // Cell 10.2 gets only forecast and collected amounts; no percentage cell
                        // is written for deductions.
                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.2", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.2a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.2b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.equals("17180611")) {

                        param.put("2.3", valor1);
                        param.put("2.3a", valor2);
                        param.put("2.3b", valor3);
                        param.put("2.3c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.3", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.3a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.3b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.equals("17280131")) {

                        param.put("2.4", valor1);
                        param.put("2.4a", valor2);
                        param.put("2.4b", valor3);
                        param.put("2.4c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.4", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.4a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.4b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.equals("17180151")) {
                        param.put("2.5", valor1);
                        param.put("2.5a", valor2);
                        param.put("2.5b", valor3);
                        param.put("2.5c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.5", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.5a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.5b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.substring(0, 8).equals("17280121")) {

                        param.put("2.6", valor1);
                        param.put("2.6a", valor2);
                        param.put("2.6b", valor3);
                        param.put("2.6c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.6", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.6a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.6b", valor3 < 0.00 ? valor3 * -1 : valor3);
                    }
                }
                
                // Only rows outside TIPO_FUNDEB '1' reach this call, because the '1' branch ends
                // with continue.
                progress.setProgress(i++);
            }
            
            // The juros and atualizacao cells are written once, from totals accumulated over all
            // rows. If no row matched, the totals and their percentage cells are all 0, because
            // calculo_percentual returns 0 when the base is 0.
            param.put("1.1.4", atualizacaoIptuPrevisao);
            param.put("1.1.4a", atualizacaoIptuAtualizada);
            param.put("1.1.4b", atualizacaoIptuArrecadado);
            percentualJurosIptu = calculo_percentual(atualizacaoIptuAtualizada, atualizacaoIptuArrecadado);
            param.put("1.1.4c", percentualJurosIptu);
            
            // The 1.2.4 cells use the accumulators fed by codes 11180144, 11180148 and 11180149 in
            // the juros block.
            param.put("1.2.4", previsaoInicialJurosItbi);
            param.put("1.2.4a", previsaoAtualizadaJurosItbi);
            param.put("1.2.4b", arrecadadoJurosItbi);
            percentualJurosItbi = calculo_percentual(previsaoAtualizadaJurosItbi, arrecadadoJurosItbi);
            param.put("1.2.4c", percentualJurosItbi);
            
            param.put("1.3.4", atualizacaoIssPrevisao);
            param.put("1.3.4a", atualizacaoIssAtualizada);
            param.put("1.3.4b", atualizacaoIssArrecadado);
            percentualJurosIss = calculo_percentual(atualizacaoIssAtualizada, atualizacaoIssArrecadado);
            param.put("1.3.4c", percentualJurosIss);
            
            
            //QUADRO 2
            String where = "";
            sql = "";
            double total1 = 0.00;
            double total2 = 0.00;
            double total3 = 0.00;
            // The second stage starts from cleared values. Inside its loop, each row's branch sets
            // valor1 and valor2 before the 5.x checks read them.
            valor1 = 0.00;
            valor2 = 0.00;
            valor3 = 0.00;
            valor4 = 0.00;
            // The second query unions six selects over the ficha, its recurso and aplicacao, and a
            // four-level receita chain. The TIPO and TIPO_FUNDEB constants pick the branch of the
            // loop that handles a row; ID_APLICACAO, ID_RECURSO, ALINEA and REDUTOR pick the
            // helpers it calls. where is empty here, so the first select's code list ends as
            // written. Two selects filter on ID_ORGAO '020000' instead of the orgao field.
            sql = "" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO as ID_RECURSO, r.NOME as NOME_APLICACAO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '220', '230', '240') " +
                    "\nand cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0" +
                    "\nand (substring(s.ID_RECEITA from 1 for 6) in ('171805') or " +
                    "\nsubstring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111', '21280111', '24180511', '24280511', '24181021', '24281021' " +
                    where + ") ) " +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, " +
                    "d.ID_RECEITA, t.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR" +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) = '2' " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) <> '26'" +
                    "\nand s.ID_RECEITA in ('13210011000', '13210051000')" +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, " +
                    "d.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(t.ID_RECEITA from 1 for 8) in ('17580111', '17580121') " +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, " +
                    "d.ID_RECEITA, t.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) = '263'" +
                    "\nand substring(t.ID_RECEITA from 1 for 8) in ('13210011', '13210051') " +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO," +
                    " d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR  " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'" +
                    "\nand substring(fh.ID_APLICACAO from 2 for 1) in ('2', '5')" +
                    "\nand (substring(t.ID_RECEITA from 1 for 6) in ('171805')" +
                    "\nor substring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111', '21280111', '24180511', '24280511', '24181021', '24281021' )" +
                    "\n)" +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO," +
                    " d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) = '26' " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 5) <> '26300'" +
                    "\nand  (t.ID_RECEITA like  ('175801%')  or (t.ID_RECEITA like  '17580121%'))" +
                    "\norder by 8, 7, 1, 3, 5";
                    
            classificacao_economica = "";
            receita = "";
            String fonte = "";
            String tipo_fundeb = "";
            String tipo = "";
            String nome_aplicacao = "";
            String id_ficha = "";
            
            double total5_1 = 0.00;
            double total5_1a = 0.00;
            double total5_1b = 0.00;
            double total6_2 = 0.00;
            double total6_2a = 0.00;
            double total6_2b = 0.00;
            double total5_6 = 0.00;
            double total5_6a = 0.00;
            double total5_6b = 0.00;
            double soma11_3 = 0.00;
            double soma11_3a = 0.00;
            double soma11_3b = 0.00;
            double soma11_1 = 0.00;
            double soma11_1a = 0.00;
            double soma11_1b = 0.00;
            
            try {
                // Runs on the same connection c as the first query. rs now points at the second
                // query's rows.
                rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // classificacao_economica is the 8-character receita prefix, and fonte is the
                    // first two characters of ID_RECURSO, such as '02' or '05' from the query
                    // filters. Together with tipo and tipo_fundeb they drive the cell checks that
                    // follow the branches.
                    classificacao_economica = rs.getString("ID_RECEITA").substring(0, 8);
                    receita = rs.getString("ID_RECEITA");
                    fonte = rs.getString("ID_RECURSO").substring(0, 2);
                    tipo = rs.getString("TIPO");
                    nome_aplicacao = rs.getString("NOME_APLICACAO");
                    tipo_fundeb = rs.getString("TIPO_FUNDEB");
                    id_ficha = rs.getString("ID_FICHA");

                    // The two-level branch mirrors the TIPO_FUNDEB and TIPO constants of the
                    // union. Rows with any other combination skip the sums but still reach the
                    // cell checks below the branches.
                    if (rs.getString("TIPO_FUNDEB").equals("1")) {
                        if (rs.getString("TIPO").equals("1")) {

                            // The path depends on Util.extrairInteiro applied to ID_APLICACAO
                            // after its first two characters. When that gives 0, the forecast is
                            // looked up by recurso prefix (tipo 1) and the collected value by
                            // ID_RECURSO. Otherwise the lookups use the aplicacao prefix (tipo 2)
                            // and ID_APLICACAO.
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                // Rows whose REDUTOR starts with 'S' take the restitution sum
                                // instead of the ordinary collected sum. A null REDUTOR counts as
                                // ordinary, and the null test comes first, so substring is not
                                // called on null.
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;

                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                valor1 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                valor2 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), false);
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                // In the aplicacao path the collected amount is held in valor4 and
                                // added to total3, while valor3 keeps whatever value it had
                                // before.
                                total3 += valor4;

                                // Each qualifying row overwrites 6.1 with the current running
                                // totals, so the cells end holding total1 to total3 as of the last
                                // qualifying row. Because of the ||, every row with fonte '02'
                                // qualifies.
                                if (classificacao_economica.substring(0, 8).equals("17602200") || fonte.equals("02")) {
                                    param.put("6.1", total1);
                                    param.put("6.1a", total2);
                                    param.put("6.1b", total3);
                                }

                                // Code 17213501 with fonte '05' adds into the 5_1 accumulators
                                // rather than into map cells.
                                if (classificacao_economica.substring(0, 8).equals("17213501") && fonte.equals("05")) {
                                    total5_1 += valor1;
                                    total5_1a += valor2;
                                    total5_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("2")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {

                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("13210011") || classificacao_economica.substring(0, 8).equals("13210011")) {
                                    total6_2 += valor1;
                                    total6_2a += valor2;
                                }

                                // && binds tighter than ||, so this reads as (code 13210011 and
                                // fonte '05') or fonte '02'.
                                if (classificacao_economica.substring(0, 8).equals("13210011") && fonte.equals("05") || fonte.equals("02")) {
                                    total5_6 += valor1;
                                    total5_6a += valor2;
                                    total5_6b += valor4;
                                }
                            }
                        }
                    } else if (rs.getString("TIPO_FUNDEB").equals("2")) {

                        if (rs.getString("TIPO").equals("3")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;

                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor4;

                                // For TIPO '3' rows, code 17240100 adds into the soma11_1
                                // accumulators.
                                if (classificacao_economica.substring(0, 8).equals("17240100")) {
                                    soma11_1 += valor1;
                                    soma11_1a += valor2;
                                    soma11_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("4")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;

                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor4;
                                if (classificacao_economica.substring(0, 8).equals("13210011")) {
                                    // Here total6_2 and total6_2a are assigned, not added, so only
                                    // the last matching row's values remain.
                                    total6_2 = valor1;
                                    total6_2a = valor2;
                                }
                            }
                        }
                    }

                    // Cell 5.1 re-queries the forecasts with the row's ID_APLICACAO and tipo 2
                    // instead of reusing valor1 and valor2. Its collected part comes from
                    // getReceitaFNDE matched on the 8-character code.
                    if (classificacao_economica.equals("17180511") && fonte.equals("05") && tipo_fundeb.equals("1") && tipo.equals("1")) {
                        param.put("5.1", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_APLICACAO"), true, 2,
                                    rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1a", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_APLICACAO"), false, 2,
                                    rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1b", getReceitaFNDE("17180511",8,id_ficha));
                    }
                    // These 5.x checks run for every row, whatever branch it took, so each cell
                    // ends up holding values from the last row with that code.
                    if (classificacao_economica.substring(0, 8).equals("17180531")) {
                        param.put("5.3", valor1);
                        param.put("5.3a", valor2);
                        param.put("5.3b", getReceitaFNDE("17180531",8,id_ficha));
                    }
                    if (classificacao_economica.substring(0, 8).equals("17180521")) {
                        param.put("5.2", valor1);
                        param.put("5.2a", valor2);
                        param.put("5.2b", getReceitaFNDE("17180521",8,id_ficha));
                    }
                    if (classificacao_economica.substring(0, 8).equals("17180591")) {
                        param.put("5.5", valor1);
                        param.put("5.5a", valor2);
                        param.put("5.5b", getReceitaFNDE("17180591",8,id_ficha));
                    }
                    if (classificacao_economica.substring(0, 8).equals("17180541")) {
                        param.put("5.4", valor1);
                        param.put("5.4a", valor2);
                        param.put("5.4b", getReceitaFNDE("17180541",8,id_ficha));
                    }

                    // The 11.3 values written here are replaced after the loop by getPrevisaoFicha
                    // and the 4-argument getPrevisaoQuadro2.
                    if (classificacao_economica.substring(0, 8).equals("13210011") && fonte.equals("02")) {
                        soma11_3 = getPrevisaoFundeb("\nand substring(d.ID_RECEITA from 1 for 8) = '13210011' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", true);
                        soma11_3a = getPrevisaoFundeb("\nand substring(d.ID_RECEITA from 1 for 8) = '13210011' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", false);
                        soma11_3b = getArrecadadoFundeb("\nand substring(d.ID_RECEITA from 1 for 8) = '13210011' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ");

                        param.put("11.3", soma11_3);
                        param.put("11.3a", soma11_3a);
                        param.put("11.3b", soma11_3b);
                    }

                    // 11.1 takes the whole-code forecast and collected sums for 17580111, computed
                    // again for every qualifying row.
                    if (classificacao_economica.substring(0, 8).equals("17580111") && fonte.equals("02")) {
                        soma11_1 = getPrevisao("17580111", true);
                        soma11_1a = getPrevisao("17580111", false);
                        soma11_1b = getArrecadado("17580111");
                        param.put("11.1", soma11_1);
                        param.put("11.1a", soma11_1a);
                        param.put("11.1b", soma11_1b);
                    }

                    // For every 13210011 row, the 11.3p, 11.3bb and 11.3b cells are recomputed
                    // with the fixed recurso '022630000'. getPrevisaoQuadro2 matches that recurso
                    // on the first five characters of ID_RECURSO, and alinea "13" excludes
                    // top-level codes starting 12 and 15.
                    if (classificacao_economica.substring(0, 8).equals("13210011")) {
                        double prev_inicial = getPrevisaoQuadro2("13210011", "022630000", true, 2, "13");
                        param.put("11.3p", prev_inicial);
                        double prev_atualizada = getPrevisaoQuadro2("13210011", "022630000", false, 2, "13");
                        param.put("11.3bb", prev_atualizada);
                        // This overload slices ID_APLICACAO from position 3 for 3 characters, so
                        // '263' matches an aplicacao such as '022630000'.
                        total6_2b = getReceitaFNDE("13210011",8,id_ficha,"263",3,3);
                        param.put("11.3b", total6_2b);
                    }

                    System.out.println(receita);
                    progress.setProgress(i++);
                }
                // The aplicacao text starts and ends without a quote and has "', '" between codes.
                // The 4-argument getPrevisao wraps it in single quotes, so the SQL compares the
                // first five characters of ID_APLICACAO with the list ('01220', '02220', '02211',
                // ...).
                param.put("6.2", getPrevisao("13210011", true, "01220', '02220', '02211' , '02221', '02231', '02241', '02253', '02263",5));
                param.put("6.2a", getPrevisao("13210011", false, "01220', '02220','02211' , '02221', '02231', '02241', '02253', '02263",5));
                // Same quoting trick with the 6-argument getReceitaFNDE, which slices ID_APLICACAO
                // from position 1 for 5 characters.
                param.put("6.2b", getReceitaFNDE("13210011",8,id_ficha,"01220', '02220', '02221', '02231', '02241', '02253', '02263",5,1));

                // 11.3 is overwritten here with the VL_ORCADA of the first ficha row whose receita
                // starts with 13210011.
                param.put("11.3", getPrevisaoFicha("13210011"));
                // 11.3a sums all forecast rows whose aplicacao starts '01' and whose T-level
                // receita starts with 13210011.
                param.put("11.3a", getPrevisaoQuadro2("13210011", "01", false, 2));

                // In the 13.x and 14.x cells, the bare key is VL_ORCADA plus credits up to month 1
                // (inicial true), and the a key is VL_ORCADA plus credits up to the period end.
                // Each helper appends the fragment after its own orgao and exercicio filters, so
                // every fragment line must start with "and".
                double vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                // With inicial false, getCreditoDespesasFundeb caps credits by the period: the
                // data range in mensal mode, otherwise months up to bimestre2.
                param.put("13.1a", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));
                
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                param.put("13.2a", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", 
                    false
                ));

                // The same fragment is queried a second time for the bare 13.1 key. Only the
                // credit part differs from 13.1a, because inicial true caps credits at month 1.
                double vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );

                param.put("13.1", vl_orcada_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", true
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("13.2", vl_orcada_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", 
                    true
                ));
                // The despesa stages advance the progress bar once per block rather than once per
                // query.
                progress.setProgress(i++);

                // The 14.x cells use the 02260/02262/02263/05260/05262/05263 aplicacao group and,
                // unlike 13.x, have no despesa-code conditions.
                double vl_orcada2 = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                );
                param.put("14.1a", vl_orcada2 + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false
                ));

                vl_orcada2 = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') "
                );
                param.put("14.2a", vl_orcada2 + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", false
                ));

                double vl_orcada2_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                );
                param.put("14.1", vl_orcada2_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", true
                ));

                vl_orcada2_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') "
                );
                param.put("14.2", vl_orcada2_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", true
                ));

                progress.setProgress(i++);
                
                //empenhadas
                param.put("13.1e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                // The e cells sum EMO/EOA empenhos dated in the period, and the g cells sum
                // liquidacoes of EMO/EOA/SEO/SOA empenhos dated in the period. Their fragments
                // match the budget fragments except for the extra 368 subfuncao.
                param.put("13.2e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                param.put("14.1e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false
                ));

                param.put("14.2e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ", false
                ));

                //liquidadas
                param.put("13.1g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false ));

                // Liquidated amounts follow the liquidacao date, not the empenho date.
                param.put("13.2g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false ));

                param.put("14.1g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ",
                false ));

                param.put("14.2g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ",
                false ));

                // getPagaDespesasFundeb reads payments on empenhos of exercicio-1. With item21
                // false, it keeps payments whose month is at most 12. The two calls cover the two
                // aplicacao groups.
                double vl_pago = getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'",
                false, true, false);

                vl_pago += getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ",
                false, true, false);


                // Cell 20 comes from active accounts with recurso prefix 0526 or 0226 that have a
                // bank movement dated January 1 of exercicio. The date literal is built by
                // Util.quotarStr from the year.
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                + "ON C.ID_CONTA = MV.ID_CONTA \n"
                + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO";
    
                where = "\nWHERE substring(C.ID_RECURSO from 1 for 4) in ('0526', '0226') AND C.ATIVO = 'S'\n"
                    + "AND MV.DATA = " + Util.quotarStr(exercicio + "-01-01");
                
                double valor_20 = 0.00;
                Vector qry = acesso.getVector(sql + where);
                // The rows are read through a new statement from acesso, not from the transaction
                // connection c.
                rs = acesso.createStatement().executeQuery(sql + where);
                while(rs.next()) {
                    int conta = rs.getInt("ID_CONTA");
                    progress.setProgress(i);
                    // The balance of each account is getAnterior + getDeposito - getRetirada, and
                    // all three read exercicio-1. Together they cover January to November net, the
                    // transferred balance, and December deposits and withdrawals. For example,
                    // anterior 1000, deposito 200 and retirada 150 give 1050.
                    double vl_anterior = getAnterior(Util.extrairInteiro(conta));
                    double vl_deposito = getDeposito(Util.extrairInteiro(conta));
                    double vl_retirada = getRetirada(Util.extrairInteiro(conta));
                    valor_20 += (vl_anterior + vl_deposito) - vl_retirada;
                    // 20 is rewritten on each iteration with the running total. With no matching
                    // account, the key is never set.
                    param.put("20", valor_20);
                }

                double vl_pago_trimestre_anterior = 0.00;

                // item21 true caps p.DATA at month 3, so 21_trimestre sums payments up to March on
                // empenhos of exercicio-1, for both aplicacao groups.
                vl_pago_trimestre_anterior += getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'",
                    false, true, true);

                vl_pago_trimestre_anterior += getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ",
                false, true, true);
                

                param.put("21_trimestre", vl_pago_trimestre_anterior);

                // The especifica helpers inner-join CONTABIL_RECURSO as cr on fh.ID_RECURSO, so
                // fichas without a matching recurso drop out. The fragments also filter on
                // fh.ID_SUBFUNCAO_SIOPE and the ninth character of ID_APLICACAO.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand ( (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN')))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' " );

                valor1 = vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false);
                System.out.println("\n" + valor1);
                // 23.1.1d is the especifica budget plus credits up to the period end.
                param.put("23.1.1d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                valor1 = vl_orcada
                    + getCreditoDespesasEspecificaFundeb(
                        "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                        "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                        "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                        "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                        "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                    ,true);
                System.out.println(valor1);
                // Unlike getCreditoDespesasFundeb, the especifica credit helper with inicial true
                // caps credits at month 12, not month 1.
                param.put("23.1.1", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                // The e and g cells of 23.1.1 reuse the budget fragment with the empenhado and
                // liquidado helpers.
                param.put("23.1.1e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                param.put("23.1.1g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                // getPrevisaoProprios returns the VL_ORCADA sum of fichas matching the fragment
                // plus a CONTABIL_CREDITO sum for the orgao and exercicio. The false argument caps
                // the credits by the period, and true caps them at month 12.
                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                false);
                // 23.1.2d takes the period-capped total, and 23.1.2 below takes the version capped
                // at month 12.
                param.put("23.1.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                true);
                param.put("23.1.2", vl_orcada);
                //EMPENHADA
                double valor = getEmpenhadaProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                // EMO/EOA empenhos in the period, matched by the same proprios fragment.
                param.put("23.1.2e", valor);
                //LIQUIDADA
                valor = getLiquidadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                // Liquidated total for the same fragment, dated by the liquidacao.
                param.put("23.1.2g", valor);

                // 23.2.1 uses the '365FUNP' SIOPE subfuncao and adds the 02274 aplicacao to the
                // set used by 23.1.1.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                );
                // The credit fragment for 23.2.1d matches aplicacao prefix 0226 with ninth
                // character '2', independently of the budget fragment above.
                param.put("23.2.1d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 ", false
                ));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                        "\n--and substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                param.put("23.2.1", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                param.put("23.2.1e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                param.put("23.2.1g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                        "\n--and substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", 
                    false
                ));

                // 23.2.2 widens the proprios fragment with aplicacao groups 210/213 and 240/24100
                // and more subfuncoes than 23.1.2.
                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                false);
                param.put("23.2.2d", vl_orcada);

                // 23.2.2 alone uses getPrevisaoDespesa, which sums CONTABIL_PREVISAO_DESPESA rows
                // (only ESPECIE 'I' when inicial is true) instead of VL_ORCADA plus credits.
                vl_orcada = getPrevisaoDespesa(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                true);
                param.put("23.2.2", vl_orcada);

                param.put("23.2.2e", getEmpenhadaProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                ));

                param.put("23.2.2g", getLiquidadaProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                ));

                // The 24.1 cells add the two aplicacao groups (02261/05261 and the 02260 to 05263
                // set) into one sum. soma is cleared between cells.
                double soma = 0.00;
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                // 24.1d is the budget plus credits up to the period end for the first group; the
                // second group's amount is added next.
                soma = vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", 
                    false
                );

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                );

                soma +=  vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", 
                    false
                );

                param.put("24.1d", soma);
                soma = 0;

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                // 24.1 pairs a budget fragment on prefix 0226 with a credit fragment on
                // 02261/05261 and credits up to month 1.
                soma = vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                true
                );

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                );

                soma +=  vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ",
                true
                );

                param.put("24.1", soma);
                soma = 0;

                // 24.1e adds empenhado totals of both groups, with subfuncao 368 included only in
                // the first.
                soma = getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                , false);

                soma += getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                , false);
                
                param.put("24.1e", soma);
                soma = 0;

                soma = getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                , false);

                soma += getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                , false);

                param.put("24.1g", soma);

                // 24.2 uses the proprios helpers on aplicacao groups 200 and 220/22100.
                vl_orcada = getPrevisaoProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                , false);
                param.put("24.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                , true);
                param.put("24.2", vl_orcada);

                valor1 = getEmpenhadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("24.2e", valor1);

                valor1 = getLiquidadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("24.2g", valor1);
                
                // Cells 25 and 26 pass proprios-style fragments to the Fundeb despesa helpers, for
                // subfuncoes 362 and 364 respectively.
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );

                param.put("25d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                // 25 uses credits up to month 1, as the other bare keys do.
                param.put("25", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true
                ));

                param.put("25e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                param.put("25g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("26d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("26", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                true
                ));

                param.put("26e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                param.put("26g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));
                
                // 28d excludes a fixed list of subfuncoes within aplicacao 02261/05261.
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                
                param.put("28d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));

                // 28 selects on the third character of ID_APLICACAO being '2' rather than on a
                // five-character prefix.
                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );
                param.put("28", vl_orcada_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'" , true
                ));

                param.put("28e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' " , false
                ));

                param.put("28g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));
                
                // Cell 40 covers aplicacao groups 221, 211, 231 and 241 under prefixes 01, 02 and
                // 05.
                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );
                param.put("40", vl_orcada_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", true
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );
                param.put("40d", vl_orcada_inicial + getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));

                param.put("40e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' " , false
                ));

                param.put("40g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));

                // Cell 41 selects fichas whose ninth aplicacao character is '2' and whose SIOPE
                // subfuncao carries one of the VCS tags.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("41d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("41", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                param.put("41e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                param.put("41g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12" +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1'" +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 ", false
                ));

                // Cell 42 restricts despesa codes to prefix 46907 with a fifth character from 1 to
                // 7.
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')"
                );

                param.put("42d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"+
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')", false
                ));

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("42", vl_orcada + getCreditoDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                param.put("42e", getEmpenhadaDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                , false));

                param.put("42g", getLiquidadaDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') " +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                // Cell 43 uses the negated conditions of the 40, 41 and 42 filters.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );

                param.put("43d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                ,false));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );

                param.put("43", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                , true));

                param.put("43e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                , false));

                param.put("43g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                , false));


                String recurso = "";
                double total = 0.00;
                String sql2 = "";
                String order = "\nORDER BY 2, 1, 4";
                double vl_processado1 = 0;
                double vl_processado2 = 0;
                double vl_pagamento1 = 0;
                double vl_pagamento2 = 0;
                double vl_anterior1 = 0;
                double vl_anterior2 = 0;
                double vl_liquidado = 0;
                double vl_cancelado1 = 0;
                double vl_cancelado2 = 0;
                double vl_nao_processado1 = 0;
                double vl_nao_processado2 = 0;

                double total_nao_processado = 0.00;
                double total_pagamento = 0.00;
                double total_anterior = 0.00;
                double total_cancelado = 0.00;
                double total_processado = 0.00;
                double total_liquidado = 0.00;
                
                double tot = 0;
                
                where = "\nsubstring(fh.ID_APLICACAO from 1 for 3) in ('012')";
                String substring2 = "\nsubstring(d.ID_APLICACAO from 1 for 3) in ('012')";
              
                String cmd = "SELECT count(1)\n"
                   + "FROM CONTABIL_FICHA_DESPESA FH\n"
                   + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                   + "where o.ID_ORGAO in ( "+ orgao +")"+ " and "+ where;
                rs = c.createStatement().executeQuery(cmd);
                rs.next();
              
                // Lists each orgao with a five-character aplicacao prefix padded with '0000' among
                // despesa fichas whose aplicacao starts with 012; for example '01212' becomes
                // '012120000'.
                cmd = "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                    + "where o.ID_ORGAO in ( "+ orgao +")"+ " and"+ where + order;
                rs = c.createStatement().executeQuery(cmd);
                
                while(rs.next()) {
                    // recurso has a space before 0000, as in '01212 0000'. The soma helpers read
                    // only characters 2 to 5 of it, so the space does not change their result.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) +" 0000"; 
                    // Each soma helper compares characters 2 to 5 of d.ID_APLICACAO with
                    // characters 2 to 5 of the recurso, so the leading digit is ignored:
                    // '012120000' and '912120000' match the same diary rows.
                    vl_anterior1 = somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_anterior2 = somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_liquidado = somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_pagamento1 = somaPlanoConta("'891210200'", recurso, rs.getString("ID_ORGAO"));
                    vl_pagamento2 = somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_cancelado1 = somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_cancelado2 = somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    // Month-13 closing sums are added only when bimestre2 is 12. Otherwise the
                    // processed amounts keep their starting value of 0.
                    if(bimestre2 == 12) {
                        vl_processado1 = somaPlanoContaMes13("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                        vl_processado2 = somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }
                    total_cancelado += vl_cancelado1 + vl_cancelado2;
                    // For each recurso, total adds the unprocessed amount (anterior2 - pagamento2
                    // - cancelado2 + processado2) and the processed one. For example,
                    // anterior2=500, pagamento2=200, cancelado2=50 and processado2=0 give 250.
                    total += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2) + calculaRestosProcessados(vl_anterior1, vl_pagamento1, vl_cancelado1, vl_processado1);
                }
               
                // 46.1j holds both cancellation amounts summed over every recurso.
                param.put("46.1j", total_cancelado);
                param.put("46.1", total);
                progress.setProgress(i++);
                total_cancelado = 0;
                total = 0;

                String whereSql = condVariaveis;
                // where_sql passes orgao through Util.quotarStr after "=", so this stage treats
                // orgao as a single id.
                String where_sql = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(orgao) 
                    + "\nAND E.ID_EXERCICIO < " + exercicio + '\n';
                // Selects empenhos of earlier years with a computed VALOR column: E.VALOR minus
                // (earlier payments on EMR/SER empenhos minus the negated CONTABIL_VARIACAO sum).
                // For example, E.VALOR 1000, payments 300 and a variation sum of -100 give 1000 -
                // (300 - 100) = 800.
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                    + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                    + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -"
                    + "\nCOALESCE( (SELECT SUM(V.VALOR) * -1 "
                    + "\n     FROM CONTABIL_VARIACAO V "
                    + "\n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO" +
                      "\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
                    + "\n     WHERE  "+ whereSql +"\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                    + "AND V.ID_EXERCICIO < " + exercicio + "\n"
                    + "AND V.ID_EMPENHO = E.ID_EMPENHO"
                    + "\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA"
                    + "\nFROM CONTABIL_EMPENHO E"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                    + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
            
                // Restricts to EMR empenhos dated before exercicio whose ficha aplicacao starts
                // 02662 or is one of five listed codes.
                cmd = "and E.TIPO_DESPESA IN ('EMR')\n"
                  + "AND extract(year from E.DATA) < " + exercicio + "\n"
                  + "AND (SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 5) IN ('02662')\n"
                  + "or fD.ID_APLICACAO IN ('052100002', '052100004', '052200002', '052200003', '052200007'))\n";
                String ord = "\nORDER BY R.ID_RECURSO, E.DATA";
            
                double vl_empenhado = 0;
                vl_liquidado = 0;
                double vl_anulacao = 0;
                vl_pago = 0;
                double vl_divida = 0;
                double divida2 = 0;
                double total_empenhado = 0;
                double total_pago = 0;
                double total_pago2 = 0;
                i = 0;   
                total_liquidado = 0;
                double total_anulacao = 0;
                
                sql = sql + where_sql +  cmd + ord;
                qry = acesso.getVector(sql);
                
                // itm[1], itm[11] and itm[12] are ID_EMPENHO, ID_EXERCICIO and TIPO_DESPESA by
                // their position in the select list, so reordering that list changes what this
                // loop reads.
                for(i = 0; i < qry.size(); i++) {
                    Object[] itm = (Object[])qry.get(i);
                     
                    // Because sql_empe is 'EMR', getEmpenhado returns the EMR value minus the
                    // negated variation sum up to data2.
                    vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]),false);
                    vl_anulacao = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]),true);
                    vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    total_liquidado += vl_liquidado;
                    total_empenhado += vl_empenhado;
                    total_anulacao += vl_anulacao;
                    total_pago += vl_pago;

                }
                
                // 46.2 is the summed empenhado minus the summed pago over every listed empenho.
                // The anulacao total goes to 46.2j.
                vl_divida = total_empenhado - total_pago;

                param.put("46.2j", total_anulacao);
                param.put("46.2", vl_divida);
                progress.setProgress(i++);
                total_cancelado = 0;
                total = 0;

                getEmpenhadaPropriosTrimestre("\nand substring(fh.ID_APLICACAO from 1 for 3) in ('926') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'", true);

                // getPagoRestoTrimestre with trimestre true sums payments dated January 1 to March
                // 31 of exercicio, for restos types EMR/ERA/SER/SRA on aplicacao prefix 0226. The
                // result is stored as cell 21.
                double valor_pago = getPagoRestoTrimestre("0226", true);

                System.out.println("Total Pago = " + valor_pago);
                param.put("21",valor_pago);
                valor_pago = 0;
                boolean combo_siope = false;

                // Each calculoRestoEspecifica call takes a where-fragment for the despesa fichas
                // and writes one "i" cell. Java passes the double totals by value, so each call
                // starts from the values these locals hold now and cannot change them.
                String substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')";
                combo_siope = false;
                // especifico false keeps the ORDER BY and adds no recurso join. combo_siope false
                // adds no recurso join inside the soma helpers.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.2i", substring2, combo_siope);
                progress.setProgress(i++);
            
                substring = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND fh.ID_SUBFUNCAO_SIOPE in ('365FUN')))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                // especifico true drops the ORDER BY and joins CONTABIL_RECURSO as cr in the
                // recurso list. combo_siope true adds the same join inside each soma helper.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('212') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('365FUNP')))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('213', '210') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.1i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01220')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "25i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "26i", substring2, combo_siope);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('363') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "27i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "28i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(d.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'";
                // combo_siope still holds false from the 28i call, so no recurso join is added
                // here.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "40i", substring2, combo_siope);
                progress.setProgress(i++);
            
                substring = "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                where = "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "41i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "";
                substring2 = "";
                where = "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                    + "AND SUBSTRING(DE.ID_DESPESA FROM 6 FOR 1) IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "42i", substring2, combo_siope);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')" +
                    "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(d.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')" +
                    "\nand substring(d.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                where = "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                    + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "43i", substring2, combo_siope);
                progress.setProgress(i++);
            
                //LINHA 47 - saldo das contas correntes
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
    
                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0225', '0525', '0226', '0227', '0526', '0527' ) AND C.ATIVO = 'S'";
              
                // The fragment selects active accounts with recurso prefixes 0225, 0525, 0226,
                // 0227, 0526 and 0527. Their previous-year balances are summed into cell 47.
                sql = sql + where;
    
                double vl_saldo = 0;
              
                qry = acesso.getVector(sql);
                Object[] itm = null;
                // i is reused as the row index, so the bar shows row numbers during this loop.
                for(i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[])qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    vl_saldo += (vl_anterior + vl_deposito) - vl_retirada;
                }
                
                param.put("47", vl_saldo);
                double param_51_soma = 0;
                double param_51_sub = 0;
                
                // param_51_soma gathers cells 47 and 48, and param_51_sub gathers 49.1.
                param_51_soma += vl_saldo;
                
                double vl_recebido = 0;
                // Up to exercicio 2017, the sum reads receitas 172401 and 172402 at the ficha
                // level. From later years on, it reads any ficha receita starting with 175. In
                // both cases the top-level code must not start with 95 or 97.
                if(exercicio <= 2017) {
                    vl_recebido = getReceita(
                        "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') " +
                        "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ");
                } else {
                    vl_recebido = getReceita(
                        "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') " +
                        "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 3) in ('175') ");
                }
                
                param.put("48", vl_recebido);
                param_51_soma += vl_recebido;
    
                progress.setProgress(i++);
                //49.1
                double value = 0;
    
                recurso = "";
    
                // 49.1 adds payments for two aplicacao groups through getPaga(String), which
                // compares orgao as a single quoted id and has no mensal branch.
                value = getPaga(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) "
                );
    
                value += getPaga(
                  "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') " +
                  "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                  "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')" +
                  "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                  "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                  "\nand substring(de.ID_DESPESA from 5 for 2) <> '91') "
                );
                param.put("49.1", value);
                param_51_sub += value;
                progress.setProgress(i++);
                
                //49.2
                valor = 0;
     
                where = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
                // 49.2 sums this year's payments of restos types between data1 and data2 on
                // aplicacao prefix 0226. With no matching payment, SUM yields NULL, and getDouble
                // reads it as 0.
                sql = "SELECT SUM(P.VALOR) as TOTAL\n" +
                   "FROM CONTABIL_PAGAMENTO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
                   "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                   "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') \n" +
                   "AND P.ID_ORGAO in ( "+ orgao +")" +
                   " \nAND P.ID_EXERCICIO = " + exercicio + "\n" +
                   "" + where +
                   "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN ('0226')";
                
                rs = acesso.createStatement().executeQuery(sql);
                if (rs.next()) {
                    valor_pago = rs.getDouble("TOTAL");
                }
                
                System.out.println("Total Pago = " + valor_pago);
                param.put("49.2", valor_pago);
                progress.setProgress(i++);
            
                //50 - FUNDEB
                double vl_acumulado = 0;
                // Up to exercicio 2017, cell 50 reads fichas whose receita starts 13250102. From
                // later years on, it reads those starting 13210011 with aplicacao 02/05 and 263 in
                // positions 3 to 5.
                if(exercicio <= 2017) {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                        + "FROM CONTABIL_FICHA_RECEITA FH\n"
                        + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                        + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                        + "AND D.ID_RECEITA like '13250102%'\n"
                        + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                } else {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                        + "FROM CONTABIL_FICHA_RECEITA FH\n"
                        + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                        + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                        + "AND D.ID_RECEITA like '13210011%'\n"
                        + "AND substring(FH.ID_APLICACAO FROM 1 FOR 2) in ('02', '05')\n"
                        + "AND substring(FH.ID_APLICACAO FROM 3 FOR 3) in ('263')\n"
                        + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                }
                
                qry = acesso.getVector(sql);
                itm  = null;
                
                for(i = 0; i < qry.size(); i++) {
                    itm = (Object[])qry.get(i);
                    // itm[0] is FH.ID_FICHA and itm[6] is FH.ID_ORGAO, so each ficha's collected
                    // sum is filtered by its own orgao.
                    vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
                }
                System.out.println("Valor = "+ vl_acumulado);
                param.put("50", vl_acumulado);
    
                //51
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
    
                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0226') AND C.ATIVO = 'S'";
              
                // Cell 51 uses the accounts with recurso prefix 0226.
                sql = sql + where;
     
                vl_saldo = 0;
                qry = acesso.getVector(sql);
              
                itm  = null;
                for(i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[])qry.get(i);
                    // Cell 51 uses the current-year helpers: movements before month bimestre2, the
                    // transferred balance, and deposits and withdrawals within month bimestre2.
                    // With bimestre2=6, that is months 1 to 5 net, plus transfers, plus month-6
                    // deposits minus month-6 withdrawals.
                    double vl_anterior = getSaldoAtual(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDepositoAtual(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetiradaAtual(Util.extrairInteiro(itm[0]));
                    vl_saldo += (vl_anterior + vl_deposito) - vl_retirada;
                }
                param.put("51", vl_saldo);
    
                double valor_restos = 0;
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                    + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                    + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -"
                    + "\nCOALESCE( (SELECT SUM(V.VALOR) * -1 "
                    + "\n     FROM CONTABIL_VARIACAO V "
                    + "\n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO" +
                        "\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
                    + "\n     WHERE  "+ whereSql +"\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                    + "AND V.ID_EXERCICIO < " + exercicio + "\n"
                    + "AND V.ID_EMPENHO = E.ID_EMPENHO"
                    + "\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA"
                    + "\nFROM CONTABIL_EMPENHO E"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                    + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
              
                // Restos for cell 35 are EMR empenhos from earlier years whose ficha aplicacao or
                // empenho recurso starts 012.
                cmd = "\nand E.TIPO_DESPESA IN ('EMR')\n"
                  + "AND extract(year from E.DATA) < " + exercicio + "\n"
                  + "AND (substring(FH.ID_APLICACAO FROM 1 FOR 3) in ('012')\n"
                  + "OR substring(E.ID_RECURSO FROM 1 FOR 3) IN ('012'))";
                ord = "\nORDER BY R.ID_RECURSO, E.DATA";
                qry = acesso.getVector(sql + where_sql + cmd + ord);
                itm  = null;
                for(i = 0; i < qry.size(); i++) {
                    itm = (Object[])qry.get(i);
                    // itm[10] is the computed VALOR column, the remaining value of each empenho.
                    valor_restos += Util.extrairDouble(itm[10]);
                }
              
                // Bank balance for cell 35: active accounts with recurso prefix 012 that have
                // movements up to month bimestre2 of exercicio, summed with the previous-year
                // helpers.
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                    + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                    + "ON C.ID_CONTA = MV.ID_CONTA \n"
                    + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                    + "WHERE substring(C.ID_RECURSO from 1 for 3) in ('012') AND C.ATIVO = 'S'\n"
                    + "AND extract(MONTH FROM MV.DATA) <= " + bimestre2 + "\n"
                    + "AND MV.ID_EXERCICIO = " + exercicio + " AND C.ID_ORGAO in ( "+ orgao +")" +"";
                qry = acesso.getVector(sql);
                i = 0;
                double saldo_bancario = 0;
    
                itm  = null;
                for(i = 0; i < qry.size(); i++) {
                    itm = (Object[])qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    
                    saldo_bancario += (vl_anterior + vl_deposito) - vl_retirada;
                }
                
                System.out.println("Total Pago = " + valor_pago);
                System.out.println("Saldo Banc\u00e1rio = " + saldo_bancario);
    
                // 35 gets valor_restos only when it exceeds saldo_bancario, and 0 otherwise. For
                // example, restos 800 and saldo 500 give 800, while restos 400 and saldo 500 give
                // 0.
                if (valor_restos > saldo_bancario) {
                    param.put("35", valor_restos);
                } else {
                    param.put("35", 0d);
                }
              
                progress.setProgress(i++);
                
                // The one map becomes the only element of the returned list and therefore the
                // report's single data row.
                lista.add(param);
                
            } catch (Exception ex) {
                // Wrapping keeps getReport's signature and sends every failure of the stages to
                // the caller as a RuntimeException.
                throw new RuntimeException(ex);
            }
            rs.getStatement().close();
            
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            // Closing c also ends the transaction connection used by calculoRestoEspecifica.
            try { c.close(); } catch (SQLException ex) { ex.printStackTrace(); }
        }
        return lista;
    }

    /**
     * Sums REO/ROA lancamentos for one ficha and orgao in exercicio. In mensal mode it uses the
     * data range. Otherwise it takes months 1 to 2 for bimestre2 2, or months up to bimestre2 for
     * the other five values. An aggregate without GROUP BY returns one row even when nothing
     * matches, so qry.get(0) exists.
     */
    public double getReceita(String idFicha,int status,String idOrgao){
        String condicao = "";
        if(mensal){
            condicao = "\nAND DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        } else {
            if(bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 2";
            } else if(bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 4";
            } else if(bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
            } else if(bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 8";
            } else if(bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 10";
            } else if(bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
            }
        }//SE O RELATÓRIO FOR POR BIMESTRE
        double resultado = 0;
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') "
                + "AND ID_ORGAO = "+ Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = "+exercicio+" AND ID_FICHA = "+Util.quotarStr(idFicha)+condicao;
        System.out.println("\n" + sql);
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado =  Util.extrairDouble(lin[0]);
        return resultado;
    }//Requisição para obtenção da receita
    
    /**
     * Sums lancamentos of fichas whose receita r and its four ancestors exist, so where_sql can
     * filter on fh, r or the top level ru. The left join to fh acts as an inner join, because the
     * next inner join needs fh.ID_REGRECEITA. Unlike the per-ficha getReceita, it has no TIPO
     * filter.
     */
    private double getReceita(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if(mensal){
            condicao = "\nAND l.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        } else {
            if(bimestre2 == 2) {
                condicao = " and extract(month from l.DATA) <= 2";
            } else if(bimestre2 == 4) {
                condicao = " and extract(month from l.DATA) <= 4";
            } else if(bimestre2 == 6) {
                condicao = " and extract(month from l.DATA) <= 6";
            } else if(bimestre2 == 8) {
                condicao = " and extract(month from l.DATA) <= 8";
            } else if(bimestre2 == 10) {
                condicao = " and extract(month from l.DATA) <= 10";
            } else if(bimestre2 == 12) {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"//DEFINIÇÃO DA QUERY NO BANCO
        + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO"
        + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA"
        + "\ninner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE"
                + "\nwhere l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        resultado = Util.extrairDouble(lin[0]);//RECEITA TOTAL
        return resultado;
    }
    
    /**
     * Sums lancamentos dated exactly January 1 of exercicio over a chain of three ancestors above
     * the ficha's receita. where_sql must start with "and".
     */
    private double getReceitaFundebAnterior(String where_sql){
        double resultado = 0;
        String condicao = "";
        condicao = " and l.DATA = " + Util.quotarStr(exercicio + "-01-01");
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"//DEFINIÇÃO DA QUERY NO BANCO
        + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO"
        + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA"
        + "\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE"
                + "\nwhere l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        resultado = Util.extrairDouble(lin[0]);//RECEITA TOTAL
        return resultado;
    }
    
    /**
     * Returns saldo_banco from the first row ordered by CC.DATA descending, for bank-plan account
     * movements. anterior true switches the filter to December of exercicio-1. The rs parameter is
     * only reassigned locally, so the caller's ResultSet is unchanged. Errors are printed and 0 is
     * returned.
     */
    public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs){
        int id_exercicio = 0;
        String periodo = "";
        id_exercicio = exercicio;
        if(mensal){
            periodo = "\nAND MV.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        } else {
            if(bimestre2 == 2) {
                periodo = " and extract(month from MV.DATA) <= 2";
            } else if(bimestre2 == 4) {
                periodo = " and extract(month from MV.DATA) <= 4";
            } else if(bimestre2 == 6) {
                periodo = " and extract(month from MV.DATA) <= 6";
            } else if(bimestre2 == 8) {
                periodo = " and extract(month from MV.DATA) <= 8";
            } else if(bimestre2 == 10) {
                periodo = " and extract(month from MV.DATA) <= 10";
            } else if(bimestre2 == 12) {
                periodo = " and extract(month from MV.DATA) <= 12";
            }
        }//DEFINIÇÃO DO PERÍODO DO SQL
        if(anterior){
            id_exercicio = exercicio-1;
            periodo = "\nAND EXTRACT(MONTH FROM MV.DATA) = 12 AND EXTRACT(YEAR FROM MV.DATA) = "+id_exercicio+"\nand MV.DATA <= '"+Util.extrairStr(id_exercicio)+"-12-31'";
        }//DEFINIÇÃO DE PERÍODO CASO SEJA O SALDO DO ANO ANTERIOR
        String order = "";
        order = "\norder by CC.DATA desc";
        double saldo = 0;
        String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n"
                + "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n"
                + "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "AND MV.ID_ORGAO = CC.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n"
                + "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n"
                + "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n"
                + "where CP.ID_ORGAO in ( " + orgao + ")\n"
                + "and pc.id_plano = '111111900'"//CONTAS BANCÁRIAS
                + "\nand mv.id_exercicio = " + id_exercicio + periodo //FILTRO DE PERÍODO - EXERCICIO
                + order; //ORDENAÇÃO DA QUERY
        
        try{
            rs = c.createStatement().executeQuery(sql);
            System.out.println(sql);
            if(rs.next()){
                saldo = rs.getDouble("SALDO_BANCO");
            }//LEITURA DO SALDO BANCÁRIO MAIS RECENTE
            System.out.println(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    } //REQUERIMENTO SALDOFINANCEIRO FIM

    /**
     * Balance of one account before December of exercicio-1: deposits minus withdrawals (ESPECIE
     * 'D' and 'R') from January to November, excluding cash accounts and transferred entries, plus
     * every TRANSF_ANTERIOR 'S' entry of that year. For example, deposits 5000, withdrawals 3000
     * and transferred 700 give 2700.
     */
    private double getAnterior(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < 12";//JANEIRO A NOVEMBRO

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+(exercicio-1)+
                " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        
        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+(exercicio-1)+
                " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        
        double vl_retirada = Util.extrairDouble(lin[0]);
        double vl_anterior = vl_deposito - vl_retirada;

        //Buscando o saldo transferido do exercicio anterior
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+(exercicio-1)+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = "+id;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Same calculation as getAnterior but for exercicio, counting movements in months before
     * bimestre2, plus the transferred entries of the year.
     */
    private double getSaldoAtual(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < "+bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+exercicio+
                " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+exercicio+
                " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        
        double vl_retirada = Util.extrairDouble(lin[0]);
        
        double vl_anterior = vl_deposito - vl_retirada;

        //Buscando o saldo transferido do exercicio anterior
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+exercicio+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = "+id;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Non-transferred deposits to the account in December of exercicio-1, excluding cash accounts.
     * Paired with getAnterior and getRetirada, it completes the previous year.
     */
    private double getDeposito(int id){
        String condicao = "";
      condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "
                +(exercicio-1)+" AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Non-transferred deposits in month bimestre2 of exercicio. Paired with getSaldoAtual and
     * getRetiradaAtual, it completes the period.
     */
    private double getDepositoAtual(int id){
        String condicao = "";
      condicao = "AND EXTRACT(MONTH FROM M.DATA) = "+bimestre2;
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "
                +exercicio+" AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Non-transferred withdrawals in December of exercicio-1, subtracted by callers from
     * getAnterior plus getDeposito.
     */
    private double getRetirada(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE " +
                " M.ID_ORGAO = " + Util.quotarStr(orgao) + " AND M.ID_EXERCICIO = " +(exercicio-1)+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' " +
                " AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        return Util.extrairDouble(lin[0]);
    } // REQUERIMENTO GETRETIRADA NA TABELA CONTÁBIL PARA VALORES DE RETIRADAS
    
    /**
     * Non-transferred withdrawals in month bimestre2 of exercicio, subtracted by callers from
     * getSaldoAtual plus getDepositoAtual.
     */
    private double getRetiradaAtual(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = "+bimestre2;
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE " +
                " M.ID_ORGAO = " + Util.quotarStr(orgao) + " AND M.ID_EXERCICIO = " +exercicio+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' " +
                " AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        return Util.extrairDouble(lin[0]);
    } // REQUERIMENTO GETRETIRADAATUAL NA TABELA CONTÁBIL PARA VALORES DE RETIRADAS

    
    /**
     * Sums restos balances per orgao and aplicacao prefix selected by where, and writes the
     * unprocessed result into parametros under cel. The double arguments are local copies, so
     * nothing flows back except the map entry. If the recurso query returns no rows, cel gets the
     * total_nao_processado passed in. An exception is printed and leaves the cell unset.
     */
    public void calculoRestoEspecifica(ResultSet rs, String where, Connection c, 
                double total_anterior, double total_cancelado,
                double total_liquidado, double total_nao_processado,
                double total_pagamento, double total_processado,
                double vl_anterior1, double vl_anterior2,
                double vl_cancelado1, double vl_cancelado2,
                double vl_liquidado,
                double vl_nao_processado1, double vl_nao_processado2,
                double vl_processado1, double vl_processado2,
                double vl_pagamento1, double vl_pagamento2, double tot,
                boolean especifico, String filtro_sql, boolean cel49_2,
                Map parametros, String cel, String filtro_sql2, boolean combo_siope){
        
        String order = "";
        String join_especifico = "";
        
        total_pagamento = 0;
        
        // especifico adds the cr join that SIOPE-based fragments can use and drops the ordering,
        // which the DISTINCT list does not need for the sums.
        if(especifico){
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        }else{
            order = "\nORDER BY 2, 1, 4";            
        }
        
        String recurso = "";
        //Saldo de Restos a Pagar
        String cmd = "SELECT count(1)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                + "\nwhere o.ID_ORGAO in ( "+this.orgao+")"
                + ""
                + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";
        
        try{
            rs = c.createStatement().executeQuery(cmd);
            if(rs.next()){
                // where is appended directly after the orgao filter, so each fragment must start
                // with its own "and". It can use fh, de, su, fu and, when especifico is set, cr.
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO"
                    + "\nfrom CONTABIL_FICHA_DESPESA fh "
                    + join_especifico
                    + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                    + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere O.ID_ORGAO in ( "+this.orgao+")"
                    + where
                    + order;
                
                rs = c.createStatement().executeQuery(cmd);
                while(rs.next()){
                    recurso = rs.getString("ID_RECURSO").substring(0,5) + " 0000";

                    // The running totals grow across recursos through +=, so each row's call to
                    // calculaRestosNaoProcessados gives the total so far, and the value after the
                    // last row is what gets stored.
                    vl_anterior1 += somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_anterior2 += somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    if(rs.getString("ID_RECURSO").substring(0,5).equals("01212")){
                        if(rs.getString("ID_RECURSO").substring(0,5).equals("01213"))
                            System.out.println("Valor");
                    }

                    vl_liquidado += somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_pagamento1 += somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_pagamento2 += somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    vl_cancelado1 += somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_cancelado2 += somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    // Month-13 closing sums join only for bimestre2 12, as in the 46.1 stage.
                    if(this.bimestre2 == 12){
                        vl_processado1 += somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_processado2 += somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }

                    total_nao_processado = calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2);
                }                
                parametros.put(cel, total_nao_processado);
                
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Loops over the recurso list like calculoRestoEspecifica, using the plain soma helpers, with
     * substring as the only extra filter. It computes total1 (processed) and total2 (unprocessed)
     * from the accumulated amounts.
     */
    public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2,
            double vlprocessado2, String where, String substring, boolean especifico) {
        double value = 0;
        ResultSet rs = null;
        String order = "";
        String join_especifico = "";
        double total_pagamento = 0;
        double total_anterior = 0;
        double total_resto = 0;
        double total_cancelado = 0;
        double total_nao_processado = 0;
        double total_processado = 0;
        double total_liquidado = 0;
        double vlliquidado = 0;

        double vlanterior1 = 0;
        double vlpagamento1 = 0 ;
        double vlprocessado1 = 0;
        double vlcancelado1 = 0;
        
        double total1 = 0, total2 = 0;
        
        Connection c =  acesso.novaTransacao();
        
        if(especifico){
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        }else{
            order = "\nORDER BY 2, 1, 4";            
        }
        
        String recurso = "";
        //Saldo de Restos a Pagar
        String cmd = "SELECT count(1)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                + "\nwhere o.ID_ORGAO in ( "+this.orgao+")"
                + ""
                + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";
        
        try{
            rs = c.createStatement().executeQuery(cmd);
            if(rs.next()){
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO"
                    + "\nfrom CONTABIL_FICHA_DESPESA fh "
                    + join_especifico
                    + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                    + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere o.ID_ORGAO in ( "+this.orgao+")"
                    + ""
                    + substring
                    + order;
                System.out.println("2º SQL = "+cmd);
                rs = c.createStatement().executeQuery(cmd);
                while(rs.next()){
                    recurso = rs.getString("ID_RECURSO").substring(0,5) + "0000";
                    System.out.println("\n"+recurso);
                    
                    vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    if(this.bimestre2 == 12){
                        vlprocessado2 += somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }
                    
                }
                
                total2 = calculaRestosNaoProcessados(vlanterior2, vlpagamento2, vlcancelado2, vlprocessado2);
                total1 = calculaRestosProcessados(vlanterior1, vlpagamento1, vlcancelado1, vlprocessado1);
                
                
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * anterior - pagamento - cancelado + processado. For example, 1000 - 400 - 100 + 50 = 550.
     */
    public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1){
        double value = 0;
        
        value = vlanterior1 - vlpagamento1 - vlcancelado1 + vlprocessado1;
        
        return value;
    }
    
    /**
     * Same formula for the unprocessed group. For example, 500 - 200 - 50 + 0 = 250.
     */
    public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2){
        double value = 0;
        
        value = vlanterior2 - vlpagamento2 - vlcancelado2 + vlprocessado2;
        
        return value;
    }
    
    /**
     * Collected sum for fichas flagged REDUTOR 'S' under an 8-character code, over a chain of four
     * ancestors above d. The bimester branches are chained to the mensal test, so mensal mode
     * ignores bimestre2.
     */
    private double getRedutor(String id_receita){
        String condicao = "";
        
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        
        String sql = "select sum(l.VALOR) "
                    + "\nfrom CONTABIL_LANCTO_RECEITA l"
                    + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                    + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                    + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                    + "\nwhere l.TIPO in ('REO', 'ROA')"
                    + "\nand l.ID_ORGAO in ( "+this.orgao+")"
                    + "\nand l.ID_EXERCICIO = "+this.exercicio
                    + "\nand substring(d.ID_RECEITA from 1 for 8) = ("+id_receita+")"
                    + "\nand FH.REDUTOR = 'S' "
                    + condicao;
        
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    /**
     * trimestre true replaces the period filter with months 1 to 3. id_recurso is spliced as SQL
     * text and compared with the first three characters of the aplicacao.
     */
    private double getPaga(String id_recurso, boolean trimestre){
        
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        
        if(trimestre){
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 3";
        }
        
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p"
                    + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                    + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\ninner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                    + "\ninner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                    + "\nand E.ID_ORGAO in ( "+this.orgao+")"
                    + "\nand E.ID_EXERCICIO = "+this.exercicio
                    + "\nand substring(FH.ID_APLICACAO from 1 for 3 ) = "+id_recurso
                    + condicao;
                
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    /**
     * With trimestre true, the period becomes January 1 to March 31 of exercicio. recurso is
     * quoted and compared with the first four characters of the ficha aplicacao.
     */
    public double getPagoRestoTrimestre(String recurso, boolean trimestre){
        
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        
        if(trimestre){
            condicao = "AND P.DATA BETWEEN '" + this.exercicio + "-01-01' AND '" + this.exercicio + "-03-31'\n";
        }
        
        String sql = "SELECT sum(P.VALOR) "
                + "\nFROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO"
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO"
                + "\n LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND P.ID_ORGAO in ( "+this.orgao+")"
                + " AND P.ID_EXERCICIO = "+this.exercicio+""
                + "\n"+condicao
                + "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN ("+Util.quotarStr(recurso)+")"
                + "\n";
        
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    /**
     * Has no mensal branch, so the bimester cap applies even in mensal mode, and any bimestre2
     * value outside the six sums every month. where_sql must start with "and".
     */
    private double getPaga(String where_sql){
        double resultado = 0;
        String condicao = "";
        
        if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        
        String sql = "select sum(p.VALOR) "
                + "\nfrom CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO = " + Util.quotarStr(this.orgao)
                + "\nand e.ID_EXERCICIO = "+this.exercicio+""
                + "\n"+condicao
                + where_sql;
                
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return resultado = (Util.extrairDouble(lin[0]));
    }



    /**
     * Sums REDUTOR-free lancamentos whose receita starts with any six-character code in
     * id_receita, which is SQL list text placed inside IN. id_receita must have at least six
     * characters because substring(0, 6) is taken.
     */
    private double getArrecadadaRubrica(String id_receita, String id_receita_6a8) {

        String condicao = "";
        String condicao_extra = "";

        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        if (id_receita.substring(0, 6).equals("172801")) {

        } else if (id_receita.substring(0, 4).equals("1718")) {

        } else if (id_receita.substring(0, 6).equals("111801")) {

        } else if (id_receita.equals("17180121")) {

        } else if (id_receita.equals("17180131")) {

        } else if (id_receita.equals("17220101")) {

        } else if (id_receita.equals("17180611")) {

        } else if (id_receita.equals("17280131")) {

        } else if (id_receita.equals("17180151")) {

        } else if (id_receita.equals("17180121")) {

        }

        if (!id_receita_6a8.equals("00")) {
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 6) in (" + id_receita + ")"
                + condicao_extra
                + "\nand ((fh.redutor <> 'S' or fh.redutor is null)) "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums REO/ROA lancamentos for one 8-character code, including fichas flagged REDUTOR 'S',
     * unlike getArrecadado. The getReport juros block relies on this.
     */
    public double getArrecadadoReceita(String id_receita) {

        String condicao = "";

        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) in ('" + id_receita + "')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Matches the first length(id_receita) characters of d.ID_RECEITA, so a 4-character prefix
     * sums a whole group and an 8-character code sums one rubrica. Fichas flagged REDUTOR 'S' are
     * excluded. arrecadado stays 0 unless the query yields a row.
     */
    public double getArrecadado(String id_receita) {

        double arrecadado = 0d;
        String condicao = "";

        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";

        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        int tamanho = id_receita.length();

        // Prefix 172801 excludes s-level codes with 13 or 99 in positions 7 to 8. Prefix 1721
        // keeps s codes with 01 or 36 in positions 5 to 6 and excludes 03 and 04 in positions 7 to
        // 8.
        if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801")) {
            condicao = condicao + "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        }else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
             condicao = condicao + "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                     + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1  FOR " + tamanho + ")  = " + id_receita
                + "\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            arrecadado = qry.getDouble(1);
        }

        return arrecadado;
    }

    /**
     * condicao_extra is appended after the period filter, so it must begin with "and". getReport
     * passes fragments that start with a newline and "and".
     */
    public double getArrecadadoFundeb(String condicao_extra) {
        double arrecadado = 0d;
        String condicao = "";

        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";

        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + condicao + condicao_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            arrecadado = qry.getDouble(1);
        }

        return arrecadado;

    }

    /**
     * Forecast sum for six-character codes in the SQL list id_receita. Sums run up to month 12,
     * excluding redutor fichas, and use only ESPECIE 'I' when inicial is true.
     */
    private double getPrevisao(String id_receita, boolean inicial, String id_receita_6a8) {

        String condicao = "";
        String condicao_extra = "";

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }

        if (id_receita.substring(0, 6).equals("172801")) {

        } else if (id_receita.substring(0, 4).equals("1718")) {

        } else if (id_receita.substring(0, 6).equals("111801")) {

        } else if (id_receita.equals("17180121")) {

        } else if (id_receita.equals("17180131")) {

        } else if (id_receita.equals("17280111")) {

        } else if (id_receita.equals("17180611")) {

        } else if (id_receita.equals("17280131")) {

        } else if (id_receita.equals("17180151")) {

        } else if (id_receita.equals("17180121")) {

        }

        if (!id_receita_6a8.equals("00")) {
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id_receita + ")"
                + condicao_extra
                + "\nand ((fh.redutor <> 'S' or fh.redutor is null))"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Forecast sum for one 8-character code placed in quotes inside IN, excluding redutor fichas.
     * inicial true keeps only ESPECIE 'I', which is how valor1 differs from valor2 in getReport.
     */
    private double getPrevisao(String id_receita, boolean inicial) {

        String condicao = "";
        String condicao_extra = "";

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN ('" + id_receita + "')"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Like the 8-character getPrevisao, but id_receita is SQL list text and the first five
     * aplicacao characters must equal the quoted int.
     */
    private double getPrevisao(String id_receita, boolean inicial, int id_aplicacao) {

        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + Util.quotarStr(id_aplicacao) + ") "
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Slices the first tamanho_aplicacao characters of ID_APLICACAO and puts id_aplicacao between
     * single quotes, so a list string with inner "', '" separators becomes several IN values.
     */
    private double getPrevisao(String id_receita, boolean inicial, String id_aplicacao, int tamanho_aplicacao) {
        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "') "
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Forecast sum for fichas flagged REDUTOR 'S', over a chain of only d, s and a. Callers store
     * the absolute value in the 10.x cells.
     */
    private double getPrevisaoRedutor(String id_receita, boolean inicial) {

        String condicao = "";
        condicao = " and L.MES <= 12";

        if (inicial) {
            condicao = condicao + "and L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"
                + "\nand FH.REDUTOR = 'S' "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Returns vl3 as a percentage of vl2. For example, vl2=200 and vl3=50 give 25. When vl2 is 0
     * it returns 0.
     */
    private double calculo_percentual(double vl2, double vl3) {
        if (vl2 == 0) {
            return 0;
        }

        double vl4 = (vl3 / vl2) * 100;

        return vl4;
    }

    /**
     * Collected sum for the ficha aplicacao equal to id_recurso, REDUTOR 'S' only. getReport uses
     * it for rows whose REDUTOR starts with 'S'. id_receita needs at least eight characters.
     */
    @SuppressWarnings("unchecked")
    public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nand FH.REDUTOR = 'S' " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Counterpart of the restitution sum: the same match, for fichas whose REDUTOR is not 'S' or
     * is null.
     */
    @SuppressWarnings("unchecked")
    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nand (FH.REDUTOR <> 'S' or FH.REDUTOR is null) " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Collected sum for an exact ficha aplicacao. Unlike getArrecadadaQuadro2 there is no "is
     * null" alternative, so fichas whose REDUTOR is NULL are not counted.
     */
    @SuppressWarnings("unchecked")
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') \n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nAND FH.REDUTOR <> 'S'" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Restitution sum for an exact ficha aplicacao, limited to top-level (A) codes starting 12 and
     * fichas flagged REDUTOR 'S'.
     */
    @SuppressWarnings("unchecked")
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
            } else if (bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
            } else if (bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
            } else if (bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
            } else if (bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('12') and fh.redutor = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * tipo 1 matches the first two characters of fh.ID_RECURSO, and any other tipo matches those
     * of fh.ID_APLICACAO. id_recurso '022630000' overrides both with a five-character ID_RECURSO
     * match. For example, ('13210011', '022630000', true, 2, '13') sums ESPECIE 'I' forecasts of
     * fichas with ID_RECURSO starting 02263 whose A code does not start with 12 or 15.
     */
    @SuppressWarnings("unchecked")
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";
        condicao = " AND L.MES <= 12";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";
        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }
        if (id_recurso.equals("022630000")) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 5) IN (" + Util.quotarStr(id_recurso.substring(0, 5)) + ")";
        }

        // alinea '12' keeps only A codes starting 12. Any other value excludes 12 and 15. Both
        // branches skip redutor fichas.
        if (alinea.equals("12")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('12') and (fh.redutor <> 'S' or fh.redutor is null) ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('12', '15') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) like (" + Util.quotarStr(id_receita.substring(0, 8) + "%") + ")"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same recurso and aplicacao logic without the alinea rule, and it matches the receita at the
     * T level, one step above d.
     */
    @SuppressWarnings("unchecked")
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {
        String condicao = "";
        condicao = " AND L.MES <= 12";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";
        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(T.ID_RECEITA from 1 for 8) like (" + Util.quotarStr(id_receita.substring(0, 8) + "%") + ")"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns VL_ORCADA of the first row only, not a sum. The grouping left joins can repeat a
     * ficha, and without ORDER BY the database decides which row comes first. Errors are printed
     * and 0 is returned.
     */
    private double getPrevisaoFicha(String id_receita) {
        double valor = 0;
        String sql = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like SUBSTRING(CR2.ID_RECEITA FROM 1 FOR CGRI.NIVEL)||'%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO in ( " + orgao + ")"
                + "\nAND F.ID_EXERCICIO = " + exercicio
                + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) "
                + "AND ID_RECEITA like " + Util.quotarStr(id_receita.substring(0, 8) + "%");
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            System.out.println(sql);
            if (rs.next()) {
                valor = rs.getDouble(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valor;
    }

    /**
     * Forecast sum for two fixed 11-character receita codes, with no month cap, and only ESPECIE
     * 'I' when inicial is true.
     */
    @SuppressWarnings("unchecked")
    private double getPrevisaoQuadro2(boolean inicial) {
        String condicao = "";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 11) IN ('13210011001', '13210011002') \n"
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Budgeted VL_ORCADA of despesa fichas. condicao must start with "and" and can use fh, de, su
     * and fu. su and fu are left joined, but a condition on them excludes fichas without a
     * function, because a comparison with NULL is not true.
     */
    @SuppressWarnings("unchecked")
    private double getPrevisaoDespesasFundeb(String condicao) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same budget sum, with an inner join on cr that drops fichas whose ID_RECURSO has no
     * CONTABIL_RECURSO row.
     */
    @SuppressWarnings("unchecked")
    private double getPrevisaoDespesasEspecificaFundeb(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Credit sum, capped by the period. inicial true replaces the cap with month 1, even in mensal
     * mode. For example, bimestre2=6 with inicial false counts credits through month 6.
     */
    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) <= 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA)  <= 12";

        if (inicial)
            condicao = " and extract(month from e.DATA) <= 1";

        String sql = "select sum(e.VALOR) " +
                "from CONTABIL_CREDITO e\n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where e.ID_ORGAO in ( " + orgao + ")" +
                "\nand e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;

        System.out.println("\n" + sql);
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Same credit sum with the cr join. Here inicial true widens the cap to month 12.
     */
    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) <= 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA)  <= 12";

        if (inicial)
            condicao = " and extract(month from e.DATA) <= 12";

        String sql = "select sum(e.VALOR) " +
                "from CONTABIL_CREDITO e\n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where e.ID_ORGAO in ( " + orgao + ")" +
                "\nand e.ID_EXERCICIO = " + exercicio +
                "\n" + condicao + where_sql;

        System.out.println("\n" + sql);
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * Sum of EMO/EOA empenhos dated in the period. The inicial argument does not change the query.
     */
    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA) <= 12";

        String sql = "select sum(E.VALOR) " +
                "from CONTABIL_EMPENHO e \n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( "  +  orgao + ")" + "\nand e.ID_EXERCICIO = " + exercicio + "\n" + condicao +
                where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * orgao is placed after "=" as is, so here it must be exactly one SQL literal. The period
     * filter reads the empenho date.
     */
    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA) <= 12";

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO e \n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "WHERE e.ID_ORGAO =" + orgao + " AND e.ID_EXERCICIO = "
                + exercicio + "\n AND TIPO_DESPESA IN ('EMO', 'EOA') " + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        // In mensal mode the liquidation date is compared with data1_sql and data2_sql, as the
        // other queries compare their dates.
        if (mensal)
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from l.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from l.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from l.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from l.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from l.DATA)  <= 12";

        // Liquidacoes of EMO/EOA/SEO/SOA empenhos of exercicio. where_sql must start with "and".
        String sql = "select sum(l.VALOR) \n" +
                "from CONTABIL_LIQUIDACAO l\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO in ( "  +  orgao + ")" + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao +
                where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    /**
     * The period filter reads the empenho date e.DATA, while the liquidacao year must equal
     * exercicio.
     */
    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
       String condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA)  <= 12";

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L " +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "WHERE E.ID_ORGAO = " + orgao + " AND E.ID_EXERCICIO = " + exercicio +
                " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
	condicao + where_sql;


        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Payments on empenhos of exercicio-1. item21 keeps payment months up to 3, otherwise up to
     * 12; no year is set on p.DATA. inicial and anterior do not change the query.
     */
    private double getPagaDespesasFundeb(String where_sql,  boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0.0;

        String condicao;
        if (item21) {
            condicao = " and extract(month from p.DATA) <= 3";
        } else {
            condicao = " and extract(month from p.DATA) <= 12";
        }

        String sql = "select sum(p.VALOR) \n" +
                "from CONTABIL_PAGAMENTO p\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO in ( " +  orgao + ")" + "\n"
                + "and e.ID_EXERCICIO = " + ( exercicio - 1 ) + "\n" + condicao +
                where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Returns the VL_ORCADA sum of fichas matching condicao plus a CONTABIL_CREDITO sum for the
     * orgao and exercicio in the period. inicial true caps the credits at month 12.
     */
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        double vl_movimento;
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
                "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where fh.ID_ORGAO in ( " + orgao + ")" + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);
        if (mensal)
	    condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from cr.DATA) between 1 AND 2";
	else if (bimestre2 == 4)
	    condicao = " and extract(month from cr.DATA) <= 4";
	else if (bimestre2 == 6)
	    condicao = " and extract(month from cr.DATA) <= 6";
	else if (bimestre2 == 8)
	    condicao = " and extract(month from cr.DATA)  <= 8";
	else if (bimestre2 == 10)
            condicao = " and extract(month from cr.DATA)  <= 10";
	else if (bimestre2 == 12)
	    condicao = " and extract(month from cr.DATA) <= 12";

	if (inicial)
	    condicao = " and extract(month from cr.DATA) <= 12";
	sql = "select sum(cr.VALOR) \n" +
              "from CONTABIL_CREDITO cr\n" +
              "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
              "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
              "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
              "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
	      "where fh.ID_ORGAO in ( " + orgao + ")" + "\n"
	      + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println(Util.parseSqlToBrFloat(Double.valueOf(vl_orcado + vl_movimento)));
	return vl_orcado + vl_movimento;
    }

    /**
     * condicao_extra goes right after the exercicio filter and must begin with a newline or space
     * and "and". Callers pass fragments starting with "\nand".
     */
    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {
        String condicao = "";

	condicao = " and L.MES <= 12 ";

	if (inicial) {
	    condicao += "\nand L.ESPECIE = 'I'";
	}

        String sql = "select sum(L.VALOR) " +
                "from CONTABIL_PREVISAO_RECEITA L\n" +
                "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "where L.ID_ORGAO in ( " + orgao + ")" + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + condicao_extra + "\n"
                + "and L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\n" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sum of EMO/EOA empenhos in the period. trimestre true replaces the filter with months 1 to
     * 3.
     */
    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre)
    {
        double resultado = 0;
        String condicao = "";

        if (mensal)
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";
            }
            else if (bimestre2 == 4)
            {    condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }
        
        if (trimestre)
        {
            condicao = " and extract(month from e.DATA) <= 3";
        }

        String sql = "select sum(e.VALOR) "
                + "from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);
        
        return resultado;
    }

/**
 * Sum of EMO/EOA empenhos in the period. For exercicio 2017 only, one despesa code is excluded
 * through the de alias that is already left joined.
 */
private double getEmpenhadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        String join = "";

        if (mensal){
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }


        if (exercicio == 2017)
        {
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }

        if (exercicio == 2017 && join.trim().length() > 1){
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }

        
        String sql = "select sum(e.VALOR) "
                + "from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio + "\n" +
                condicao + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Liquidacoes in the period, dated by l.DATA, for EMO/EOA/SEO/SOA empenhos of exercicio.
     */
    private double getLiquidadaProprios(String where_sql)
    {
        double resultado = 0;
        String condicao = "";

        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";
            }        else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")" + "\nand e.ID_EXERCICIO = "
                + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Builds a liquidacao-date period filter like getLiquidadaProprios, with inicial widening it
     * to month 12, and appends orgao, exercicio, that filter and where_sql to the query text.
     */
    public double DespesasCusteadas(String where_sql, boolean inicial){
        double resultado = 0;
        String condicao = "";

        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";
            }        else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
            
        }

        if (inicial){
            condicao = " and extract(month from l.DATA) <= 12";
        }
        
        String sql =
                "\nand e.ID_ORGAO in ( " + orgao + ")" +
                "\nand e.ID_EXERCICIO = "+ exercicio + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    //soma os lancamentos de abertura creditados nas contas escolhidas
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao)
    {
        // Sums opening (ABE) diary entries up to month bimestre2 whose credit account is in conta,
        // matched on characters 2 to 5 of the aplicacao and the recurso. orgao here is the
        // parameter from the caller's row, not the field.
        String sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and pc.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Same sum as somaInscricaoLiquidacao, plus left joins to the ficha of the entry (matched on
     * d.ID_EXERCICIO_FICHA) and to its function and despesa, so where can filter them. A where on
     * fh, su, fu or de excludes entries without a ficha.
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope)
    {
        String join_combo = "";

        if (combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql =
        "select sum(d.VALOR) \n" +
        "from CONTABIL_DIARIO d \n" +
        "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo +
        "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
        "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
        "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
        "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio +
        "\nand d.MES <= " + bimestre2 + "\n" +
        "and pc.ID_PLANO in (" + conta + ")" +
        "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
        "\nand d.ID_ORGAO in ( " + orgao + ")" + where;
        System.out.println("Inscricao Liquidacao :\n"+sql);
        
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    //soma os lancamentos, exceto os de abertura, creditados nas contas escolhidas
    private double somaLiquidacao(String conta, String recurso, String orgao)
    {
        // Same credit-side sum, excluding ABE entries.
        String sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and d.tipo <> \'ABE\' " +
                "\nand pc.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito;
    }

    //soma os lancamentos, exceto os de abertura, creditados nas contas escolhidas
    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope)
    {
        // The non-ABE counterpart of somaInscricaoLiquidacaoEspecifica, with the same joins and
        // the same where rules.
        String join_combo = "";

        if (combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql =
        "select sum(d.VALOR) \n" +
        "from CONTABIL_DIARIO d \n" +
        "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo +
        "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
        "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
        "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
        "\nwhere d.ID_EXERCICIO = " + exercicio +
        "\nand d.MES <= " + bimestre2 + "\n" +
        "and d.tipo <> \'ABE\' " +
        "\nand pc.ID_PLANO in (" + conta + ")" +
        "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
        "\nand d.ID_ORGAO in ( " + orgao + ")" + where;
        System.out.println("Liquidacao Especifica:\n"+sql);
        Vector v = acesso.getVector(sql);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito;
    }

    public String getVlPublica() {
        return vlPublica;
    }

    public void setVlPublica(String vlPublica) {
        this.vlPublica = vlPublica;
    }

    public String getVlLDO() {
        return VlLDO;
    }

    public void setVlLDO(String VlLDO) {
        this.VlLDO = VlLDO;
    }

    public boolean isPublica() {
        return publica;
    }

    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Net credits minus debits on the accounts in conta, for every entry type including ABE, up to
     * month bimestre2. For example, 900 credited and 150 debited give 750.
     */
    private double somaPlanoConta(String conta, String recurso, String orgao)
    {
        //soma os lancamentos creditados nas contas escolhidas
        String sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and pc.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";
        Vector v = acesso.getVector(sql);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        //soma os lancamentos debitados nas contas escolhidas
        sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and pd.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";
        v = acesso.getVector(sql);
        double total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito - total_debito;
    }

    // Saldo = total creditado na conta menos total debitado, até o bimestre.
    private double somaPlanoContaEspecifica(String conta, String recurso,
                                            String orgao, String where,
                                            boolean combo_siope) {
        // combo_siope adds the cr join, and both the credit and the debit query receive the same
        // joins and where.
        String join_combo = "";
        if (combo_siope) {
            join_combo =
                "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql =
            "select sum(d.VALOR) " + "\nfrom CONTABIL_DIARIO d " +
            "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
            "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
            "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
            "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
            join_combo +
            "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
            "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
            "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
            "\nwhere d.ID_EXERCICIO = " + exercicio +
            "\nand d.MES <= " + bimestre2 + "\nand pc.ID_PLANO in (" +
            conta + ")" + "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
            Util.quotarStr(recurso.substring(1, 5)) + "\nand d.ID_ORGAO in ( " +
            orgao + ")" + where;
        System.out.println("SQL Credito:\n" + sql);
        Vector resultado = acesso.getVector(sql);
        double total_credito =
            Util.extrairDouble(((Object[])resultado.get(0))[0]);
        sql =
"select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                join_combo +
                "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\nand pd.ID_PLANO in (" +
                conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
                Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")" + where;
        System.out.println("SQL Débito :\n" + sql);
        resultado = acesso.getVector(sql);
        double total_debito = Util.extrairDouble(((Object[])resultado.get(0))[0]);

        return total_credito - total_debito;
    }

    /**
     * Sums only MES 13 entries, on the debit side (pd), with no credit subtraction.
     */
    private double somaPlanoContaMes13(String conta, String recurso,
                                       String orgao) {
        String sql =
            "select sum(d.VALOR) " + "\nfrom CONTABIL_DIARIO d " +
            "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
            "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
            "\nwhere d.ID_EXERCICIO = " + exercicio +
            "\nand d.MES = 13" + "\nand pd.ID_PLANO in (" + conta + ")" +
            "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
            Util.quotarStr(recurso.substring(1, 5)) + "\nand d.ID_ORGAO in ( " +
            orgao + ")";
        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * Month-13 debit sum with the ficha joins, so where can filter it as in the other especifica
     * helpers.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso,
                                                 String orgao, String where,
                                                 boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo =
                "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql =
            "select sum(d.VALOR) " + "\nfrom CONTABIL_DIARIO d " +
            "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
            "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
            "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
            "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
            join_combo +
            "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
            "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
            "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
            "\nwhere d.ID_EXERCICIO = " + exercicio +
            "\nand d.MES = 13" + "\nand pd.ID_PLANO in (" + conta + ")" +
            "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
            Util.quotarStr(recurso.substring(1, 5)) + "\nand d.ID_ORGAO in ( " +
            orgao + ")" + where;
        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * Has no mensal branch. It matches the first tamanho characters of CR.ID_RECEITA against one
     * quoted code. The FH orgao and exercicio filters sit in the ON clause of an inner join, which
     * filters the same way WHERE would.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
                                  String id_ficha) {
        String condicao = "";
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
                condicao;

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * Adds a match on the first tamanho_aplicacao characters of FH.ID_APLICACAO against one quoted
     * code.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
            String id_ficha, String id_aplicacao, int tamanho_aplicacao) {
        String condicao = "";
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
            condicao +
            "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR " + tamanho_aplicacao +
            ") IN (" + Util.quotarStr(id_aplicacao) + ")";

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * inicio_aplicacao picks where the aplicacao slice starts. For example, inicio 3, tamanho 3
     * and '263' match '022630000'.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
            String id_ficha, String id_aplicacao, int tamanho_aplicacao,
            int inicio_aplicacao, String id_siconfi) {
        String condicao = "";
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
            condicao +
            "\nAND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao +
            " FOR " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * id_aplicacao is put between plain single quotes rather than through Util.quotarStr, so a
     * list string such as "01220', '02220" becomes an IN list of separate codes.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
            String id_ficha, String id_aplicacao, int tamanho_aplicacao,
            int inicio_aplicacao) {
        String condicao = "";
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
            condicao +
            "\nAND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao +
            " FOR " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * With sql_empe 'EMR', reads the variacao sum up to data2 for the empenho and year, negates it
     * as vl_cancelado, and returns the EMR empenho value minus that amount. For example, EMR value
     * 1000 and a variation sum of -200 give 1000 - 200 = 800.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio,
                               String tipo_despesa) {
        String whereSql = this.condVariaveis;
        String sql = "";
        double vl_cancelado = 0.0D;
        if (this.sql_empe.equals("'EMO'")) {
            sql = "SELECT SUM(VALOR) " +
                  "FROM CONTABIL_EMPENHO " +
                  "WHERE ID_EMPENHO = " + id_empenho +
                  " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(this.orgao) +
                  " AND ID_EXERCICIO = " + id_exercicio +
                  " AND DATA BETWEEN " + this.data1 +
                  " AND " + this.data2;
        } else {
            sql = "SELECT SUM(V.VALOR) \n" +
                  "FROM CONTABIL_VARIACAO V\n"+
                "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"+
                "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                  "WHERE " + whereSql +
                  " AND V.ID_EMPENHO = " + id_empenho +
                  "\nAND V.ID_ORGAO = " + Util.quotarStr(this.orgao) +
                  "\nAND V.DATA <= " + this.data2 +
                "\nAND V.ANO = " + id_exercicio;
            Vector resultado = this.acesso.getVector(sql);
            vl_cancelado = Util.extrairDouble(((Object[])resultado.get(0))[0]);
            vl_cancelado *= -1.0D;

            sql = "SELECT SUM(VALOR) " +
                  "FROM CONTABIL_EMPENHO " +
                  "WHERE ID_EMPENHO = " + id_empenho +
                  " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(this.orgao) +
                  " AND ID_EXERCICIO = " + id_exercicio;
        }
        Vector resultado = this.acesso.getVector(sql);
        double empenhado = Util.extrairDouble(((Object[])resultado.get(0))[0]) -
                           vl_cancelado;
        return empenhado;
    }

    /**
     * Liquidated total up to data2 for one empenho. anulado true counts only ANULACAO 'S' rows,
     * and false counts every row.
     */
    public double getLiquidado(int id_empenho, int id_exercicio,
                               String tipo_despesa, boolean anulado) {
        String sql_anulado = "";
        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L " +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
            "\nWHERE E.TIPO_DESPESA IN (" + this.sql_tipo +
            ") AND E.ID_EMPENHO = " + id_empenho + "\nAND E.ID_ORGAO = " +
            Util.quotarStr(this.orgao) + "\nAND E.ID_EXERCICIO = " +
            id_exercicio +
            "\nAND L.DATA <= " + this.data2 + sql_anulado;
        Vector resultado = this.acesso.getVector(sql);
        double liquidado =
            Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return liquidado;
    }

    /**
     * Paid total up to data2 for one empenho, counting only payments with ANULACAO 'N'.
     */
    public double getPago(int id_empenho, int id_exercicio,
                          String tipo_despesa) {
        String sql_anulado = " and P.ANULACAO = 'N'";
        String sql =
            "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E" +
            "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
            "\nWHERE E.TIPO_DESPESA IN (" + this.sql_tipo +
            ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " +
            Util.quotarStr(this.orgao) + "\nAND E.ID_EXERCICIO = " +
            id_exercicio +
            " AND P.DATA <= " + this.data2 + sql_anulado;
        System.out.println(sql);
        Vector resultado = this.acesso.getVector(sql);
        double pago = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return pago;
    }

    /**
     * condicao must start with "and". inicial appends ESPECIE 'I'. The inner joins to the recurso,
     * three despesa levels and two function levels leave out fichas that lack any of them.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
    	 String condicao_extra = "";
    	 if(inicial) {
    		 condicao+="\nand PD.ESPECIE = 'I'";
    	 }
         String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n"+
               "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n"+
               "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n"+
               // Junta o recurso da aplicação da ficha de despesa.
               "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"+
               "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
               "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n"+
               "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n"+
               "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
               "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
               "where PD.ID_ORGAO in ( " + orgao + ")"+
               "\nand PD.ID_EXERCICIO = " + exercicio + condicao;
         Vector qry = acesso.getVector(sql);
         Object[] lin = (Object[])qry.get(0);
         return Util.extrairDouble(lin[0]);
    }
}
