/*
 * Builds the data for the compiled JasperReports report /rpt/anexo_VIII_receitas_ensino.jasper,
 * which covers education revenue and spending for one exercise over a period that runs from
 * January to month bimestre2. The constructor stores the organ list, year, period flags and dates
 * and shows a progress dialog. exibirRelatorio then reads the organ header and signatures, calls
 * getReport, fills the report and either shows it or prints it. getReport runs a long series of
 * SQL queries, most of them through small helpers that build SQL from the shared fields orgao,
 * exercicio, bimestre2, mensal, data1_sql and data2_sql, and it writes every result into one map
 * under cell keys such as "1.1.1" or "13.1e". That same map serves as the report parameters and as
 * the only record of its data source, so setters such as setVlPublica or setConcBancFundeb only
 * take effect if they run before exibirRelatorio.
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
import java.util.Date;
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

public class RptAnexoVIII_ensino_2019
{
  /**
   * Database gateway for every query in the class. Most helpers call getVector or getMatrizPura
   * and read column 0 of row 0. getReport also opens a connection of its own through novaTransacao
   * and creates statements on it directly.
   */
  private Acesso acesso;
  /**
   * Progress window created and shown by the constructor. getReport sets its maximum to 100 and
   * advances it with a counter that later loops also use as their index. exibirRelatorio hides it
   * before printing and disposes it at the end.
   */
  private DlgProgresso progress;
  private String bimestre;
  /**
   * Set from the visualizar argument. true opens the filled report in a JasperViewer window, and
   * false sends it straight to the printer.
   */
  private boolean ver_tela = false;
    /**
     * Spliced raw into every "in ( ... )" clause, so it must already be a comma-separated list of
     * organ ids, such as "1, 2".
     */
    private String orgao = "";
  private boolean publica = false;
  /**
   * Copied into the report parameter vlPublicacao. It stays null unless setVlPublica runs before
   * exibirRelatorio, because exibirRelatorio reads it only once, while it fills the map.
   */
  private String vlPublica;
  private String VlLDO;
  /**
   * Exercise year used by every query. Prior-year figures use exercicio - 1, so for 2019
   * getAnterior, getDeposito and getRetirada read the 2018 bank movements.
   */
  private int exercicio;
  /**
   * Text from Util.getPrimeiroDiaMes for month 1 of the exercise, so every period starts on the
   * first day of the year. getEmpenhado pastes it into SQL without quoting, so it must be in a
   * form the database reads as a date.
   */
  private String data1;
  /**
   * Last day of month bim2, from Util.getUltimoDiaMes. getEmpenhado, getLiquidado and getPago
   * paste it unquoted as the upper bound (DATA <= data2), so it closes the cumulative period that
   * starts in January.
   */
  private String data2;
  /**
   * Copies of data1 and data2 made in the constructor. The helpers use them only when mensal is
   * true, where they build a DATA BETWEEN range instead of a month test.
   */
  private String data1_sql = "";
  /**
   * When true, every helper that has a mensal branch filters by the data1_sql to data2_sql range
   * instead of by month. getReceitaFNDE, somaPlanoConta and the bank movement helpers have no such
   * branch and keep using bimestre2.
   */
  private boolean mensal = false;
  /**
   * When true, exibirRelatorio writes a date-range text into the exercicio parameter and adds no
   * periodo key. The field starts false.
   */
  private boolean bimestral = false;
  private String data2_sql = "";
  /**
   * bimestre1 is stored as it arrives. bimestre2 is the closing month of the period and drives
   * most filters: 2, 4, 6, 8, 10 and 12 become month limits, and month-13 closing entries are read
   * only when it equals 12.
   */
  private int bimestre1;
  private int bimestre2;
  /**
   * A quoted list that getEmpenhado compares as a whole string, quotes included. The constructor
   * sets it to 'EMR', so getEmpenhado takes the branch that subtracts variations.
   */
  private String sql_empe;
  /**
   * Quoted list of commitment types that getLiquidado and getPago paste inside IN (...). The
   * constructor sets it to four types.
   */
  private String sql_tipo;
  private boolean aberto = true;
  /**
   * Bank reconciliation, receipt and other amounts for Fundeb and for Sal, set from outside
   * through the setters. getReport copies them unchanged into cells 52.2f, 52.2, 52.3f, 52.3,
   * 52.4f and 52.4, so the setters have to run before exibirRelatorio or these cells stay 0.0.
   */
  private double concBancFundeb;
  private double valorRecFundeb;
  private double outrosValFundeb;
  private double concBancSal;
  private double valorRecSal;
  private double outrosValSal;
  /**
   * User name shown in the usuario_data parameter, in front of a dash and the current date.
   */
  private String nome;
  /**
   * Footer text handed to the report as the empresa parameter.
   */
  private String rodape;
  /**
   * SQL predicate that opens the WHERE clause of the variation subqueries in getReport and in
   * getEmpenhado. It is pasted raw, so it must be a complete condition over the aliases those
   * queries define (V, ev or e, and p).
   */
  String condVariaveis;

  /**
   * Stores the filters, derives the cumulative date range from January 1 to the last day of month
   * bim2, sets the two commitment type lists and shows the progress dialog. mensal and nome_bim
   * map directly to fields, and publica only reaches its field through setPublica.
   */
  public RptAnexoVIII_ensino_2019(Component parent, Acesso acesso, boolean visualizar, String nome_bim, int bim1, int bim2, String condicao, int exercicio, boolean mensal, boolean bimestre, Dialog dlg, boolean publica, String nome, String rodape, String condVariaveis)
  {
    this.condVariaveis = condVariaveis;
    this.rodape = rodape;
    this.nome = nome;
    this.exercicio = exercicio;
    this.bimestre = nome_bim;
    this.acesso = acesso;
    this.bimestre1 = bim1;
    this.bimestre2 = bim2;
    // bim2 is kept as bimestre2 as well, and this date closes the period. For bim2 4 in exercise
    // 2019 it is the last day of April 2019, in the format Util.getUltimoDiaMes returns.
    this.data2 = Util.getUltimoDiaMes(bim2, exercicio);
    // The start is fixed to month 1, not bim1, so every date-bounded figure runs cumulatively from
    // January.
    this.data1 = Util.getPrimeiroDiaMes(1, exercicio);
    this.data1_sql = this.data1;
    this.data2_sql = this.data2;
    this.ver_tela = visualizar;
    this.mensal = mensal;
    // condicao is the organ list that later sits inside every "in ( ... )" clause, so it has to be
    // a comma-separated list of ids that SQL can read as written.
    this.orgao = condicao;
    // Four commitment types that getLiquidado and getPago use, so both sum over all four types for
    // a given commitment number.
    this.sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
    // With 'EMR' here, the 'EMO' test in getEmpenhado is false for every call from this class.
    this.sql_empe = "'EMR'"; 

    // dlg becomes the owner of the progress window. The two zeros are passed to DlgProgresso as
    // they are, and getReport later sets the maximum to 100.
    this.progress = new DlgProgresso(dlg, 0, 0);
    this.progress.getLabel().setText("Preparando relatório...");
    this.progress.setMinProgress(0);
    // The dialog is shown and then painted at once through update(getGraphics()), so its label is
    // visible before exibirRelatorio starts the long chain of queries.
    this.progress.setVisible(true);
    this.progress.update(this.progress.getGraphics());
  }

  /**
   * Gathers the header data, fills the parameter map through getReport and hands it to
   * JasperReports. An SQLException from acesso.getQuery propagates to the caller. Failures while
   * reading rows, filling, viewing or printing are caught and only printed or shown in a message
   * box.
   */
  public void exibirRelatorio() throws SQLException {
   
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String nome_orgao = null;
    // orgao is pasted as an IN list, so several organs are allowed. Only the first returned row
    // supplies the name, city, state and coat of arms.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " + this.orgao + ")";
    ResultSet qry = this.acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try
    {
      // If no organ matches, next() returns false and the getString call that follows throws. The
      // catch prints the error and leaves the header values null.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    }
    catch (Exception e)
    {
      System.out.println("Falha ao obter orgao. " + e);
    }
    // An empty ImageIcon is built either way. It only gets an image when the BRASAO column held
    // bytes, which the default Toolkit decodes.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    // Gives text such as the user name, " - " and today's date in the format Util.parseSqlToBrDate
    // returns.
    String usuario_data = this.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
    // parametros does two jobs: it is the report's parameter map and, after getReport fills it,
    // the single record of the data source.
    Map parametros = new HashMap();
    Map parametros2 = new HashMap();
    List LST1 = new ArrayList();

    // Picks the period heading from bimestre2. For example, 4 in exercise 2019 stores exercicio
    // "2019" and periodo "2º BIMESTRE DE 2019". A value other than 2, 4, 6, 8, 10 or 12 leaves
    // both keys unset.
    if (this.bimestral) {
      parametros.put("exercicio", "PERIODO: " + this.data1 + " A " + this.data2);
    } else if (this.bimestre2 == 2) {
      parametros.put("exercicio", "" + this.exercicio);
      parametros.put("periodo", "1º BIMESTRE DE " + this.exercicio);
    }
    else if (this.bimestre2 == 4) {
      parametros.put("exercicio", "" + this.exercicio);
      parametros.put("periodo", "2º BIMESTRE DE " + this.exercicio);
    }
    else if (this.bimestre2 == 6) {
      parametros.put("exercicio", "" + this.exercicio);
      parametros.put("periodo", "3º BIMESTRE DE " + this.exercicio);
    }
    else if (this.bimestre2 == 8) {
      parametros.put("exercicio", "" + this.exercicio);
      parametros.put("periodo", "4º BIMESTRE DE " + this.exercicio);
    }
    else if (this.bimestre2 == 10) {
      parametros.put("exercicio", "" + this.exercicio);
      parametros.put("periodo", "5º BIMESTRE DE " + this.exercicio);
    }
    else if (this.bimestre2 == 12) {
      parametros.put("exercicio", "" + this.exercicio);
      parametros.put("periodo", "6º BIMESTRE DE " + this.exercicio);
    }

    // municipio and orgao both receive the organ name read above, and estado the state column.
    parametros.put("municipio", nome_orgao);
    parametros.put("estado", estado);
    // The logo key is added only when bytes were read, so a report for an organ without a coat of
    // arms sees no logo parameter at all.
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    parametros.put("orgao", nome_orgao);

    parametros.put("empresa", this.rodape);

    parametros.put("usuario_data", usuario_data);
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }
    // Stored as an Integer through autoboxing, for example 2018 for exercise 2019.
    parametros.put("exercicio_anterior", this.exercicio - 1);

    // The signatures come from the EXERCICIO row of the same year. exercicio is an int, so it goes
    // into the SQL unquoted.
    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " + this.exercicio;
    qry = this.acesso.getQuery(sql);
    try {
      qry.next();
      // vlPublicacao is put before any column is read, so it is present even when the exercise row
      // is missing and the reads below throw.
      parametros.put("vlPublicacao", this.vlPublica);
      parametros.put("assinatura1", qry.getString("ASSINATURA1"));
      parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
      parametros.put("assinatura2", qry.getString("ASSINATURA2"));
      parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
      parametros.put("assinatura3", qry.getString("ASSINATURA3"));
      parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
    }
    catch (Exception e) {
      System.out.println("Falha ao obter assinaturas. " + e);
    }

    // getReport writes every computed cell into parametros and returns a list that holds that same
    // map.
    List mainLst = getReport(parametros);

    // The data source wraps that list, so the filled report has exactly one record, and that
    // record is the parameter map itself.
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);

    JasperPrint impressao = null;
    try
    {
      // The compiled report is loaded from the classpath. If the resource is missing the stream is
      // null, fillReport fails inside this try, and the user sees the error dialog.
      InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");

      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (this.ver_tela)
      {
        // The false flag keeps the application running when the user closes the viewer window.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        // The progress window is hidden first. printReport with false prints without showing a
        // print dialog.
        this.progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      // Any failure while loading, filling, viewing or printing ends here. The user sees a generic
      // message and the detail goes to standard output.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);

      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Runs after success and after caught failures. A RuntimeException thrown by getReport leaves
    // the method before this point, and the dialog then stays open.
    this.progress.dispose();
  }

  

	/**
	 * Computes every report cell into param and returns a one-element list that holds param. It
	 * works in stages on one connection: the revenue rubric query and its loop, the Quadro II
	 * query and its loop, fixed-filter budget, credit and journal sums, the restos cells through
	 * calculoRestoEspecifica, then bank balances and retentions. Later stages read cells written
	 * by earlier ones through getCampo; for example, 43d subtracts 41d and 48 copies 5.1b. Blocks
	 * therefore cannot be reordered freely.
	 */
	public List getReport(Map param) throws SQLException {
    
       // i counts progress steps, but several later loops reuse it as their index and reset it.
       // Apart from being a loop index, its value only feeds setProgress and a debug print.
       int i = 0;  
       // param is added to lista only when the whole second stage finishes without an exception.
       // Otherwise an empty list is returned.
       List lista = new ArrayList();
       List listaFundeb = new ArrayList();
       
       progress.setMaxProgress(100);
       
       // Seven SELECTs joined by UNION, each tagging its rows with TIPO_FUNDEB and SUB_TIPO. The
       // first six climb five parents above the fiche's code d (t, s, a, r, f), so a fiche whose
       // code tree is shallower is dropped. UNION removes duplicate rows. ORDER BY 5, 6, 1, 3
       // sorts by TIPO_FUNDEB, SUB_TIPO, ID_FONTE and ID_RUBRICA, so all type '1' rows come first.
       // The last SELECT lists the fiche's own code as both fonte and rubrica.
       String sql = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '1' as SUB_TIPO" +
           "\nfrom CONTABIL_FICHA_RECEITA fh" +
           "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
           "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
           "\nwhere fh.ID_EXERCICIO = "+exercicio+" and fh.ID_ORGAO in ( "+orgao+")" +
           "\n and substring(t.ID_RECEITA from 1 for 7) in ('1118011', '1118023', '1113031', '1113034', '1113032')" +
           "\nunion" +
           "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO" +
           "\nfrom CONTABIL_FICHA_RECEITA fh" +
           "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
           "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
           "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
           "\nwhere fh.ID_EXERCICIO = "+exercicio+" and fh.ID_ORGAO in ( "+orgao+")" +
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
           "\nwhere fh.ID_EXERCICIO = "+exercicio+" and fh.ID_ORGAO in ( "+orgao+")" +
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
           "\nwhere fh.ID_EXERCICIO = "+exercicio+" and fh.ID_ORGAO in ( "+orgao+")" +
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
           "\nwhere fh.ID_EXERCICIO = "+exercicio+" and fh.ID_ORGAO in ( "+orgao+")" +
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
           "\nwhere fh.ID_EXERCICIO = "+exercicio+" and fh.ID_ORGAO in ( "+orgao+")" +
           "\n and substring(t.ID_RECEITA from 1 for 4) = '1728'" +
           "\nunion" +
           "\nselect distinct d.ID_RECEITA as ID_FONTE, d.NOME as FONTE, d.ID_RECEITA as ID_RUBRICA, d.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO" +
           "\nfrom CONTABIL_FICHA_RECEITA fh" +
           "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
           "\nwhere fh.ID_EXERCICIO = "+exercicio+" and fh.ID_ORGAO in ( "+orgao+")" +
           "\nand (d.ID_RECEITA like ('111201%'))" +
           "\norder by 5, 6, 1, 3";
       

		ResultSet rs = null;
        
		Connection c = null;

		try {
			// The connection comes from acesso.novaTransacao, and the finally block at the end of
			// the method closes it whatever happens in between.
			c = acesso.novaTransacao();
			// Each query in this method gets a new Statement. Only the statement behind the last
			// result set is closed explicitly, after the second stage.
			rs = c.createStatement().executeQuery(sql);
        
			// The first loop assigns only valor1 and valor1Red. valor2, valor3, valor4 and the
			// other Red values stay 0, so every a, b and c cell written from them in that loop is
			// 0.0.
			double valor1 = 0;
			double valor2 = 0;
			double valor3 = 0;
			double valor4 = 0;
			double valor1Red = 0;
			double valor2Red = 0;
			double valor3Red = 0;
			double valor4Red = 0;
			
			double soma_10_1 = 0;
			double soma_10_2 = 0;
			double soma_10_3 = 0;
			double soma_10_4 = 0;
			double soma_10_5 = 0;
			
			int item = 1;
			int subitem = 1;
			String classificacao_economica = "";
			
			// Running totals that grow across rows of the first loop and are written once after
			// it, into the 1.x.4 cells.
			double previsaoInicialJurosItbi = 0;
			double previsaoInicialJurosIptu = 0;
			double previsaoInicialJurosIss = 0;
			double previsaoAtualizadaJurosItbi = 0;
			double previsaoAtualizadaJurosIptu = 0;
			double previsaoAtualizadaJurosIss = 0;
			double atualizacaoIptuPrevisao = 0;
	        double atualizacaoIptuAtualizada = 0;
			double atualizacaoIptuArrecadado = 0;
			double atualizacaoIssPrevisao = 0;
			double atualizacaoIssAtualizada = 0;
			double atualizacaoIssArrecadado = 0;
			double arrecadadoJurosItbi = 0;
			double arrecadadoJurosIptu = 0;
			double arrecadadoJurosIss = 0;
			double percentualJurosItbi = 0;
			double percentualJurosIptu = 0;
			double percentualJurosIss = 0;
			
			// previsaoInicialIrrf is replaced, not added to, on each matching row. The other two
			// stay 0, which makes the 1.4.1a and 1.4.1b cells zero and the 1.4.1c percentage zero
			// as well.
			double previsaoInicialIrrf = 0;
			double atualizacaoIrrf = 0;
			double arrecadadoIrrf = 0;
			
			String receita = null;
			
			// Each row is handled on its own. The only state carried from row to row is the
			// running totals and the last valor1 and valor1Red.
			while (rs.next()) {
				
				// ID_RUBRICA needs at least 8 characters. A shorter code throws
				// StringIndexOutOfBoundsException, which is not an SQLException, so it leaves
				// getReport after the finally block has closed the connection.
				classificacao_economica = rs.getString("ID_RUBRICA").substring(0,8);
				
                receita = rs.getString("ID_RUBRICA");

                // Type '1' rows go through the blocks below and end with continue, which also
                // skips the progress update at the foot of the loop. All other types take the else
                // branch.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    // A row can pass several of the blocks that follow. Each one recomputes valor1
                    // for the same 8-character code, so the value is the same in all of them.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1112")     
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1114")     
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1711")   
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1712")     
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1713")) {  

                        // getPrevisao reads the initial forecast (ESPECIE 'I') of non-reducing
                        // fiches with this exact 8-character code. getPrevisaoRedutor reads only
                        // fiches flagged REDUTOR = 'S'.
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor1Red = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);

                        item = 1;
                        
                        // Previsao atualizada
                        if (classificacao_economica.equals("11125001")) {
                            // Each recognised code writes one group of eight keys: the .1 row from
                            // the ordinary forecast and the .5 row from the reducer forecast, each
                            // with its a, b and c columns.
                            subitem = 1;
                            param.put("1.1.1",  valor1);
                            param.put("1.1.1a", valor2);
                            param.put("1.1.1b", valor3);
                            param.put("1.1.1c", valor4);
                            param.put("1.1.5",  valor1Red);
                            param.put("1.1.5a", valor2Red);
                            param.put("1.1.5b", valor3Red);
                            param.put("1.1.5c", valor4Red);

                        }
                        if (classificacao_economica.equals("11125301")) {
                            subitem = 2;
                            param.put("1.2.1",  valor1);
                            param.put("1.2.1a", valor2);
                            param.put("1.2.1b", valor3);
                            param.put("1.2.1c", valor4);
                            param.put("1.2.5",  valor1Red);
                            param.put("1.2.5a", valor2Red);
                            param.put("1.2.5b", valor3Red);
                            param.put("1.2.5c", valor4Red);
                        }
                        
                        if (classificacao_economica.equals("11145111")) {
                            subitem = 3;
                            param.put("1.3.1",  valor1);
                            param.put("1.3.1a", valor2);
                            param.put("1.3.1b", valor3);
                            param.put("1.3.1c", valor4);
                            param.put("1.3.5",  valor1Red);
                            param.put("1.3.5a", valor2Red);
                            param.put("1.3.5b", valor3Red);
                            param.put("1.3.5c", valor4Red);
                        }
                    }

                    // Second block, for two 6-character prefixes. It writes the .3 rows of three
                    // codes, which use keys of their own, so nothing written by the block above is
                    // overwritten.
                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("111250")
                     || rs.getString("ID_RUBRICA").substring(0, 6).equals("111451")) {
                       
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);

                        if (classificacao_economica.equals("11125003")) {
                            subitem = 3;
                            param.put("1.1.3",  valor1);
                            param.put("1.1.3a", valor2);
                            param.put("1.1.3b", valor3);
                            param.put("1.1.3c", valor4);
                        }
                        if (classificacao_economica.equals("11125303")) {
                            subitem = 3;
                            param.put("1.2.3",  valor1);
                            param.put("1.2.3a", valor2);
                            param.put("1.2.3b", valor3);
                            param.put("1.2.3c", valor4);
                        }
                        if (classificacao_economica.equals("11145113")) {
                            subitem = 3;
                            param.put("1.3.3",  valor1);
                            param.put("1.3.3a", valor2);
                            param.put("1.3.3b", valor3);
                            param.put("1.3.3c", valor4);
                        }
                    }

                    // Accumulations across rows. The outer list decides whether a row gets in and
                    // the inner lists decide which total grows, so a code counts only if it is in
                    // both. For example, 11125004 passes the outer endsWith test and the first
                    // inner list, so its forecast is added to atualizacaoIptuPrevisao.
                    if (rs.getString("ID_RUBRICA").substring(0, 5).equals("11125") || rs.getString("ID_RUBRICA").substring(0, 5).equals("11145")) {

                        // Atualizacoes
                        if (classificacao_economica.equals("11125008")
                         || classificacao_economica.equals("11180238")
                         || classificacao_economica.equals("1.1.1.2.53.0.8")
                         || classificacao_economica.equals("11180119x")
                         || classificacao_economica.equals("11180239x")
                         || classificacao_economica.equals("11180149x")
                         || classificacao_economica.endsWith("11125004")
                         || classificacao_economica.equals("11145114")) {

                            // valor2 and valor3 are still 0 at this point, so only the Previsao
                            // totals actually grow.
                            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);

                            if (classificacao_economica.equals("11125004")
                             || classificacao_economica.equals("11125005")
                             || classificacao_economica.equals("11125003")) {
                                atualizacaoIptuPrevisao += valor1;
                                atualizacaoIptuAtualizada += valor2;
                                atualizacaoIptuArrecadado += valor3;
                            }
                            if (classificacao_economica.equals("11145114") 
                             || classificacao_economica.equals("11145118") 
                             || classificacao_economica.equals("11180239x")) {
                                atualizacaoIssPrevisao += valor1;
                                atualizacaoIssAtualizada += valor2;
                                atualizacaoIssArrecadado += valor3;
                            }
                            if (classificacao_economica.equals("11124304") 
                             || classificacao_economica.equals("11180149x")
                             || classificacao_economica.equals("11124308")) {
                                previsaoInicialJurosItbi += valor1;
                                previsaoAtualizadaJurosItbi += valor2;
                                arrecadadoJurosItbi += valor3;
                            }
                        }
                    }

                    // Third block, with a wider set of prefixes. It writes the .2 rows of six
                    // codes and grows the juros totals. One code can be counted twice: 11125004
                    // also reaches this block and adds its forecast to previsaoInicialJurosIptu,
                    // on top of the atualizacao total updated above.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")
                     || rs.getString("ID_RUBRICA").substring(0, 5).equals("11125")
                     || rs.getString("ID_RUBRICA").substring(0, 5).equals("11145")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1711")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1712")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1713")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1714")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1715")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1716")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1735")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1745")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1749")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1795")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1717")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1799")
                     || rs.getString("ID_RUBRICA").substring(0, 4).equals("1719")) {
                       
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);

                        // The else-if chain picks at most one target per row. Codes that pass the
                        // prefix test but are not listed here change nothing.
                        if (classificacao_economica.equals("11125002")) {
                            subitem = 1;
                            param.put("1.1.2",  valor1);
                            param.put("1.1.2a", valor2);
                            param.put("1.1.2b", valor3);
                            param.put("1.1.2c", valor4);
                        } else if (classificacao_economica.equals("11145112")) {
                            subitem = 3;
                            param.put("1.3.2",  valor1);
                            param.put("1.3.2a", valor2);
                            param.put("1.3.2b", valor3);
                            param.put("1.3.2c", valor4);
                        } else if (classificacao_economica.equals("11125304")) {
                            subitem = 3;
                            param.put("1.2.2",  valor1);
                            param.put("1.2.2a", valor2);
                            param.put("1.2.2b", valor3);
                            param.put("1.2.2c", valor4);
                        } else if (classificacao_economica.equals("11130312")) {
                            subitem = 3;
                            param.put("1.4.2",  valor1);
                            param.put("1.4.2a", valor2);
                            param.put("1.4.2b", valor3);
                            param.put("1.4.2c", valor4);
                        } else if (classificacao_economica.equals("11130313")) {
                            subitem = 3;
                            param.put("1.4.3",  valor1);
                            param.put("1.4.3a", valor2);
                            param.put("1.4.3b", valor3);
                            param.put("1.4.3c", valor4);
                        } else if (classificacao_economica.equals("11130314")) {
                            subitem = 3;
                            param.put("1.4.4",  valor1);
                            param.put("1.4.4a", valor2);
                            param.put("1.4.4b", valor3);
                            param.put("1.4.4c", valor4);

                        } else if (classificacao_economica.equals("11125004") || classificacao_economica.equals("11180119x")) {
                            subitem = 1;
                            previsaoInicialJurosIptu += valor1;
                            previsaoAtualizadaJurosIptu += valor2;
                            arrecadadoJurosIptu += valor3;
                        } else if (classificacao_economica.equals("11145114")) {
                            subitem = 3;
                            previsaoInicialJurosIss += valor1;
                            previsaoAtualizadaJurosIss += valor2;
                            arrecadadoJurosIss += valor3;
                        }
                    }
                    
                    // The 6-character prefix is taken from classificacao_economica, which already
                    // holds the first 8 characters. Any code starting with 111303 rewrites the
                    // whole 1.4.1 and 1.4.5 groups.
                    if (classificacao_economica.substring(0, 6).equals("111303")) {
                        subitem = 4;
                        // getPrevisaoRubrica compares the first 6 characters of the fiche code
                        // with this prefix, which it pastes into IN without quotes.
                        previsaoInicialIrrf = getPrevisaoRubrica(true, rs.getString("ID_RUBRICA").substring(0, 6), 6);

                        param.put("1.4.1",   previsaoInicialIrrf);
                        param.put("1.4.1a",  atualizacaoIrrf);
                        param.put("1.4.1b",  arrecadadoIrrf);
                        // calculo_percentual returns 0 for a zero base, so with atualizacaoIrrf at
                        // 0 this cell is 0.
                        param.put("1.4.1c",  calculo_percentual(atualizacaoIrrf, arrecadadoIrrf));
                        // valor1Red holds whatever the first block last computed, possibly for an
                        // earlier row, because this path does not set it.
                        param.put("1.4.5",   valor1Red);
                        param.put("1.4.5a",  valor2Red);
                        param.put("1.4.5b",  valor3Red);
                        param.put("1.4.5c",  valor4Red);
                    }
                    continue;
                } else {
                    
                    // Rows whose TIPO_FUNDEB is not '1': the forecast is read once, then the exact
                    // 8-character code picks the cell group.
                    valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);

                    if (classificacao_economica.equals("17115111")) {
                        
                        if (classificacao_economica.equals("17115111")) {
                            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                            // Negative amounts are stored as their absolute value, so -1500.0
                            // becomes 1500.0. The c column is stored as it is.
                            param.put("2.1.1a",  (valor2 < 0 ? (valor2 * (-1)) : valor2));
                            param.put("2.1.1b",  (valor3 < 0 ? (valor3 * (-1)) : valor3));
                            param.put("2.1.1c",  valor4);
                            param.put("2.1.1",   (valor1 < 0 ? (valor1 * (-1)) : valor1));
                            // valor1 is reused for the reducer forecast, which is why 2.1.1 has to
                            // be written before this line. The 10.1 group gets the absolute value
                            // of the reducer sum.
                            valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                            param.put("10.1",  ( valor1 < 0 ? (valor1 * (-1)) : valor1));
                            param.put("10.1a", ( valor2 < 0 ? (valor2 * (-1)) : valor2));
                            param.put("10.1b", ( valor3 < 0 ? (valor3 * (-1)) : valor3));
                        }
                    } else if (classificacao_economica.equals("17115121")) {
                        if (classificacao_economica.equals("17115121")) {

                            // Unlike the neighbouring groups, 2.1.2 and 2.1.3 keep the sign of the
                            // forecast and have no 10.x row.
                            param.put("2.1.2",  valor1);
                            param.put("2.1.2a", valor2);
                            param.put("2.1.2b", valor3);
                            param.put("2.1.2c", valor4);
                        }
                    } else if (classificacao_economica.equals("17115131")) {
                        if (classificacao_economica.equals("17115131")) {

                            param.put("2.1.3", valor1);
                            param.put("2.1.3a", valor2);
                            param.put("2.1.3b", valor3);
                            param.put("2.1.3c", valor4);
                        }
                    } else if (classificacao_economica.equals("17215001")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        // Same pattern as 2.1.1: the absolute ordinary forecast goes to 2.2, then
                        // valor1 is replaced by the absolute reducer forecast for 10.2.
                        param.put("2.2", (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("2.2a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("2.2b", (valor3 < 0 ? (valor3 * (-1)) : valor3));
                        param.put("2.2c", valor4);
                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("10.2",  (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("10.2a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("10.2b", (valor3 < 0 ? (valor3 * (-1)) : valor3));

                    } else if (classificacao_economica.equals("17195101")) {
                         valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("2.3",  (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("2.3a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("2.3b", (valor3 < 0 ? (valor3 * (-1)) : valor3));
                        param.put("2.3c", valor4);
                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("10.3",  (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("10.3a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("10.3b", (valor3 < 0 ? (valor3 * (-1)) : valor3));

                    } else if (classificacao_economica.equals("17215201")) {
                         valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("2.4", (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("2.4a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("2.4b", (valor3 < 0 ? (valor3 * (-1)) : valor3));
                        param.put("2.4c", valor4);
                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("10.4",  (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("10.4a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("10.4b", (valor3 < 0 ? (valor3 * (-1)) : valor3));


                    } else if (classificacao_economica.equals("17115201")) {
                         valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("2.5", (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("2.5a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("2.5b", (valor3 < 0 ? (valor3 * (-1)) : valor3));
                        param.put("2.5c", valor4);
                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("10.5",  (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("10.5a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("10.5b", (valor3 < 0 ? (valor3 * (-1)) : valor3));

                    } else if (classificacao_economica.substring(0, 8).equals("17215101")) {
                        // substring(0, 8) of an 8-character value returns it unchanged, so this is
                        // an exact match like the other branches.
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("2.6", (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("2.6a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("2.6b", (valor3 < 0 ? (valor3 * (-1)) : valor3));
                        param.put("2.6c", valor4);
                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        param.put("10.6",  (valor1 < 0 ? (valor1 * (-1)) : valor1));
                        param.put("10.6a", (valor2 < 0 ? (valor2 * (-1)) : valor2));
                        param.put("10.6b", (valor3 < 0 ? (valor3 * (-1)) : valor3));

                    }
                }
                // Reached only by rows whose TIPO_FUNDEB is not '1'.
                progress.setProgress(i++);
			}
			
			// Previsao atualizada
            param.put("1.1.4",   atualizacaoIptuPrevisao);
            param.put("1.1.4a",  atualizacaoIptuAtualizada);
            param.put("1.1.4b",  atualizacaoIptuArrecadado);
            // The IPTU percentage uses the updated total as its base. Collected 300 over updated
            // 1200 gives 25.0, and a zero base gives 0.
            percentualJurosIptu = calculo_percentual(atualizacaoIptuAtualizada, atualizacaoIptuArrecadado);
            param.put("1.1.4c",  percentualJurosIptu);

            // The 1.2.4 row comes from the ITBI juros totals filled in the atualizacao block.
            param.put("1.2.4",   previsaoInicialJurosItbi);
            param.put("1.2.4a",  previsaoAtualizadaJurosItbi);
            param.put("1.2.4b",  arrecadadoJurosItbi);
            // For ITBI the base is also the updated juros total.
            percentualJurosItbi = calculo_percentual(previsaoAtualizadaJurosItbi, arrecadadoJurosItbi);
            param.put("1.2.4c",  percentualJurosItbi);

            param.put("1.3.4",   atualizacaoIssPrevisao);
            param.put("1.3.4a",  atualizacaoIssAtualizada);
            param.put("1.3.4b",  atualizacaoIssArrecadado);
            // For the ISS row the base is the initial total atualizacaoIssPrevisao. A forecast of
            // 4000 with 1000 collected gives 25.0.
            percentualJurosIss = calculo_percentual(atualizacaoIssPrevisao, atualizacaoIssArrecadado);
            param.put("1.3.4c",  percentualJurosIss);
            
			/*----------------------------------------------------------------------------
			// QUADRO II - Operacoes de Credito, Alienacao de Bens e
			//			   Transferencias da Uniao
			//----------------------------------------------------------------------------*/
            String where = "";
            
            // where stays empty here and is spliced at the end of the code list in the first
            // SELECT below, so that list is unchanged.
            sql = "";
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;

            // The valor variables are reset so the Quadro II loop does not start from values left
            // over from the first loop.
            valor1 = 0;
            valor2 = 0;
            valor3 = 0;
            valor4 = 0;
            
            
            // Six SELECTs joined by UNION and tagged by TIPO and TIPO_FUNDEB. Column labels come
            // from the first SELECT, so NOME_APLICACAO exists on every row. Two columns are
            // labelled ID_APLICACAO; JDBC getString by label returns the first match, so
            // ID_APLICACAO reads fh.ID_APLICACAO and ID_RECURSO reads fh.id_recurso. The last two
            // SELECTs use the fixed organ '020000' instead of orgao. ORDER BY 8, 7, 2, 1, 3, 5
            // sorts by TIPO first.
            sql = "\nselect distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO as ID_APLICACAO, "
                + "r.NOME as NOME_APLICACAO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " 
                + "\nfrom CONTABIL_FICHA_RECEITA fh"
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" 
                + "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                + "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '220', '230', '240') " 
                + "\nand cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0"
                + "\nand (substring(s.ID_RECEITA from 1 for 6) in ('171450') or "                            // Transferencia da Uniao em convenios
                + "\nsubstring(t.ID_RECEITA from 1 for 8) in ('17245101', '17281021', '21125001', '21225001', '24125010', '24295101', '24145101', '24225101'  " + where + ") ) " // Doacoes
                + "\nunion"
                + "\nselect distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, "
                + "d.ID_RECEITA, t.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR"
                + "\nfrom CONTABIL_FICHA_RECEITA fh" 
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" 
                + "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE"
                + "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')"
                + "\nand substring(fh.ID_APLICACAO from 3 for 1) = '2' "
                + "\nand substring(fh.ID_APLICACAO from 3 for 2) <> '26'"
                + "\nand s.ID_RECEITA in ('13210101', '13210501')"              // Operaçoes de Credito Internas e Externas
                + "\nunion"
                + "\nselect distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, "
                + "d.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " 
                + "\nfrom CONTABIL_FICHA_RECEITA fh"
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" 
                + "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" 
                + "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                + "\nand substring(t.ID_RECEITA from 1 for 8) in ('17515001', '17580121') " // FUNDEB
                + "\nunion"
                + "\nselect distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, "
                + "d.ID_RECEITA, t.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " 
                + "\nfrom CONTABIL_FICHA_RECEITA fh"
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" 
                + "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" 
                + "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                + "\nand substring(fh.ID_APLICACAO from 3 for 3) = '263'" 
                + "\nand substring(t.ID_RECEITA from 1 for 8) in ('13210101', '13210501') "
                + "\nunion"
                + "\nselect distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO,"
                + " d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR  "
                + "\nfrom CONTABIL_FICHA_RECEITA fh"
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" 
                + "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" 
                + "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'"
                + "\nand substring(fh.ID_APLICACAO from 2 for 1) in ('2', '5')"
                + "\nand (substring(t.ID_RECEITA from 1 for 5) in ('17145', '17149')"
                + "\nor substring(t.ID_RECEITA from 1 for 8) in ('17245101', '17245101', '21125001', '21225001', '24125010', '24295101', '24145101', '24225101' )"
                + "\n)" 
                + "\nunion"
                + "\nselect distinct fh.id_recurso, fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO," 
                + " d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR "
                + "\nfrom CONTABIL_FICHA_RECEITA fh"
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO"
                + "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"
                + "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE"
                + "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" 
                + "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" 
                + "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'"
                + "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                + "\nand substring(fh.ID_APLICACAO from 3 for 1) = '26' "
                + "\nand substring(fh.ID_APLICACAO from 3 for 5) <> '26300'"
                + "\nand  (t.ID_RECEITA like  ('175801%')  or (t.ID_RECEITA like  '17580121%'))"
                + "\norder by 8, 7, 2, 1, 3, 5";
            
            // classificacao_economica and receita carry over from the first stage and are cleared
            // before the new loop.
            classificacao_economica = "";
            receita = "";
            
            String fonte = "";
            String tipo_fundeb = "";
            String tipo = "";
            String nome_aplicacao = "";
            String id_ficha = "";
            
            double total5_1 = 0, total5_1a = 0, total5_1b = 0;
            double total6_2 = 0, total6_2a = 0, total6_2b = 0;
            double total5_6 = 0, total5_6a = 0, total5_6b = 0;
            double soma11_3 = 0, soma11_3a = 0, soma11_3b = 0;
            double soma11_1 = 0, soma11_1a = 0, soma11_1b = 0;
            
            
            // This inner try covers the rest of the method. Any exception, SQL or not, is printed,
            // the remaining cells are skipped and lista.add(param) is never reached, so the report
            // gets an empty data source while the parameters keep what was already written.
            try {
                // rs is reassigned here, so the first-stage result set is no longer referenced.
                // Its statement is not closed at this point.
                rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {

                    classificacao_economica = rs.getString("ID_RECEITA").substring(0, 8);

                    receita = rs.getString("ID_RECEITA");

                    // fonte is the first two characters of the fiche's resource code. Several
                    // cells below test it for '02' or '05'.
                    fonte   = rs.getString("ID_RECURSO").substring(0, 2);
                    tipo    = rs.getString("TIPO");
                    nome_aplicacao = rs.getString("NOME_APLICACAO");
                    tipo_fundeb    = rs.getString("TIPO_FUNDEB");
                    // ID_FICHA is kept as text for the getReceitaFNDE calls further down in the
                    // same iteration.
                    id_ficha       = rs.getString("ID_FICHA");

                    if (rs.getString("TIPO_FUNDEB").equals("1")) {
                        if (rs.getString("TIPO").equals("1")) {
                            // Util.extrairInteiro on the application code minus its first two
                            // characters sets the level. A rest that parses to 0 uses
                            // resource-level forecasts (tipo 1, which filters fh.ID_RECURSO).
                            // Anything else uses application-level ones (tipo 2, which filters
                            // fh.ID_APLICACAO).
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // ALINEA is the top ancestor code. Its first two characters steer
                                // getPrevisaoQuadro2 between the filter for '12' and the filter
                                // that takes every top code except 12 and 15.
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"), 
                                                            true, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                // With the false flag getPrevisaoQuadro2 returns 0 without
                                // querying, so valor2 and total2 gain nothing here.
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"), 
                                                            false, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                // Reducing fiches (REDUTOR starting with 'S') take the restitution
                                // sum, and the others take the collected sum. The null test comes
                                // first in the &&, so substring is not called on a null value.
                                valor3 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")));
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_APLICACAO"), 
                                                            true, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                valor1 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                total1 += valor1;

                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                                            rs.getString("ID_APLICACAO"), 
                                                            false, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                valor2 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                total2 += valor2;
                                
                                // Application-level rows use the application variants. Reducing
                                // fiches pass the resource code to getRestituicaoAplicacaoQuadro2,
                                // and other fiches pass the application code to
                                // getArrecadadaAplicacaoQuadro2.
                                valor4 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")) : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_APLICACAO")));
                                total3 += valor4;
                                
                                if (classificacao_economica.substring(0, 8).equals("17213501") && fonte.equals("05")) {
                                    total5_1  += valor1;
                                    total5_1a += valor2;
                                    total5_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("2")) {
                            // TIPO '2' rows follow the same split between resource level and
                            // application level as TIPO '1'.
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"), 
                                                            true, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"),
                                                            false, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor3 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                        rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                        rs.getString("ID_RECURSO")));
                                total3 += valor3;
                            } else {

                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_APLICACAO"), 
                                                            true, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_APLICACAO"), 
                                                            false, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;

                                valor4 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")) : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_APLICACAO")));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("13210101") 
                                    || classificacao_economica.substring(0, 8).equals("13210101")) {
                                    total6_2  += valor1;
                                    total6_2a += valor2;
                                }
                                
                                if (classificacao_economica.substring(0, 8).equals("13210101") && fonte.equals("05") 
                                    || fonte.equals("02")) {
                                    total5_6  += valor1;
                                    total5_6a += valor2;
                                    total5_6b += valor4;
                                }
                            }
                        }
                    } else if (rs.getString("TIPO_FUNDEB").equals("2")) {
                        // TIPO_FUNDEB '2' covers TIPO '3' and '4'. A row tagged TIPO '1' with
                        // TIPO_FUNDEB '2', which the last SELECT produces, matches none of these
                        // branches and keeps the valor values of the previous row.
                        if (rs.getString("TIPO").equals("3")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"), 
                                                            true, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"), 
                                                            false, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor3 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")));
                                    
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_APLICACAO"), 
                                                            true, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                                            rs.getString("ID_APLICACAO"),
                                                            false, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor4 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")) : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_APLICACAO")));
                                    
                                total3 += valor4;
                                
                                if (classificacao_economica.substring(0, 8).equals("17240100")) {
                                    soma11_1  += valor1;
                                    soma11_1a += valor2;
                                    soma11_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("4")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"), 
                                                            true, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_RECURSO"), 
                                                            false, 
                                                            1, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor3 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")) : getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")));
                                    
                                total3 += valor3;
                            } else {

                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_APLICACAO"), 
                                                            true, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                                            rs.getString("ID_APLICACAO"), 
                                                            false, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor4 =  (rs.getString("REDUTOR") != null && rs.getString("REDUTOR").substring(0, 1).equals("S") ? getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_RECURSO")) : getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                    rs.getString("ID_APLICACAO")));
                                total3 += valor4;
                                
                                if (classificacao_economica.substring(0, 8).equals("13210101")) {
                                    total6_2 = valor1;
                                    total6_2a = valor2;
                                }
                            }
                        }
                    }

                    // Transferencia da Uniao - Fundeb
                    if (classificacao_economica.equals("17145001")) {
                        // The 5.x cells are keyed on the exact 8-character code. 5.1 fetches its
                        // own application-level forecast, while 5.2 to 5.5 reuse valor1 as
                        // computed for the current row above.
                        param.put("5.1", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), 
                                                            rs.getString("ID_APLICACAO"), 
                                                            true, 
                                                            2, 
                                                            rs.getString("ALINEA").substring(0, 2)));
                        // Every 5.x group writes its a column as a fixed 0.0, and its b column
                        // comes from getReceitaFNDE with the row's fiche id.
                        param.put("5.1a", 0.0);
                        param.put("5.1b", getReceitaFNDE("17145001", 8, id_ficha));
                    }
                    if (classificacao_economica.substring(0,8).equals("17145201")) {
                        // valor1 here is the value set earlier in this iteration, or the previous
                        // row's value when no branch above matched this row.
                        param.put("5.3",  valor1);
                        param.put("5.3a", 0.0);
                        param.put("5.3b", getReceitaFNDE("17145201", 8, id_ficha));
                    }
                    if (classificacao_economica.substring(0,8).equals("17180521")) {
                        param.put("5.2",  valor1);
                        param.put("5.2a", 0.0);
                        param.put("5.2b", getReceitaFNDE("17180521", 8, id_ficha));
                    }
                    if (classificacao_economica.substring(0,8).equals("17149901")) {
                        param.put("5.5",  valor1);
                        param.put("5.5a", 0.0);
                        param.put("5.5b", getReceitaFNDE("17149901", 8, id_ficha));
                    }
                    if (classificacao_economica.substring(0,8).equals("17145301")) {
                        param.put("5.4",  valor1);
                        param.put("5.4a", 0.0);
                        param.put("5.4b", getReceitaFNDE("17145301", 8, id_ficha));
                    }
                    
                    // The 11.3 group uses fixed filters that do not depend on the row, so every
                    // qualifying row rewrites it with the same values. Only the trigger depends on
                    // the row.
                    if (classificacao_economica.substring(0,4).equals("1321") && fonte.equals("02")) {
                        // The extra condition is appended raw after the exercise filter, which is
                        // why it starts with a line break and "and".
                        soma11_3  = getPrevisaoFundeb("\nand substring(d.ID_RECEITA from 1 for 4) = '1321' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", true);
                        soma11_3a = getPrevisaoFundeb("\nand substring(d.ID_RECEITA from 1 for 4) = '1321' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", false);
                        soma11_3b = getArrecadadoFundeb("\nand substring(d.ID_RECEITA from 1 for 4) = '1321' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ");

                        param.put("11.3",  soma11_3);
                        param.put("11.3a", soma11_3a);
                        param.put("11.3b", soma11_3b);
                    }

                    // A row with this code in resource '02' triggers the 11.1 group. The values
                    // come from queries on the fixed code, not from the row.
                    if (classificacao_economica.substring(0,8).equals("17515001") && fonte.equals("02")) {
                        soma11_1  = getPrevisao("17515001", true);
                        soma11_1a = getPrevisao("17515001", false);
                        soma11_1b = getArrecadado("17515001");

                        param.put("11.1", soma11_1);
                        param.put("11.1a",soma11_1a);
                        param.put("11.1b",soma11_1b);
                        
                    }
                    
                    // RENDIMENTO DA APLICACAO FINANCEIRA
                    if (classificacao_economica.substring(0,8).equals("13210101")) {
                        // Fixed arguments: code 13210101, resource 022630000 and alínea 13. That
                        // resource switches getPrevisaoQuadro2 to its 5-character resource filter,
                        // and '13' takes the branch that excludes top codes 12 and 15.
                        double prev_inicial = getPrevisaoQuadro2("13210101", "022630000", true, 2, "13");
                        param.put("11.3p", prev_inicial);
                        getPrevisaoQuadro2("13210101", "022630000", false, 2, "13");
                        param.put("11.3bb", 0.0);
                    }
                    
                    // Total Transferencia da Uniao - Fundeb
                    if (classificacao_economica.substring(0,6).equals("132105")) {
                        // The 5.6 group covers revenue codes starting with '1321' whose first
                        // three application characters are '052'.
                        param.put("5.6",  getPrevisao("1321", true, "052", 3));
                        param.put("5.6a", getPrevisao("1321", false, "052", 3));
                        // This five-argument getReceitaFNDE compares the first 4 revenue
                        // characters with '1321' and application characters 1 to 3 with '052', for
                        // entries up to the period end.
                        param.put("5.6b", getReceitaFNDE("1321", 4, "052", 3, 1));
                    }
                    

                    progress.setProgress(i++);
                    // Debug output of the step counter to standard output, once per Quadro II row.
                    System.out.println(i);
                    
                } 
                
                // Cells 4, 6.1 and 6.2 are computed once after the loop, with fixed codes. Their a
                // columns come from calls with inicial false, which return 0.
                param.put("4",   getPrevisao("1321", true, "01211", 5));
                param.put("4a",  getPrevisao("1321", false, "01211", 5));
                param.put("4b",  getReceitaFNDE("1321", 4, "01211", 5, 1));
                // The quoted list goes into getPrevisaoRubrica's IN clause as it is, and 7 sets
                // how many leading characters of the fiche code are compared.
                param.put("6.1", getPrevisaoRubrica(true, "'1724510', '1728102', '2422510', '2422520'", 7 ));
                param.put("6.1a",getPrevisaoRubrica(false, "'1724510', '1728102', '2422510', '2422520'", 7));
                param.put("6.1b",getArrecadadaRubrica("'1724510', '1728102', '2422510', '2422520'", 7));


                // getPrevisao wraps id_aplicacao in a single pair of quotes. A string with inner
                // quote, comma, quote sequences therefore becomes a full list: IN ('01220',
                // '02220', '02211', ... '02253').
                param.put("6.2", getPrevisao("13210101", true, "01220', '02220', '02211' , '02221', '02231', '02241', '02253", 5));
                param.put("6.2a", getPrevisao("13210101", false, "01220', '02220', '02211' , '02221', '02231', '02241', '02253", 5));
                // The five-argument getReceitaFNDE also places id_aplicacao between plain quotes,
                // so the same inner-quote string becomes an IN list there too.
                param.put("6.2b", getReceitaFNDE("13210101", 8, "01220', '02220', '02221', '02231', '02241', '02253", 5, 1));



                /*-----------------------------------------------------------------------------------
                /* Quadro IX - Despesas com Ensino por Esfera de Governo
                /*-----------------------------------------------------------------------------------*/
                /* Previsao */
                double vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                param.put("13.1a",  0.0);
                
                vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                param.put("13.2a",  0.0);

                // A fragment starting with "--" is an SQL line comment. Since the next fragment
                // starts with a line break, only that one condition is switched off, so the budget
                // cell 13.1 does not require the second expense character to be '1'.
                double vl_orcada_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                    + "\n--and substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'");
                param.put("13.1",   vl_orcada_inicial);

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) " 
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264')" 
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') "
                    + "\n--and substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                param.put("13.2",   vl_orcada_inicial);

                progress.setProgress(i++);
                // The second group of application codes, for the 14.x cells. It has none of the
                // expense-code conditions the 13.x cells use.
                double vl_orcada2 = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ");
                param.put("14.1a",  0.0);

                vl_orcada2 = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");
                param.put("14.2a",  0.0);

                double vl_orcada2_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ");
                param.put("14.1",   vl_orcada2_inicial);

                vl_orcada2_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) " 
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");
                param.put("14.2",   vl_orcada2_inicial);

                progress.setProgress(i++);

                /*-----------------------------------------------------------------------------------
                /* Despesas Empenhadas
                /*-----------------------------------------------------------------------------------*/
                
                param.put("13.1e",  getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                    
                
                
                // The committed cells (e) repeat the 13.x and 14.x filters. 13.2e and 14.2e
                // include subfunction '368', which the budget cells 13.2 and 14.2 leave out.
                param.put("13.2e",  getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("14.1e",  getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false));
                
                // 14.2e and the matching 14.2g use a shorter application list than 14.1e and
                // 14.1g.
                param.put("14.2e",  getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263',  '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ", false));

                /*-----------------------------------------------------------------------------------
                /* Despesas Liquidadas
                /*-----------------------------------------------------------------------------------*/
                
                param.put("13.1g",  getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("13.2g",  getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                param.put("14.1g",  getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false));

                param.put("14.2g",  getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263',  '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ", false));

                /*-----------------------------------------------------------------------------------
                /* Despesas Pagas
                /*-----------------------------------------------------------------------------------*/

                double vl_pago = getPagaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true, false);

                // Paid amounts for the two application groups are added into vl_pago. The three
                // flags select the four-argument getPagaDespesasFundeb.
                vl_pago += getPagaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false, true, false);

                // Net balance of journal account 622920104 up to month bimestre2 of the current
                // exercise, for first-five-character application codes in the list. With
                // variasAplicacoes true the list is used as written, but somaPlanoConta still runs
                // a Java substring on it first, so the list must be at least five characters long.
                param.put("17.1",   somaPlanoConta("'622920104'",  
                                                "'02267','02266','02264', '05267','05266','05264'",
                                                orgao, 1, 5, true, exercicio, bimestre2));
                param.put("17.2",   somaPlanoConta("'622920104'",  
                                                "'02269','02268','02265', '05269','05268','05265'",
                                                orgao, 1, 5, true, exercicio, bimestre2));

                double vl11ant = 0;
                
                String remuneracaoFundeb = "13210051";
                // exercicio - 1 > 2018 holds from exercise 2020 on. 2019 keeps 13210051 and 2020
                // switches to 13210011.
                if ((exercicio - 1) > 2018) {
                    remuneracaoFundeb = "13210011";
                }
                // getReceitaFNDEAnterior compares 8 revenue characters with the chosen code and
                // application characters 3 to 5 with '263', over entries dated in the previous
                // calendar year.
                vl11ant = getArrecadadoAnterior("17580111") +
                          getReceitaFNDEAnterior(remuneracaoFundeb, 8, "263", 3, 3);

                double vl131eAnt = 0;
                // Prior-year committed amounts for the same four filters as 13.1e, 13.2e, 14.1e
                // and 14.2e. They are added up below.
                vl131eAnt = getEmpenhadaDespesasFundebAnterior("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'");                    // 13.1e

                double vl132eAnt = getEmpenhadaDespesasFundebAnterior("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "); // 13.2e

                double v141eAnt = getEmpenhadaDespesasFundebAnterior("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ");  // 14.1e

                double v142eAnt = getEmpenhadaDespesasFundebAnterior("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263',  '02265', '05265') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') "); // 14.2e

                double vl15Ant = vl131eAnt + vl132eAnt + v141eAnt + v142eAnt;

                // Net balance of account 632910100 in the previous exercise, up to month bimestre2
                // of that year, over both application groups.
                double vl20 = somaPlanoConta("'632910100'",  
                "'02269','02268','02265', '05269','05268','05265', '02267','02266','02264', '05267','05266','05264'",
                                               orgao, 1, 5, true, (exercicio - 1), bimestre2);
																					
                // Cell 20 is written as 0.0, and the comparison below reads it back through
                // getCampo.
                param.put("20", 0.0);

                // The month argument is fixed at 3, so vl21 covers journal entries from month 1 to
                // 3 of the current exercise whatever the report period is.
                double vl21 = somaPlanoConta("'622920104'",  
                    "'02267','02266','02264', '05267','05266','05264', '02269','02268','02265', '05269','05268','05265'", 
                                               orgao, 1, 5, true, exercicio, 3);

                // Cell 21 takes the smaller of vl21 and cell 20. With cell 20 at 0.0, a vl21 of
                // 150 gives 0.0 and a vl21 of -30 stays -30.
                if (vl21 > getCampo(param, "20")) {
                    param.put("21", getCampo(param, "20"));
                } else {
                    param.put("21", vl21);
                }

                double vl_pago_trimestre_anterior = 0;
                
                // The same two paid groups as vl_pago, with the last flag set; the sum goes to
                // 21_trimestre.
                vl_pago_trimestre_anterior += getPagaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02261', '05261') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') "
                    + "\nand substring(de.ID_DESPESA from 2 for 1) = '1' "
                    + "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true, true);
                
                vl_pago_trimestre_anterior += getPagaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) "
                    + "in ('02260', '02262', '02263', '05260', '05262', '05263') "
                    + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' "
                    + "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false, true, true);

                param.put("21_trimestre", vl_pago_trimestre_anterior);


                /*------------------------------------------------------------------------------
                /* Previsao atualizada da remuneracao dos recursos do Fundeb
                /*------------------------------------------------------------------------------*/
                
                // Previsao atualizada - ProFormacao
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n and (fh.ID_SUBFUNCAO_SIOPE = '365FUN')\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n--and substring(de.ID_DESPESA from 2 for 1) = '1' \nand su.id_funcao = '365'\n\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                param.put("23.1.1d",  0.0);
                
                // Previsao atualizada
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n and (fh.ID_SUBFUNCAO_SIOPE = '365FUN')\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' \n--and substring(de.ID_DESPESA from 2 for 1) = '1' \nand su.id_funcao = '365'\n\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                // ProFormacao filter shared by the 23.1.1 cells: application prefixes in the list
                // or starting with '0226', fiche SIOPE subfunction '365FUN', function '12',
                // subfunction exactly '365', and expense characters 5 to 6 not '91'. The "--" line
                // switches off only the second-character test.
                param.put("23.1.1",  vl_orcada);
                
                // Despesas Empenhadas
                param.put("23.1.1e",  getEmpenhadaDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n and (fh.ID_SUBFUNCAO_SIOPE = '365FUN')\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' \n--and substring(de.ID_DESPESA from 2 for 1) = '1' \nand su.id_funcao = '365'\n\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                // Despesas Liquidadas
                param.put("23.1.1g",  getLiquidadaDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n and (fh.ID_SUBFUNCAO_SIOPE = '365FUN')\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' \n--and substring(de.ID_DESPESA from 2 for 1) = '1' \nand su.id_funcao = '365'\n\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                /*------------------------------------------------------------------------------
                /* Outros recursos destinados a educacao proprios
                /*------------------------------------------------------------------------------*/
                
                vl_orcada = getPrevisaoProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('212', '201', '204', '211', '294', '297') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))", false);
                
                // getPrevisaoProprios joins contabil_recurso as r, which is what lets this
                // condition test r.cod_siope. The call above passes false and gets 0 back before
                // any query, so 23.1.2d is 0. The call below passes true and gets the budget.
                param.put("23.1.2d", vl_orcada);
                
                vl_orcada = getPrevisaoProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('212', '201', '204', '211', '294', '297') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))", true);
                
                param.put("23.1.2",  vl_orcada);
                
                // Despesas Empenhadas
                double valor = getEmpenhadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('212', '201', '204', '211', '294', '297') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))");
                
                param.put("23.1.2e",  valor);
                
                // Despesas Liquidadas
                valor = getLiquidadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('212', '201', '204', '211', '294', '297') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and r.cod_siope in ('365TCE', '365', '365ORDE','365OTR')))");
                
                param.put("23.1.2g", valor);
                
                /*------------------------------------------------------------------------------
                /* Quadro X - Despesas com Ensino Custeadas com Recursos do Fundeb com 
                /*            Disponibilidade Financeira em 31 de Dezembro
                /*------------------------------------------------------------------------------*/

                // previsao atualizada - Total das Despesas do Fundeb
                
                // proformacao
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \n" +
		    	    "or substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n" +
			        " and (fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and su.id_funcao = '365'\n--and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'   ", false);

                
                // Quadro X ProFormacao rows use the SIOPE codes ending in P. 23.2.1d adds a credit
                // sum requested with inicial false, which getCreditoDespesasEspecificaFundeb
                // answers with 0.
                param.put("23.2.1d", vl_orcada + 
                    getCreditoDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \n" +
		    	    "or substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n" +
			        " and (fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and su.id_funcao = '365'\n--and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'   ", false, false));
                
                // Previsao atualizada
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \n" +
		    	    "or substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n" +
			        " and  (fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and su.id_funcao = '365'\n--and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'   ", false);
                
                param.put("23.2.1",  vl_orcada);
                
                // Despesas Empenhadas
                
                param.put("23.2.1e",  getEmpenhadaDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \n" +
		    	    "or substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n" +
			        " and (fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and su.id_funcao = '365'\n--and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'  ", false));
                
                // Despesas Liquidadas
                
                param.put("23.2.1g",  getLiquidadaDespesasEspecificaFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') \n" +
		    	    "or substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))\n" +
			        " and (fh.ID_SUBFUNCAO_SIOPE in ('365FUNP', '365ORDEP', '365OTRP'))\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and su.id_funcao = '365'\n--and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'  ", false));
                
                // Previsao atualizada - Total das Despesas de Outros recursos propios                
                
                vl_orcada = getPrevisaoProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('213', '202', '205', '298', '295') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and fh.ID_SUBFUNCAO_SIOPE in ('365TCEP', '365ORDEP', '365OTRP', '365P')))", false);
                
                param.put("23.2.2d", vl_orcada);
                
                // 23.2.2 comes from getPrevisaoDespesa, which sums initial forecast entries
                // (ESPECIE 'I') rather than the fiche budget. It also joins contabil_recurso as r,
                // so the r.cod_siope test works there.
                vl_orcada = getPrevisaoDespesa("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('213', '202', '205', '298', '295') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and r.cod_siope in ('365TCEP', '365ORDEP', '365OTRP', '365P')))", true);
                
                param.put("23.2.2", vl_orcada);
                
                // Despesas Empenhadas                
                
                valor = getEmpenhadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('213', '202', '205', '298', '295') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and r.cod_siope in ('365TCEP', '365ORDEP', '365OTRP', '365P')))");
                
                param.put("23.2.2e",  valor);
                
                // Despesas Liquidadas
                
                param.put("23.2.2g",  getLiquidadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04', '91', '93', '94')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and (substring (fh.id_aplicacao from 3 for 3) in ('213', '202', '205', '298', '295') or (substring (fh.id_aplicacao from 3 for 3) in ('210', '200') and r.cod_siope in ('365TCEP', '365ORDEP', '365OTRP', '365P')))"));

                /*------------------------------------------------------------------------------
                /* Quociente Despesas Liquidadas * 100 / Previsao atualizada
                /*------------------------------------------------------------------------------*/
                
		    double soma = 0;
                
                // previsao atualizada - Despesas com Ensino dos impostos
                
                vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') " +
                     "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                     "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                     "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                soma = vl_orcada + getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) " +
    			  "in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') " +
                     "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                     "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                     "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                param.put("24.1d", 0.0);

                // previsao atualizada - Despesas com Ensino dos impostos
                
                soma = 0;
                
                vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') " +
                     "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                     "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                     "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                // 24.1 is the fiche budget for the listed application codes with subfunction 361,
                // 366 or 367, excluding expense codes whose characters 5 to 6 are '91'.
                param.put("24.1", vl_orcada);
                
                // Despesas empenhadas
                
                soma = 0;

                soma = getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') " +
                     "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                     "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                     "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                param.put("24.1e", soma);
                
                // Despesas liquidadas
                
                soma = 0;

                soma = getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263', '02264', '05264','02265', '05265', '05277', '02277') " +
                     "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                     "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                     "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                param.put("24.1g", soma);
                
                // previsao atualizada - Outros recursos propios
                
                vl_orcada = getPrevisaoProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220', '240') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);
                
                // SQL binds AND tighter than OR, so inside the outer parentheses the filter reads:
                // (application 200 with subfunction 361, 366 or 367) or application 22100 or
                // (application 220 or 240 with a subfunction in the longer list). Application
                // 22100 therefore passes whatever its subfunction.
                param.put("24.2d", vl_orcada);
                
                // 24.2 repeats the filter with inicial true, so getPrevisaoProprios returns the
                // budget total.
                vl_orcada = getPrevisaoProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220', '240') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);
                
                param.put("24.2", vl_orcada);
                
                // Despesas empenhadas
                
                valor1 = getEmpenhadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220', '240') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                
                param.put("24.2e", valor1);
                
                valor1 = getLiquidadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220', '240') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");

                param.put("24.2g", valor1);
                
                /*------------------------------------------------------------------------------
                /* Quociente das Despesas Liquidadas * 100 / Previsão atualizada
                /*------------------------------------------------------------------------------*/
                
                vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                
                // 25d adds credits requested with inicial false, which getCreditoDespesasFundeb
                // answers with 0, so the cell equals the subfunction 362 budget under the same
                // AND/OR grouping as 24.2.
                param.put("25d", vl_orcada + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));
                    
                // Previsao atualizada
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                
                // vl_orcada still holds the budget from above, and vl_orcada_inicial was computed
                // with the same filter, so both hold the same value. The credit call with true
                // limits credits to month 1 of the exercise.
                param.put("25", vl_orcada + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true));
                
                // Despesas Empenhadas
                
                param.put("25e",  getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));
                
                // Despesas Liquidadas
                
                param.put("25g",  getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                     "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))\n" +
                     "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                     "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))\n" +
                     "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                // The 26 cells repeat the structure of the 25 cells with subfunction 364.
                vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                   "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                   "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n" +
                   "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                   "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n" +
                   "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                
                param.put("26d", vl_orcada + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                   "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                   "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n" +
                   "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                   "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n" +
                   "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));
                    
                // Previsao atualizada
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                   "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                   "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n" +
                   "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                   "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n" +
                   "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                
                param.put("26", vl_orcada + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                   "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                   "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n" +
                   "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                   "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n" +
                   "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true));
                
                // Despesas Empenhadas
                param.put("26e",  getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                   "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                   "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n" +
                   "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                   "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n" +
                   "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));
                
                // Despesas Liquidadas
                
                param.put("26g",  getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" +
                   "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                   "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))\n" +
                   "or (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n" +
                   "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n" +
                   "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))\n" +
                   "and substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));
                
                /*------------------------------------------------------------------------------
                /* Quociente da Despesas Liquidadas * 100 / Previsao
                /*------------------------------------------------------------------------------*/
                
                vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                // 28d restricts applications to 02261 and 05261. The 28 cells below test only the
                // third application character, '2'. Both exclude the listed subfunctions.
                param.put("28d", vl_orcada + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                // Previsao atualizada
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                    
                // vl_orcada_inicial here uses the wider application filter, so 28 can exceed 28d.
                param.put("28", vl_orcada_inicial + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));
                
                // Despesas Empenhadas
                
                param.put("28e", getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                // Despesas Liquidadas
                
                param.put("28g",  
                    getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                /*-----------------------------------------------------------------------------------
                /* Quadro XIII
                /*-----------------------------------------------------------------------------------*/
                
                // Previsao atualizada
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05')\n" +
                     "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                // Quadro XIII: application prefix '01', '02' or '05' with characters 3 to 5 in the
                // list. 40 and 40d differ only in the inicial flag of the credit call.
                param.put("40", vl_orcada_inicial + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));
                
                // Previsao atualizada
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '02', '05')\n" +
                     "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                param.put("40d", vl_orcada_inicial + 
                    getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n" +
                     "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                param.put("40e", 
                    getEmpenhadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n" +
                     "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("40g", 
                    getLiquidadaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n" +
                     "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));
                
                /*-----------------------------------------------------------------------------------
                /* Quadro XV
                /*-----------------------------------------------------------------------------------*/
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') " +
                    "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('280', '281', '282'))" + 
                    "and substring(fh.ID_APLICACAO from 1 for 2) in ('05')\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                // Quadro XV: SIOPE codes ending in VCS, or applications 280 to 282, limited to
                // application prefix '05'.
                param.put("41d", vl_orcada + 
                    getCreditoDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') " +
                    "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('280', '281', '282'))" + 
                    "and substring(fh.ID_APLICACAO from 1 for 2) in ('05')\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false, false));

                // Previsao atualizada
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') " +
                    "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('280', '281', '282'))" + 
                    "and substring(fh.ID_APLICACAO from 1 for 2) in ('05')\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                param.put("41", vl_orcada);
                
                // Despesas Empenhadas
                param.put("41e", getEmpenhadaDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') " +
                    "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('280', '281', '282'))" + 
                    "and substring(fh.ID_APLICACAO from 1 for 2) in ('05')\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                // Despesas Liquidadas
                param.put("41g", getLiquidadaDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP') " +
                    "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('280', '281', '282'))" + 
                    "and substring(fh.ID_APLICACAO from 1 for 2) in ('05')\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                /*-----------------------------------------------------------------------------------
                /* Quadro XVI
                /*-----------------------------------------------------------------------------------*/
                
                // Previsao atualizada
                vl_orcada = getPrevisaoDespesasFundeb("\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n" +
                   "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                   "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n" +
                    "AND SUBSTRING(DE.ID_DESPESA from 1 for 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA from 5 for 1) IN ('1','2','3','4','5','6','7')");
                
                // Quadro XVI: expense codes starting with '46907' whose fifth character is 1 to 7,
                // with the test that characters 5 to 6 are not '91' applied on top.
                param.put("42d", vl_orcada + 
                    getCreditoDespesasFundeb("\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n" +
                   "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                   "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n" +
                    "AND SUBSTRING(DE.ID_DESPESA from 1 for 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA from 5 for 1) IN ('1','2','3','4','5','6','7')", false));
    
                vl_orcada = getPrevisaoDespesasFundeb("\nAND SUBSTRING(DE.ID_DESPESA from 1 for 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA from 5 for 1) IN ('1','2','3','4','5','6','7')\n" +
                   "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                   "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                   "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                param.put("42", vl_orcada + 
                    getCreditoDespesasFundeb("\nAND SUBSTRING(DE.ID_DESPESA from 1 for 5) IN ('46907') \n" +
                     "AND SUBSTRING(DE.ID_DESPESA from 5 for 1) IN ('1','2','3','4','5','6','7') \n" +
                     "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                     "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                     "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true));
    
                // Despesas Empenhadas
                param.put("42e", getEmpenhadaDespesasFundeb("\nAND SUBSTRING(DE.ID_DESPESA from 1 for 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA from 5 for 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                // Despesas Liquidadas
                param.put("42g", getLiquidadaDespesasFundeb("\nAND SUBSTRING(DE.ID_DESPESA from 1 for 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA from 5 for 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                /*-----------------------------------------------------------------------------------
                /* Quadro XVII
                /*-----------------------------------------------------------------------------------*/
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE','361OTR','361PDD'," + 
                "'361PNAE','361PNAT','361TCE','362ORDE','362OTR','362PDD','362PNAE','362PNAT','362TCE','363ORDE','363OTR','363PDD',\n" +
                "'363PNAE','363PNAT','363TCE','364ORDE','365ORDE','365ORDEP','365OTR','365OTRP','365PDD','365PDDP','365PNAE','365PNAEP'," +
                "'365PNAT','365PNATP','365TCE','365TCEP') \n" +
                "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('204', '205', '206', '207', '232'," +
                "'233', '242', '243', '283', '284'," +
                "'285', '286', '287', '288'," +
                "'291', '292', '293', '294', '295', \n" +
                "'296', '297', '298', '299') \n" +
                "or (substring (fh.id_aplicacao from 1 for 3) = '052' and substring (fh.id_aplicacao from 1 for 4) not in ('0526', '0527'))\n" +
                "or (substring (fh.id_aplicacao from 1 for 3) = '022' and substring (fh.id_aplicacao from 1 for 4) not in ('0226', '0227')))\n" +
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12'" , false);
                
                double vl_orcada_outros = 
                    getPrevisaoDespesasEspecificaFundeb("\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" , true);
                
                double vl_credito_outros = 

		            getCreditoDespesasEspecificaFundeb("\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" , false, true);
                
                // 43d adds the budget, the other-organ sums and the credits for the long SIOPE and
                // application list, then subtracts cell 41d. 41d must therefore already be in
                // param when this line runs.
                param.put("43d", (vl_orcada + vl_orcada_outros + vl_credito_outros) +                    
                    getCreditoDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE','361OTR','361PDD'," + 
                        "'361PNAE','361PNAT','361TCE','362ORDE','362OTR','362PDD','362PNAE','362PNAT','362TCE','363ORDE','363OTR','363PDD',\n" +
                        "'363PNAE','363PNAT','363TCE','364ORDE','365ORDE','365ORDEP','365OTR','365OTRP','365PDD','365PDDP','365PNAE','365PNAEP'," +
                        "'365PNAT','365PNATP','365TCE','365TCEP') \n" +
                        "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('204', '205', '206', '207', '232'," +
                        "'233', '242', '243', '283', '284'," +
                        "'285', '286', '287', '288'," +
                        "'291', '292', '293', '294', '295', \n" +
                        "'296', '297', '298', '299') \n" +
                        "or (substring (fh.id_aplicacao from 1 for 3) = '052' and substring (fh.id_aplicacao from 1 for 4) not in ('0526', '0527'))\n" +
                        "or (substring (fh.id_aplicacao from 1 for 3) = '022' and substring (fh.id_aplicacao from 1 for 4) not in ('0226', '0227')))\n" +
                        "and substring(fu.ID_FUNCAO from 1 for 2) = '12'" , false, false) - getCampo(param, "41d")) ;
                
                // Previsao atualizada
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE','361OTR','361PDD'," + 
                "'361PNAE','361PNAT','361TCE','362ORDE','362OTR','362PDD','362PNAE','362PNAT','362TCE','363ORDE','363OTR','363PDD',\n" +
                "'363PNAE','363PNAT','363TCE','364ORDE','365ORDE','365ORDEP','365OTR','365OTRP','365PDD','365PDDP','365PNAE','365PNAEP'," +
                "'365PNAT','365PNATP','365TCE','365TCEP') \n" +
                "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('204', '205', '206', '207', '232'," +
                "'233', '242', '243', '283', '284'," +
                "'285', '286', '287', '288'," +
                "'291', '292', '293', '294', '295', \n" +
                "'296', '297', '298', '299') \n" +
                "or (substring (fh.id_aplicacao from 1 for 3) = '052' and substring (fh.id_aplicacao from 1 for 4) not in ('0526', '0527'))\n" +
                "or (substring (fh.id_aplicacao from 1 for 3) = '022' and substring (fh.id_aplicacao from 1 for 4) not in ('0226', '0227')))\n" +
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12'" , false);
                
                param.put("43", vl_orcada + vl_orcada_outros + 
                    getCreditoDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE','361OTR','361PDD'," + 
                        "'361PNAE','361PNAT','361TCE','362ORDE','362OTR','362PDD','362PNAE','362PNAT','362TCE','363ORDE','363OTR','363PDD',\n" +
                        "'363PNAE','363PNAT','363TCE','364ORDE','365ORDE','365ORDEP','365OTR','365OTRP','365PDD','365PDDP','365PNAE','365PNAEP'," +
                        "'365PNAT','365PNATP','365TCE','365TCEP') \n" +
                        "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('204', '205', '206', '207', '232'," +
                        "'233', '242', '243', '283', '284'," +
                        "'285', '286', '287', '288'," +
                        "'291', '292', '293', '294', '295', \n" +
                        "'296', '297', '298', '299') \n" +
                        "or (substring (fh.id_aplicacao from 1 for 3) = '052' and substring (fh.id_aplicacao from 1 for 4) not in ('0526', '0527'))\n" +
                        "or (substring (fh.id_aplicacao from 1 for 3) = '022' and substring (fh.id_aplicacao from 1 for 4) not in ('0226', '0227')))\n" +
                        "and substring(fu.ID_FUNCAO from 1 for 2) = '12'" , true, false) - -getCampo(param, "41"));
                                
                // 43e and 43g subtract 41e and 41g in the same way, and they add the other-organ
                // amounts computed with outrosOrgaos true.
                param.put("43e", getEmpenhadaDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE','361OTR','361PDD'," + 
                    "'361PNAE','361PNAT','361TCE','362ORDE','362OTR','362PDD','362PNAE','362PNAT','362TCE','363ORDE','363OTR','363PDD',\n" +
                    "'363PNAE','363PNAT','363TCE','364ORDE','365ORDE','365ORDEP','365OTR','365OTRP','365PDD','365PDDP','365PNAE','365PNAEP'," +
                    "'365PNAT','365PNATP','365TCE','365TCEP') \n" +
                    "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('204', '205', '206', '207', '232'," +
                    "'233', '242', '243', '283', '284'," +
                    "'285', '286', '287', '288'," +
                    "'291', '292', '293', '294', '295', \n" +
                    "'296', '297', '298', '299') \n" +
                    "or (substring (fh.id_aplicacao from 1 for 3) = '052' and substring (fh.id_aplicacao from 1 for 4) not in ('0526', '0527'))\n" +
                    "or (substring (fh.id_aplicacao from 1 for 3) = '022' and substring (fh.id_aplicacao from 1 for 4) not in ('0226', '0227')))\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12'" , false) + 
                    
		            getEmpenhadaDespesasEspecificaFundeb("\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" , true) -                    
                        getCampo(param, "41e"));

                double vl_liquidada_outros = 
                    getLiquidadaDespesasEspecificaFundeb("\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" , true);
                                
                param.put("43g", getLiquidadaDespesasEspecificaFundeb("\nand (FH.ID_SUBFUNCAO_SIOPE IN ('361ORDE','361OTR','361PDD'," + 
                    "'361PNAE','361PNAT','361TCE','362ORDE','362OTR','362PDD','362PNAE','362PNAT','362TCE','363ORDE','363OTR','363PDD',\n" +
                    "'363PNAE','363PNAT','363TCE','364ORDE','365ORDE','365ORDEP','365OTR','365OTRP','365PDD','365PDDP','365PNAE','365PNAEP'," +
                    "'365PNAT','365PNATP','365TCE','365TCEP') \n" +
                    "OR substring(fh.ID_APLICACAO from 3 for 3) IN ('204', '205', '206', '207', '232'," +
                    "'233', '242', '243', '283', '284'," +
                    "'285', '286', '287', '288'," +
                    "'291', '292', '293', '294', '295', \n" +
                    "'296', '297', '298', '299') \n" +
                    "or (substring (fh.id_aplicacao from 1 for 3) = '052' and substring (fh.id_aplicacao from 1 for 4) not in ('0526', '0527'))\n" +
                    "or (substring (fh.id_aplicacao from 1 for 3) = '022' and substring (fh.id_aplicacao from 1 for 4) not in ('0226', '0227')))\n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12'" , false) + vl_liquidada_outros - getCampo(param, "41g"));

                String recurso = ""; 
                String sql2 = "";

                // Sort order for the organ and resource list: TIPO_ORGAO, then ID_ORGAO, then the
                // derived ID_RECURSO.
                String order = "\nORDER BY 2, 1, 4";
		        double vl_processado1 = 0, vl_processado2 = 0, vl_pagamento1 = 0, vl_pagamento2 = 0, vl_anterior1 = 0, 
	                   vl_anterior2 = 0, vl_liquidado = 0, vl_cancelado1 = 0, vl_cancelado2 = 0, vl_nao_processado1 = 0,
                	   vl_nao_processado2 = 0, 
                	   total_nao_processado = 0, total_pagamento = 0, total_anterior = 0, total_processado = 0, 
	                   total_liquidado = 0, tot = 0;

		    where = "\nsubstring(fh.ID_APLICACAO from 1 for 3) in ('012')";
                // where and substring2 are reused by later stages. Here they select application
                // prefix '012'.
                String substring2 = "\nsubstring(d.ID_APLICACAO from 1 for 3) in ('012')";
                
                String cmd =
                "SELECT count(1)\n" +
                "FROM CONTABIL_FICHA_DESPESA FH\n" +
                "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
                "where o.ID_ORGAO in ( " + orgao + ")" + " and " + where
                ;

                rs = c.createStatement().executeQuery(cmd);
                rs.next();

                // Lists distinct organ and resource pairs, where the resource is the first five
                // application characters plus '0000', so 012100003 becomes 012100000. where starts
                // with a line break, so " and" followed by it gives valid SQL.
                cmd =
                "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n" +
                "FROM CONTABIL_FICHA_DESPESA FH\n" +
                "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
                "where o.ID_ORGAO in ( " + orgao + ")" + " and"
                + where 
                + order;

                rs = c.createStatement().executeQuery(cmd);

                while (rs.next()) {
                    // recurso has a space before the zeros, for example "01210 0000". Only the
                    // first payment sum uses it.
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + " 0000";
                    // Restos a Pagar
                    vl_anterior1 = somaInscricaoLiquidacao("'891210100'", 
                                                           rs.getString("ID_RECURSO"),
                                                           rs.getString("ID_ORGAO"));

                    // Each pass overwrites these values, so after the loop they hold the figures
                    // of the last organ and resource pair. They are then passed by value to
                    // calculoRestoEspecifica as starting amounts.
                    vl_anterior2 = somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", 
                                                           rs.getString("ID_RECURSO"),
                                                           rs.getString("ID_ORGAO"));

                    vl_liquidado = somaLiquidacao("'891220200'", 
                                                  rs.getString("ID_RECURSO"),
                                                  rs.getString("ID_ORGAO"));

                    vl_pagamento1 = somaPlanoConta("'891210200'", 
                                                   recurso,
                                                   rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);

                    vl_pagamento2 = somaPlanoConta("'891220300'", 
                                                   rs.getString("ID_RECURSO"),
                                                   rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);

                    vl_cancelado1 = somaPlanoConta("'632910100'", 
                                                   rs.getString("ID_RECURSO"),
                                                   rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);

                    vl_cancelado2 = somaPlanoConta("'631990000'", 
                                                   rs.getString("ID_RECURSO"),
                                                   rs.getString("ID_ORGAO"), 2, 4, false, exercicio, bimestre2);

                    // The month-13 sums run only when the period ends at month 12. Otherwise the
                    // processed values keep whatever they held before.
                    if (bimestre2 == 12) {
                        vl_processado1 = somaPlanoContaMes13("'532700000'", 
                                                             rs.getString("ID_RECURSO"),
                                                             rs.getString("ID_ORGAO"));

                        vl_processado2 = somaPlanoContaMes13("'531700000'", 
                                                             rs.getString("ID_RECURSO"),
                                                             rs.getString("ID_ORGAO"));
                    }
                }
                
                double total_cancelado = 0, total = 0;

                // Repeated codes in the list do not change the IN test. somaPlanoConta receives it
                // with variasAplicacoes true and positions 3 and 3, so application characters 3 to
                // 5 must be in this list and characters 1 to 2 in recursos.
                String aplicacoes = "'213', '202', '205', '298', '295', '200', '221', '220'," + 
                                    "'213', '202', '205', '298', '295'," + 
                                    "'212', '201', '204', '211', '294', '297'," + 
                                    "'210', '200'";

	        	String recursos = "'01', '03', '04', '91', '93', '94'";
                
                // Each somaPlanoConta result is credits minus debits for its account. 46.1 adds
                // three such nets, and 46.1j adds four cancellation nets.
                total = 
                    somaPlanoConta("'631100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'631300000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'632100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);

                param.put("46.1",  total);
                
                total_cancelado = 
                    somaPlanoConta("'631910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'631990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'632910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'632990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);

                param.put("46.1j",  total_cancelado);

                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;

                // The same pair of cells for resource prefixes '02' and '05', with their own
                // application list.
                aplicacoes = "'266', '268', '271', '273', '275', '260', '261', '262', '267', '269', '272', '274', '276', " + 
                             "'261', '261', '260', '262', '263', '260', '262', '263', '264', '264', '265', '265', '277'";

		        recursos = "'02', '05'";
                
                total = 
                    somaPlanoConta("'631100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'631300000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'632100000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);

                param.put("46.2",  total);
                
                total_cancelado = 
                    somaPlanoConta("'631910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'631990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'632910000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos) + 
                    somaPlanoConta("'632990000'", aplicacoes, orgao, 3, 3, true, exercicio, bimestre2, recursos);

                param.put("46.2j",  total_cancelado);
                progress.setProgress(i++);
                

                total_cancelado = 0;
                total = 0;

                // condVariaveis goes in raw as the first predicate of the variation subquery.
                String whereSql = condVariaveis;

                // Only commitments from earlier exercises; the type 'EMR' and year tests in cmd
                // narrow them further.
                String where_sql = 
                "\nWHERE E.ID_ORGAO IN (" + orgao + ")\n" +
                "AND E.ID_EXERCICIO < " + exercicio + '\n';

                // VALOR is the commitment value minus payments from earlier exercises, plus the
                // negated variation total. For example, 1000 with payments of 300 and variations
                // summing to 200 gives 1000 - (300 - (-200)) = 500. FD joins the same fiche a
                // second time so cmd can test its application under another alias.
                sql =
                "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n" +
                "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n" +
                "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"+
                "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"+
                "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"+
                "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -" +

                "\nCOALESCE( (SELECT SUM(V.VALOR) * -1 " + 
                "\n     FROM CONTABIL_VARIACAO V " + 
                "\n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO" +
                "\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO" + 
                "\n     WHERE  " + whereSql + "\n" +
                "AND V.ID_ORGAO IN (" + orgao + ")\n" +
                "AND V.ID_EXERCICIO < " + exercicio + '\n' +
                "AND V.ID_EMPENHO = E.ID_EMPENHO\n" +
                "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA"+
                "\nFROM CONTABIL_EMPENHO E"+
                "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"+
                "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"+
                "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"+
                "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"+
                "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

                // Restos filter: type 'EMR', dated before the exercise, with application prefix
                // '02662' or one of the listed full application codes.
                cmd = "and E.TIPO_DESPESA IN ('EMR')\n" +
    	        	  "AND extract(YEAR from E.DATA) < " + exercicio + "\n"+
	        		  "AND (SUBSTRING(fh.ID_APLICACAO from 1 for 5) IN ('02662')\n" +
	        		  "or fD.ID_APLICACAO IN ('052100002', '052100004', '052200002', '052200003', '052200007'))\n";
                
                String ord =
                "\nORDER BY R.ID_RECURSO, E.DATA";
                
		        double vl_empenhado = 0, vl_anulacao = 0, vl_divida = 0, 
                       divida2 = 0, total_empenhado = 0, total_pago = 0, total_pago2 = 0;

		        vl_liquidado = 0;
		        vl_pago = 0;
		        i = 0;
                total_liquidado = 0;
                double total_anulacao = 0;
                
                // The order of assembly matters: the base SELECT, then the WHERE from where_sql,
                // then cmd starting with "and", then the ORDER BY.
                sql = sql + where_sql + cmd + ord;
                // Each element is an Object[] in SELECT order. Index 1 is ID_EMPENHO, 10 is VALOR,
                // 11 is ID_EXERCICIO and 12 is TIPO_DESPESA.
                Vector qry = acesso.getVector(sql);
	
                Object[] itm = null;

	        	// i is reused as the loop index, so the progress counter restarts from the row
	        	// count once the loop ends.
	        	for (i = 0; i < qry.size(); i++) {

	        		itm = (Object[]) qry.get(i);

                    // Four lookups per commitment, by number and exercise. The liquidated sum with
                    // false includes annulments, and the one with true holds only annulments.
                    vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), 
		    							  Util.extrairInteiro(itm[11]),
		    							  Util.extrairStr(itm[12]));

                    vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), 
					  					  Util.extrairInteiro(itm[11]),
					  					  Util.extrairStr(itm[12]), false);

                    vl_anulacao = getLiquidado(Util.extrairInteiro(itm[1]), 
					  					  Util.extrairInteiro(itm[11]),
					  					  Util.extrairStr(itm[12]), true);

	        		vl_pago = getPago(Util.extrairInteiro(itm[1]), 
							  Util.extrairInteiro(itm[11]),
							  Util.extrairStr(itm[12]));
	        		
					total_liquidado += vl_liquidado;
	        		
		    		total_empenhado += vl_empenhado;
		    		total_anulacao  += vl_anulacao;

		    		total_pago += vl_pago;
		    					                                          
	        	}

                vl_divida = total_empenhado - total_pago;
	        	
                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;
                double valor_pago = 0;

                boolean combo_siope = false;


                // Each calculoRestoEspecifica call below writes one restos cell, such as 13.1i or
                // 13.2i. What gets computed depends on join_where, especifico, combo_siope, param
                // and cel; the two substring strings travel in the rel and orderby slots.
                String substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = 12\n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('365')";
	                        	
                   // With combo_siope false the journal helpers add no cr join, so where must not
                   // mention CR.
                   combo_siope = false;

		        // The totals and vl_ values passed here are starting amounts that the method adds
		        // to. vl_liquidado and the totals are 0 at this point, while vl_anterior,
		        // vl_pagamento, vl_cancelado and vl_processado still hold what the resource loop
		        // above left in them.
		        calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "13.1i", 
                                       substring2, combo_siope);
	        	
                progress.setProgress(i++);
	        	
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ";
                
                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "13.2i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "14.1i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "14.2i", 
                                       substring2, combo_siope);
                                       
                                       
                progress.setProgress(i++);

                // This where tests CR.COD_SIOPE, so combo_siope is set for the journal sums and
                // especifico is true for the resource list query; both then join cr.
                substring = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";              // ProFormacao
                substring2 = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";            // ProFormacao
                
		        where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                         "\nand (substring(fh.ID_APLICACAO from 9 for 1) IN ('1') AND CR.COD_SIOPE in ('365FUN')))\n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = true;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, true, substring, false, param, "23.1.1i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);
                
                // especifico true adds the cr join to the resource list query even though this
                // filter does not use CR. The journal helpers get no cr join because combo_siope
                // is false.
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                "and substring(fh.ID_APLICACAO from 3 for 3) in ('212') \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, true, substring, false, param, "23.1.2i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";              // ProFormacao
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 4) in ('0226') ";           // ProFormacao
                
		        where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                         "\nand (substring(fh.ID_APLICACAO from 9 for 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP')))\n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' " ;
                
                combo_siope = true;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, true, substring, false, param, "23.2.1i", 
                                       substring2, combo_siope);
                                       
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n" +
                "and substring(fh.ID_APLICACAO from 3 for 3) in ('213', '210') \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, true, substring, false, param, "23.2.2i", 
                                       substring2, combo_siope);
                
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "24.1i", 
                                       substring2, combo_siope);    
                                       
                progress.setProgress(i++);
                
    		    substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220')";
                    substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01220')";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "24.2i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('362') \n" + 
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "25i", 
                                       substring2, combo_siope);       
                
                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                            
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "26i", 
                                       substring2, combo_siope);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                            
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "27i", 
                                       substring2, combo_siope);
                
                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') ";
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('2') \n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "28i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n" +
                        "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n" +
                        "and substring(d.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                
		        where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n" + 
                "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n" +
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91'";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "40i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);
                // Filters on the ninth application character and on SIOPE codes. CR is tested
                // again, so combo_siope is true.
                substring = "\nand substring(fh.ID_APLICACAO from 9 for 1) IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO from 9 for 1) IN ('2')";
		        where = "\nand (substring(fh.ID_APLICACAO from 9 for 1) IN ('2') AND " +
                "CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n" + 
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = true;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, true, substring, false, param, "41i", 
                                       substring2, combo_siope);

                progress.setProgress(i++);
                substring = "";
                substring2 = "";
		        where = "\nAND SUBSTRING(DE.ID_DESPESA from 1 for 5) IN ('46907') \n" + 
                        "AND SUBSTRING(DE.ID_DESPESA FROM 6 FOR 1) IN ('1','2','3','4','5','6','7') \n" +
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";

                combo_siope = false;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, false, substring, false, param, "42i", 
                                       substring2, combo_siope);
                
                // The 43i filter uses NOT IN for the prefixes, SIOPE codes and expense codes that
                // the 40i, 41i and 42i filters select.
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n" +
                            "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n" +
                            "and substring(fh.ID_APLICACAO from 9 for 1) NOT IN ('2')";

                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n" +
                             "and substring(d.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n" +
                             "and substring(d.ID_APLICACAO from 9 for 1) NOT IN ('2')";

                where = 
                        "\nand (substring(fh.ID_APLICACAO from 9 for 1) NOT IN ('2') " +
                "\nAND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))\n" +

                "AND SUBSTRING(DE.ID_DESPESA from 1 for 5) not IN ('46907') \n" + 
                "AND SUBSTRING(DE.ID_DESPESA from 5 for 1) not IN ('1','2','3','4','5','6','7') \n" +

	        	"and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n" +
                "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n" +
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(de.ID_DESPESA from 2 for 1) = '1' \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91'";

                combo_siope = true;

                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, 
                                       total_liquidado, total_nao_processado,
                                       total_pagamento, total_processado, vl_anterior1,
                                       vl_anterior2, vl_cancelado1, vl_cancelado2,
                                       vl_liquidado, vl_nao_processado1,
                                       vl_nao_processado2, vl_processado1,
                                       vl_processado2, vl_pagamento1,
                                       vl_pagamento2, tot, true, substring, false, param, "43i", 
                                       substring2, combo_siope);
                                       
                progress.setProgress(i++);


                /*------------------------------------------------------------------------------
                /* Quadro XX - Aplicacoes nas Açoes Tipicas em Manutencao e Desenvolvimento de Educacao
                /*------------------------------------------------------------------------------*/
                
		        param.put("47f", 0.0);
                
                // The query has no WHERE keyword. The condition in where starts with AND and so
                // becomes part of the ON clause of the last inner join, which filters rows the
                // same way.
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n" +
                "FROM CONTABIL_CONTA C\n" +
                "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

                where = "\nAND (substring(C.ID_RECURSO from 1 for 4) in ('02280', '05280', '02281', '05281', '02282', '05282') \n" +
                "or c.id_recurso in (select id_recurso from contabil_recurso ru where ru.vinculo_educacao = 'S')) AND C.ATIVO = 'S'";
                // ru is the alias of the subquery table inside where, so it does not clash with
                // the R alias of the outer join.
                sql += where;

                double vl_anterior = 0;
                
                double vl_saldo = 0;
                double vl_deposito = 0;
                double vl_retirada = 0;

		        qry = acesso.getVector(sql);
                
                // Prior-year balance of each education account: getAnterior up to November, plus
                // December deposits minus December withdrawals, which together span the whole
                // previous year. With 900 before December, 200 deposited and 50 withdrawn in
                // December, an account adds 1050.
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[]) qry.get(i);
                    vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    vl_saldo += (vl_anterior + vl_deposito - vl_retirada);
		        }

                
                param.put("47", 0.0); 
                
                /* impostos de transferencia de impostos */

                double param_51_soma = 0, param_51_sub = 0;

                param_51_soma += vl_saldo;
                
                // Receita - fundeb/ fpe / fpm
                double vl_recebido = 0;

                // The revenue code prefix depends on the exercise: up to 2017 two six-character
                // codes, after that the three-character prefix. Both exclude top codes 95 and 97
                // of the ru ancestor.
                if (exercicio <= 2017) {
                    vl_recebido = getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" +
                        "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ");
                    
                } else {
                    vl_recebido = getReceita("\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" +
                        "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 3) in ('175') ");
                }
                
                // 48 copies the 5.1b cell written in the Quadro II loop, so it must stay after
                // that loop.
                param.put("48", getCampo(param, "5.1b"));
                param.put("48f",soma11_1b + getCampo(param, "11.2b"));

                param_51_soma += vl_recebido;

		        progress.setProgress(i++);
                double value = 0;
                recurso = "";
                
                // 49.1f and 49.2f use the full FUNDEB application list, while 49.1 and 49.2 use
                // the education-linked list or vinculo_educacao. The boolean flag chooses the
                // variant for the .2 cells.
                value = getPagaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264'," +
                    "'02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(su.ID_FUNCAO from 1 for 3) in ('365', '361', '366', '367', '368') \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);

                param.put("49.1f", value);

                value = getPagaDespesasFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02280', '05280', '02281', '05281', '02282', '05282') or ru.vinculo_educacao = 'S') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "--and substring(su.ID_FUNCAO from 1 for 3) in ('365', '361', '366', '367', '368') \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);

				param.put("49.1", value);
                param_51_sub += value;
                
                progress.setProgress(i++);

                value = getPagaDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264'," +
                    "'02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(su.ID_FUNCAO from 1 for 3) in ('365', '361', '366', '367', '368') \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);

                param.put("49.2f", value);

                value = getPagaDespesasFundeb("\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02280', '05280', '02281', '05281', '02282', '05282') or ru.vinculo_educacao = 'S') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                    "and substring(su.ID_FUNCAO from 1 for 3) in ('365', '361', '366', '367', '368') \n" +
                    "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);

                param.put("49.2",  value);                

                /* Outros impostos fora do Fundeb */
                
                double vl_acumulado = 0;
                
                // aplicacao supplies the last filter and the ORDER BY. From 2018 on, the base SQL
                // ends with a WHERE condition and this text continues it. For 2017 and earlier the
                // base SQL already ends with its own ORDER BY.
                String aplicacao = "AND substring(FH.ID_APLICACAO from 3 for 3) in ('263')\n" +
                "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                                 
                if  (exercicio <= 2017) {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n" +
                                    "FROM CONTABIL_FICHA_RECEITA FH\n" +
                                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                                    "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
                                    "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n" +
                                    "AND D.ID_RECEITA like '13250102%'\n" +
                                    "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                } else {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n" +
                                    "FROM CONTABIL_FICHA_RECEITA FH\n" +
                                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                                    "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n" +
                                    "inner join contabil_recurso ru on ru.id_recurso = fh.id_aplicacao\n" +
                                    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
                                    "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n" +
                                    "AND D.ID_RECEITA like '1321%'\n" +
                                    "AND substring(FH.ID_APLICACAO from 1 for 2) in ('02', '05')\n";
                }

                // Column 5 is FH.VL_ORCADA, so 50f is the budgeted amount of the matching revenue
                // fiches.
                qry = acesso.getVector(sql + aplicacao);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    vl_acumulado += Util.extrairDouble(itm[5]);
                }

                param.put("50f", vl_acumulado);
                
                // The ru alias used here is joined only in the base SQL built for exercises after
                // 2017.
                aplicacao = "AND (substring(FH.ID_APLICACAO from 3 for 3) in ('280', '281', '282')  or ru.vinculo_educacao = 'S')\n" +
                "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                                 
                qry = acesso.getVector(sql + aplicacao);
                itm = null;
                vl_acumulado = 0;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    // For each fiche, collected revenue (REO and ROA) up to the period end,
                    // through the public getReceita with the fiche id from column 0.
                    vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
                }

                param.put("50", vl_acumulado);

                /* Saldo Bancário */
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n" +
                "FROM CONTABIL_CONTA C\n" +
                "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0226') AND C.ATIVO = 'S'";
                sql += where;

				vl_saldo = 0;

		        qry = acesso.getVector(sql);
                itm = null;
                
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[]) qry.get(i);
                    // Current-year balance of the ProFormacao accounts. getSaldoAtual covers the
                    // months before bimestre2, and the Atual deposit and withdrawal cover month
                    // bimestre2 itself, so bimestre2 6 gives January to May plus June.
                    vl_anterior = getSaldoAtual(Util.extrairInteiro(itm[0]));
                    vl_deposito = getDepositoAtual(Util.extrairInteiro(itm[0]));
                    vl_retirada = getRetiradaAtual(Util.extrairInteiro(itm[0]));
                    
                    vl_saldo += (vl_anterior + vl_deposito - vl_retirada);
		        }

                param.put("51", vl_saldo);
		        
                // Retentions on liquidations up to month bimestre2, for ordinary commitment types
                // whose commitment has no payment up to that month. The "--" on the first line
                // comments out only the rest of that line, since a line break follows.
                sql = "SELECT sum(r.valor)--, e.id_empenho \n" + 
                "FROM contabil_retencao r \n" +
                "INNER JOIN contabil_liquidacao l ON l.id_liquidacao = r.id_liquidacao\n" +
                "INNER JOIN contabil_empenho e ON e.id_regempenho = l.id_regempenho\n" +
                
                "inner join contabil_ficha_despesa fh on fh.id_ficha = e.id_ficha and fh.id_exercicio = e.id_exercicio and fh.id_orgao = e.id_orgao\n" + 
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" + 
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "inner join contabil_recurso ru on ru.id_recurso = fh.id_recurso\n" + 
                
                "WHERE e.tipo_despesa in ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "and e.id_exercicio = " + exercicio + "\n" +
                "and e.id_orgao IN (" + orgao + ")" + "\n" +
                "and extract(MONTH from l.data) <= " + bimestre2 + "\n" +
                "AND e.id_regempenho NOT IN (SELECT id_regempenho FROM contabil_pagamento p WHERE p.id_exercicio = e.id_exercicio AND p.id_orgao = e.id_orgao "+ "\n" +
                " and extract(MONTH from p.data) <= " + bimestre2 + ") " +
                
                "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
                "and substring(su.ID_FUNCAO from 1 for 3) in ('365', '361', '366', '367', '368') \n" +
                "and substring(de.ID_DESPESA from 5 for 2) <> '91'";
                
                cmd = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272', '02266', '05266', '02267', '05267',  '02264', '05264',\n" +
                "'02260', '02262', '02263', '05260', '05262', '05263', '02268', '05268', '02269', '05269', '02273', '05273', '02274', '05274', '02265', '05265') \n";

                qry = acesso.getVector(sql + cmd);

                // An aggregate query returns one row, so this branch runs. A null sum becomes
                // whatever extrairDouble gives for null.
                if (qry.size() > 0) {
                    itm = (Object[]) qry.get(0);
                    value = Util.extrairDouble(itm[0]);
                }
                
                param.put("52.1f", value);
                
                // This second retention cell filters on the fiche's resource code (fh.ID_RECURSO)
                // rather than its application code.
                cmd = "\nand (substring(fh.ID_RECURSO from 1 for 5) in ('02280', '05280', '02281', '05281', '02282', '05282') \n" +
                "or ru.vinculo_educacao = 'S' )";
                
                qry = acesso.getVector(sql + cmd);

                if (qry.size() > 0) {
                    itm = (Object[]) qry.get(0);
                    value = Util.extrairDouble(itm[0]);
                }
                
				param.put("52.1",   value);
                
                /* Restos a pagar */
                
                double valor_restos = 0;

                // The same restos query as before, now for application or commitment resource
                // prefix '012'. The loop below sums column 10 (VALOR).
                sql = 
                "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n" +
                "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n" +
                "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"+
                "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"+
                "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"+
                "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -" +

                "\nCOALESCE( (SELECT SUM(V.VALOR) * -1 " + 
                "\n     FROM CONTABIL_VARIACAO V " + 
                "\n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO" +
                "\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO" + 
                "\n     WHERE  " + whereSql + "\n" +
                "AND V.ID_ORGAO IN (" + orgao + ")\n" +
                "AND V.ID_EXERCICIO < " + exercicio + '\n' +
                "AND V.ID_EMPENHO = E.ID_EMPENHO\n" +
                "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA"+
                "\nFROM CONTABIL_EMPENHO E"+
                "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"+
                "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"+
                "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"+
                "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"+
                "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

                cmd = "\nand E.TIPO_DESPESA IN ('EMR')\n" +
	        	      "AND extract(year from E.DATA) < " + exercicio + "\n"+
	        		  "AND (substring(FH.ID_APLICACAO from 1 for 3) in ('012')\n" +
	        		  "OR substring(E.ID_RECURSO from 1 for 3) IN ('012'))";
                
                ord = "\nORDER BY R.ID_RECURSO, E.DATA";
                
                qry = acesso.getVector(sql + where_sql + cmd + ord);

                itm = null;
                
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    valor_restos += Util.extrairDouble(itm[10]);
		        }
                
                /* Saldo Bancario */
                
                sql = 
                "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \nC.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n" +
                "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n" +
                "ON C.ID_CONTA = MV.ID_CONTA \n" +
                "AND C.ID_ORGAO = MV.ID_ORGAO\n" +
		        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"+
		        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"+
                "WHERE substring(C.ID_RECURSO from 1 for 3) in ('012') AND C.ATIVO = 'S'\n"+
                "AND extract(MONTH FROM MV.DATA) <= " + bimestre2 + "\n" +
                "AND MV.ID_EXERCICIO = " + exercicio + " AND C.ID_ORGAO in ( " + orgao + ")" + "";

                // Accounts with resource prefix '012' that have movements in the exercise up to
                // month bimestre2. The join yields one row per movement.
                qry = acesso.getVector(sql);

                i = 0;

                double saldo_bancario = 0;

		        itm = null;
                // Each row adds the prior-year balance of its account, as computed by getAnterior,
                // getDeposito and getRetirada.
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    saldo_bancario += (vl_anterior + vl_deposito - vl_retirada);
                }

                // Cell 35 shows the restos only when they exceed the bank balance. 1200 against
                // 800 gives 1200, and 500 against 800 gives 0.0.
                if (valor_restos > saldo_bancario) {
                    param.put("35", valor_restos);    
                } else {
                    param.put("35", 0.0);
                }

                // These six values come only from the setters, and they stay 0.0 if none was
                // called.
                param.put("52.2f", concBancFundeb);
                param.put("52.2",  concBancSal);
                param.put("52.3f", valorRecFundeb);
                param.put("52.3",  valorRecSal);
                param.put("52.4f", outrosValFundeb);
                param.put("52.4",  outrosValSal);

                progress.setProgress(i++);

                // param is both the parameter map and the only record of the data source.
                lista.add(param);
        
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            
            // Closes the statement behind the last result set that rs points to. Earlier
            // statements are left to the connection close below.
            rs.getStatement().close();

		} catch (SQLException ex) {
            // SQL failures outside the inner try become a RuntimeException, which exibirRelatorio
            // does not catch.
            throw new RuntimeException(ex);
        } finally {
            try  {
                if (c != null)
                    c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        
        return lista;

	}

  /**
   * Revenue booked under TIPO 'REO' or 'ROA' for one ficha. idFicha is trimmed and parsed as a
   * long, so a blank or non-numeric value throws NumberFormatException before any query runs.
   */
  public double getReceita(String idFicha, int status, String idOrgao) {

    double retorno = 0;
    String cond = "";
    // mensal takes priority, and data1_sql and data2_sql are pasted in as they are, so they must
    // already be valid SQL date literals.
    if (this.mensal) {
      cond = "\nAND DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
    } else {
      // Any bimestre2 other than 2, 4, 6, 8, 10 or 12 leaves cond empty, so the whole exercise
      // year is summed.
      if (this.bimestre2 == 2) {
        // For 2 this range means the same as "<= 2"; the other branches accumulate from January.
        cond = " AND extract(MONTH from DATA) BETWEEN 1 AND 2";
      } else if (this.bimestre2 == 4) {
        cond = " AND extract(MONTH from DATA) <= 4";
      } else if (this.bimestre2 == 6) {
        cond = " AND extract(MONTH from DATA) <= 6";
      } else if (this.bimestre2 == 8) {
        cond = " AND extract(MONTH from DATA) <= 8";
      } else if (this.bimestre2 == 10) {
        cond = " AND extract(MONTH from DATA) <= 10";
      } else if (this.bimestre2 == 12) {
        cond = " AND extract(MONTH from DATA) <= 12";
      }
    }

    // The organ filter comes from the orgao field. The month condition accumulates from January,
    // as in the other helpers.
    String str = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO IN (" + this.orgao + ")" +
      " AND ID_EXERCICIO = " + this.exercicio + " AND ID_FICHA = " + Long.parseLong(idFicha.trim()) + "" + cond;

    // getMatrizPura returns rows as Object[], and this aggregate yields exactly one row.
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Same period rule as the public overload, but restricted by a caller-supplied filter on the
   * joined revenue tree.
   */
  private double getReceita(String where_sql) {
    double resultado = 0;
    String cond = "";
    if (this.mensal) {
      cond = "\nAND l.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
    } else {
      if (this.bimestre2 == 2) {
        cond = " and extract(MONTH from l.DATA) <= 2";
      } else if (this.bimestre2 == 4) {
        cond = " and extract(MONTH from l.DATA) <= 4";
      } else if (this.bimestre2 == 6) {
        cond = " and extract(MONTH from l.DATA) <= 6";
      } else if (this.bimestre2 == 8) {
        cond = " and extract(MONTH from l.DATA) <= 8";
      } else if (this.bimestre2 == 10) {
        cond = " and extract(MONTH from l.DATA) <= 10";
      } else if (this.bimestre2 == 12) {
        cond = " and extract(MONTH from l.DATA) <= 12";
      }
    }

    // The inner joins climb four parent levels above the ficha's revenue (r, t, s, a, ru), so
    // where_sql can filter on any of those aliases. Entries whose revenue has fewer ancestors drop
    // out of the sum.
    String str = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
      "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
      "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
      "inner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
      "where l.ID_ORGAO in ( " + this.orgao + ")\n" +
      "and l.ID_EXERCICIO = " + this.exercicio + "\n" + cond + where_sql;

    Vector matriz = this.acesso.getVector(str);
    Object[] lin = (Object[]) matriz.get(0);

    // A null sum, when nothing matches, goes through extrairDouble like any other value.
    resultado = Util.extrairDouble(lin[0]);

    return resultado;
  }

  /**
   * Sums only entries dated exactly January 1 of the exercise, with no period filter. The tree
   * here is one level shallower (r, s, a, ru), so ru sits three levels above r instead of four.
   */
  private double getReceitaFundebAnterior(String where_sql) {
    double resultado = 0;
    String cond = "";

    // For exercise 2019 the filter is l.DATA equal to the text 2019-01-01 as quoted by
    // Util.quotarStr.
    cond = " and l.DATA = " + Util.quotarStr(this.exercicio + "-01-01");

    String str = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
      "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
      "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
      "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
      "where l.ID_ORGAO in ( " + this.orgao + ")\n" +
      "and l.ID_EXERCICIO = " + this.exercicio + "\n" + cond + where_sql;

    Vector matriz = this.acesso.getVector(str);
    Object[] lin = (Object[]) matriz.get(0);

    resultado = Util.extrairDouble(lin[0]);

    return resultado;
  }

  /**
   * Returns the bank balance stored in CONTABIL_CAIXA for plan account 111111900. The rs argument
   * is reassigned inside, so the caller's ResultSet is never read.
   */
  public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs) {
  // id_exercicio starts as the report year and moves back one year only when anterior is set.
  int id_exercicio = 0;

  String cond = "";
  id_exercicio = exercicio;

  if (mensal) {
  cond = "\nAND MV.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
  } else {
  if (bimestre2 == 2) {
  cond = " and extract(MONTH from MV.DATA) <= 2";
  } else if (bimestre2 == 4) {
  cond = " and extract(MONTH from MV.DATA) <= 4";
  } else if (bimestre2 == 6) {
  cond = " and extract(MONTH from MV.DATA) <= 6";
  } else if (bimestre2 == 8) {
  cond = " and extract(MONTH from MV.DATA) <= 8";
  } else if (bimestre2 == 10) {
  cond = " and extract(MONTH from MV.DATA) <= 10";
  } else if (bimestre2 == 12) {
  cond = " and extract(MONTH from MV.DATA) <= 12";
  }
  }

  // anterior discards the period filter and uses December of the previous exercise, giving the
  // closing balance of the prior year.
  if (anterior) {
  id_exercicio = exercicio - 1;
  cond = "\nAND extract(MONTH from MV.DATA) = 12 AND extract(YEAR from MV.DATA) = " + id_exercicio +
  "\nand MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
  }

  // Rows come newest first and only the first row is read, so the result is the latest balance
  // inside the period.
  String order = "\norder by CC.DATA desc";

  double saldo = 0;

  // Joins the cash table to bank movements with the same date, exercise and organ. DISTINCT keeps
  // one row per balance value.
  String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n" +
  "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n" +
  "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n" +
  "AND MV.ID_ORGAO = CC.ID_ORGAO\n" +
  "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n" +
  "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n" +
  "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n" +
  "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n" +
  "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n" +
  "where CP.ID_ORGAO in ( " + orgao + ")" +
  "\nand pc.id_plano = '111111900'" +
  "\nand mv.id_exercicio = " + id_exercicio +
  cond +
  order;

  // Any failure is printed and the method returns 0.
  try {
  rs = c.createStatement().executeQuery(sql);
  if (rs.next()) {
  saldo = rs.getDouble("SALDO_BANCO");
  }
  } catch (Exception ex) {
  ex.printStackTrace();
  }

  return saldo;
  }

  /**
   * Prior-year balance of account id, from deposits minus withdrawals for January to November plus
   * opening transfers (TRANSF_ANTERIOR = 'S') in any month. For example, deposits 1000,
   * withdrawals 300 and transfers 200 give 900. December is left out here and handled by
   * getDeposito and getRetirada.
   */
  private double getAnterior(int id) {

    double retorno = 0;

    double vl_deposito = 0;
    double vl_retirada = 0;
    double vl_anterior = 0;
    double vl_ano_anterior = 0;

    String cond = "";

    //Saldo periodo anterior
    cond = "AND extract(MONTH from M.DATA) < 12";

    //depósitos
    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    // Each SUM returns one row, and the three results are combined below.
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    vl_deposito = Util.extrairDouble(lin[0]);

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    //..retirada
    vl_retirada = Util.extrairDouble(lin[0]);

    vl_anterior = vl_deposito - vl_retirada;

    // The opening-transfer query has no ESPECIE or month filter, so every such movement counts
    // with a positive sign.
    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    vl_ano_anterior = Util.extrairDouble(lin[0]);

    retorno = vl_anterior + vl_ano_anterior;

    return retorno;
  }

  /**
   * Same formula for the current exercise, with bimestre2 used as a month number. A value of 4
   * covers January to March, and 0 or 1 matches no month at all.
   */
  private double getSaldoAtual(int id) {

    double retorno = 0;

    //Saldo periodo anterior

    double vl_deposito = 0;
    double vl_retirada = 0;
    double vl_anterior = 0;
    double vl_ano_anterior = 0;

    String cond = "";

    // The test is strictly less than bimestre2, so month bimestre2 itself is left to
    // getDepositoAtual and getRetiradaAtual.
    cond = "AND extract(MONTH from M.DATA) < " + this.bimestre2;
    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    vl_deposito = Util.extrairDouble(lin[0]);

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    //..retirada
    vl_retirada = Util.extrairDouble(lin[0]);

    vl_anterior = vl_deposito - vl_retirada;

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    vl_ano_anterior = Util.extrairDouble(lin[0]);

    retorno = vl_anterior + vl_ano_anterior;

    return retorno;
  }

  /**
   * Deposits of the previous exercise in December only, with opening transfers excluded so they
   * are not counted twice with getAnterior.
   */
  private double getDeposito(int id) {

    double retorno = 0;

    String cond = "";

    //Depósitos, excluindo saldo do periodo anterior

    cond = "AND extract(MONTH from M.DATA) = 12";

    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Deposits in the single month equal to bimestre2, not the two-month period. This is the month
   * that getSaldoAtual leaves out.
   */
  private double getDepositoAtual(int id) {

    double retorno = 0;

    String str = "";
    String cond = "";

    //Depósitos, excluindo saldo do periodo anterior

    cond = "AND extract(MONTH from M.DATA) = " + this.bimestre2;

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Withdrawals of the previous exercise in December only, pairing with getDeposito.
   */
  private double getRetirada(int id) {

    double retorno = 0;

    String cond = "";

    //Retiradas

    cond = "AND extract(MONTH from M.DATA) = 12";

    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + (this.exercicio - 1)
      + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
      + " AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Withdrawals in the single month equal to bimestre2, pairing with getDepositoAtual.
   */
  private double getRetiradaAtual(int id) {

    double retorno = 0;

    String cond = "";

    //Retiradas

    cond = "AND extract(MONTH from M.DATA) = " + this.bimestre2;

    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + (this.exercicio)
      + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
      + " AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }
	
	/**
	 * Computes the restos not processed for one filter and stores the result in param under cel.
	 * It lists distinct organ and resource pairs that match join_where, and for each pair adds
	 * journal sums into the vl_ parameters, which are local copies of the caller's values.
	 * total_nao_processado is recomputed after every pair from the running sums, so the cell ends
	 * up with the figure after the last pair.
	 */
	public void calculoRestoEspecifica(ResultSet rs, String join_where,Connection c
			, double total_anterior, double total_cancelado, double total_liquidado
			, double total_nao_processado, double total_pagamento,
			double total_processado, double vl_anterior1, double vl_anterior2
			, double vl_cancelado1, double vl_cancelado2, double vl_liquidado
			, double vl_nao_processado1, double vl_nao_processado2, double vl_processado1
			, double vl_processado2, double vl_pagamento1, double vl_pagamento2
			,double tot,boolean especifico,String rel,boolean cel49_2,Map param,String cel
			, String orderby,boolean combo_siope) {

		String order;
		String join_especifico = "";
		total_pagamento =0;

		// especifico adds a cr join to the pair list, so join_where can test CR columns, and drops
		// the ORDER BY.
		if(especifico) {
			join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
			order = "";
		}else {
			order = "\nORDER BY 2, 1, 4";
		}

		// count(1) always returns one row, so the branch below runs even when no fiche qualifies.
		String sql3 = "SELECT count(1)\n" +
				"FROM CONTABIL_FICHA_DESPESA FH\n" +
				"inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
				"where o.ID_ORGAO in ( "+ orgao + ")" +
				"\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";

		String sql4;
		String aplicacao = "";
		String apl;

		try {
			// rs is a parameter, so reassigning it does not change the caller's variable.
			rs = c.createStatement().executeQuery(sql3);
			
			if (rs.next()) {

				// su and fu are left joins, so fiches without a function stay in the list unless
				// join_where tests su or fu.
				sql4 = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n" +
						"from CONTABIL_FICHA_DESPESA fh " + join_especifico +
						"\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"+
						"\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"+
						"\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"+
						"\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"+
						"\nwhere O.ID_ORGAO in ( "+ orgao+ ")"+
						join_where + order;

				rs = c.createStatement().executeQuery(sql4);

				while (rs.next()) {
					apl = rs.getString("ID_RECURSO");
					aplicacao = apl.substring(0, 5) + " 0000";

					// combo_siope is passed on so the journal helpers add their own cr join when
					// join_where tests CR.
					vl_anterior1 += this.somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_anterior2 += this.somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_liquidado += this.somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_pagamento1 += this.somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_pagamento2 += this.somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);

					total_pagamento += vl_pagamento1 + vl_pagamento2;

					vl_cancelado1 += this.somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_cancelado2 += this.somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);

					// Month-13 sums run only when the period ends at month 12.
					if (bimestre2 == 12){ //bimestre final, é 12
						vl_processado1 += this.somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
						vl_processado2 += this.somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
					}

					// Anterior 1000, paid 400, cancelled 100 and processed 50 give 1000 - 400 -
					// 100 + 50 = 550.
					total_nao_processado = calculaRestosNaoProcessados(vl_anterior2,vl_pagamento2,vl_cancelado2,vl_processado2); 
				}
				// With no matching pair, the cell gets the total_nao_processado value passed in,
				// which is 0 in every call from getReport.
				param.put(cel, total_nao_processado);

			}
		}catch (Exception ex) {
			// A failure is printed and the cell is left unset.
			ex.printStackTrace();
		}
	}

	/**
	 * The same organ and resource walk as calculoRestoEspecifica, but with the non-specific
	 * journal helpers, rel as the filter and a connection of its own from acesso.novaTransacao. It
	 * accumulates the processed and not processed figures into total1 and total2.
	 */
	public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2,String join_where,String rel,boolean especifico) {
		double value = 0;
		String order;
		String join_especifico = "";

		double total_pagamento =0;
		double total_anterior =0;
		double total_resto = 0;
		double total_cancelado = 0;
		double total_nao_processado = 0;
		double total_processado =0;
		double total_liquidado =0;
		double vlliquidado =0;
		double vlanterior1 = 0;

		double vlpagamento1 = 0;
		double vlprocessado1 = 0;
		double vlcancelado1 = 0;
		double total1 = 0;
		double total2 = 0;

		ResultSet rs = null;
		
		Connection c = acesso.novaTransacao();

		//Pegar todos recurso de cada orgao.
		if(especifico) {
			join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
			order = "";
		}else {
			order = "\nORDER BY 2, 1, 4";
		}
		String sql3 = "SELECT count(1)\n" +
				"FROM CONTABIL_FICHA_DESPESA FH\n" +
				"inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
				"where o.ID_ORGAO in ( "+ orgao + ")" +
				"\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";
		String sql4;

		String aplicacao = "";
		String apl;

		try {

			rs = c.createStatement().executeQuery(sql3);

			if (rs.next()) {

				sql4 = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n" +
						"from CONTABIL_FICHA_DESPESA fh " + join_especifico +
						"\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"+
						"\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"+
						"\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"+
						"\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"+
						"\nwhere o.ID_ORGAO in ( "+ orgao + ")" +
						rel+ order;

				rs = c.createStatement().executeQuery(sql4);

				while (rs.next()) {
					apl = rs.getString("ID_RECURSO");
					aplicacao = apl.substring(0, 5) + "0000";

					vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"));
					vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"));
					vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"));
					vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);
					vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);

					vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);
					vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);

					if (bimestre2 == 12){ //bimestre final, é 12
						vlprocessado2 += somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
					}
				}

				total2 = calculaRestosNaoProcessados(vlanterior2,vlpagamento2,vlcancelado2,vlprocessado2);
				total1 = calculaRestosProcessados(vlanterior1,vlpagamento1,vlcancelado1,vlprocessado1);
			}


		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Processed restos: opening amount minus payments and cancellations, plus month-13 processing.
	 * 800 - 300 - 50 + 20 gives 470.
	 */
	public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1) {
		double value = 0;
		value = vlanterior1 - vlpagamento1 - vlcancelado1 + vlprocessado1; 

		return value;
	}

	/**
	 * The same formula, used for the not-processed accounts.
	 */
	public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2) {

		double value = 0;
		value = vlanterior2 - vlpagamento2 - vlcancelado2 + vlprocessado2; 
		return value;
	}

	/**
	 * Collected revenue (REO and ROA) on reducing fiches for an 8-character code, with the same
	 * period rules as getReceita. id_receita is pasted inside "= ( )" without quotes, so the
	 * caller supplies the literal. The join climbs four ancestors, so entries from shallower code
	 * trees are left out.
	 */
	private double getRedutor(String id_receita) {
		String condicao = "";

		if(mensal) {
			condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		}
		else if(bimestre2 == 2) {
			condicao = " AND extract(MONTH from l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2 == 4) {
			condicao = " AND extract(MONTH from l.DATA) <= 4";
		}
		else if(bimestre2 == 6) {
			condicao = " AND extract(MONTH from l.DATA) <= 6";
		}
		else if(bimestre2 == 8) {
			condicao = " AND extract(MONTH from l.DATA) <= 8";
		}
		else if(bimestre2 == 10) {
			condicao = " AND extract(MONTH from l.DATA) <= 10";
		}
		else if(bimestre2 == 12) {
			condicao = " AND extract(MONTH from l.DATA) <= 12";
		}

		String sql = "select sum(l.VALOR) " 
				+"\nfrom CONTABIL_LANCTO_RECEITA l"
				+"\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
				+"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
				+"\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
				+"\nwhere l.TIPO in ('REO', 'ROA')"
				+"\nand l.ID_ORGAO in ( "+ orgao +")"
				+"\nand l.ID_EXERCICIO = "+ exercicio
				+"\nand substring(d.ID_RECEITA from 1 for 8) = (" + id_receita + ")"
				+"\nand FH.REDUTOR = 'S' "+condicao;

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);
	}

	private double getPaga(String where_sql) {
		return 0.0;
	}

	private double getArrecadadaRubrica(String id_receita_6a8, int tamReceita) {
		return 0.0;
	}

	public double getArrecadadoReceita(String acrescenta) {
		return 0.0;
	}

	public double getArrecadado(String condicao_extra) {
		return 0.0;
	}

	public double getArrecadadoAnterior(String condicao_extra) {
		return 0.0;
	}

	public double getArrecadadoFundeb(String condicao_extra) {
		return 0.0;
	}

	/**
	 * Initial forecast of non-reducing fiches whose first tamReceita code characters are in
	 * id_receita_6a8, which is pasted as it is. inicial false returns 0 without a query.
	 */
	private double getPrevisaoRubrica(boolean inicial, String id_receita_6a8, int tamReceita) {
		String condicao = "";
		String condicao_extra = "";

		if(!inicial) return 0.0;
		else {
			condicao = " and L.MES <= 12 ";

			if(inicial) condicao += "\nand L.ESPECIE = 'I'";
		}

		String sql = "select sum(L.VALOR)"
				+ " from CONTABIL_PREVISAO_RECEITA L"
				+ "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "
				+"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
				+"\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
				+"\nwhere L.ID_ORGAO in ( "+ orgao+ ")"
				+"\nand L.ID_EXERCICIO = "+ exercicio  
				+"\nand substring(d.ID_RECEITA from 1 for "+tamReceita+") IN (" + id_receita_6a8 + ")" 
				+ condicao_extra + "\nand ((fh.redutor <> 'S' or fh.redutor is null))" + condicao;

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Initial forecast for one exact 8-character code, which is quoted here. The join climbs three
	 * ancestors (T, S, A), so fiches with a shallower code tree add nothing. MES <= 12 appears
	 * twice, which does not change the result.
	 */
	private double getPrevisao(String id_receita, boolean inicial) {
		String condicao = "";
		String condicao_extra = "";

		if(!inicial) return 0.0;
		else {
			condicao = " and L.MES <= 12 ";

			if(inicial) condicao += "\nand L.ESPECIE = 'I'";
		}
		String sql = new StringBuilder()
				.append("select sum(L.VALOR)")
				.append(" from CONTABIL_PREVISAO_RECEITA L")
				.append("\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO ")
				.append("\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
				.append("\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE")
				.append("\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE")
				.append("\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
				.append("\nwhere L.ID_ORGAO in ( "+ orgao+ ")")
				.append("\nand L.ID_EXERCICIO = "+ exercicio  )
				.append("\nand substring(d.ID_RECEITA from 1 for 8) IN (\'"+id_receita+"\')" )
				.append( condicao_extra + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)")
				.append("\n"+ condicao)
				.toString();

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);

	}

	/**
	 * Variant that takes an int application code, turns it to text through Util.quotarStr and
	 * matches it against the first five application characters. id_receita goes in unquoted, and
	 * inicial false still runs the query, only without the ESPECIE filter.
	 */
	private double getPrevisao(String id_receita, boolean inicial, int id_aplicacao) {
		String condicao = "";
		String condicao_extra = "";

		condicao = " and L.MES <= 12 ";

		if(inicial) condicao += "\nand L.ESPECIE = 'I'";

		String sql = "select sum(L.VALOR)"
				+ " from CONTABIL_PREVISAO_RECEITA L"
				+ "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "
				+"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
				+"\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
				+"\nwhere L.ID_ORGAO in ( "+ orgao+ ")"
				+"\nand L.ID_EXERCICIO = "+ exercicio 
				+"\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"  
				+ condicao_extra + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)" 
				+"\nAND SUBSTRING(FH.ID_APLICACAO from 1 for 5) IN ("+Util.quotarStr(id_aplicacao)+") "
				+"\n" + condicao;

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);

	}

    //Calcula o % do valor
    private double calculo_percentual(double base, double valor) {
        // A zero base returns 0 instead of dividing. Otherwise valor 100 over base 400 gives 25.0,
        // and negative inputs keep their sign.
        if (base == 0) {
            return 0;
        }
        double percentual = (valor / base) * 100;
        return percentual;
    }

    //Previsão Inicial e Atualizada
    private double getPrevisao(String id_receita, boolean inicial, String id_aplicacao, int tamanho_aplicacao) {
        String condicao = "";
        String condicao_extra = "";

        // With inicial false this returns 0 without querying, so only the initial forecast is ever
        // read here.
        if (!inicial) {
            return 0.00;
        }

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        // The compared prefix is as long as id_receita, so '1321' compares 4 characters and
        // '13210101' compares 8. The application prefix length comes from tamanho_aplicacao.
        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for " + id_receita.length() + ") IN ('" + id_receita + "')"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\nAND SUBSTRING(FH.ID_APLICACAO from 1 for " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "') "
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        // An aggregate with no GROUP BY always returns exactly one row, so get(0) exists. Its sum
        // is SQL NULL when no row matches.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    //Previsão Inicial e Atualizada REDUTORAS
    private double getPrevisaoRedutor(String id_receita, boolean inicial) {
        // Forecast of reducing fiches only (REDUTOR 'S'). id_receita is pasted into IN without
        // quotes, and the join climbs two ancestors (S and A).
        String condicao = "";

        condicao += " and L.MES <= 12";

        if (inicial) {
            condicao += "and L.ESPECIE = 'I'";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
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

    //Previsão Inicial e Atualizada QUADRO 2
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";

        if (!inicial) {
            return 0.00;
        }

        condicao = " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String where_tipo = "";
        if (tipo == 1) {
            // substring(0, 2) needs id_recurso to have at least 2 characters. A shorter or null
            // value throws before any query runs.
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }
        // This check runs after the tipo choice, so for this code the 5-character resource prefix
        // wins whatever tipo is.
        if(id_recurso.equals("022630000")){
        	where_tipo = "\n SUBSTRING(fh.ID_RECURSO from 1 for 5) IN (" + Util.quotarStr(id_recurso.substring(0, 5)) + ")";
        }

        // Alínea "12" keeps only revenues whose top-level code starts with 12. Any other value
        // takes all top levels except 12 and 15. Both exclude reducing sheets.
        if (alinea.equals("12")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('12') and (fh.redutor <> 'S' or fh.redutor is null) ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('12', '15') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }

        // LIKE with the first 8 characters plus '%' matches codes that start with that prefix.
        // Since the compared value is itself cut to 8 characters, this behaves as equality.
        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Previsão Inicial e Atualizada QUADRO 2 DETALHADO
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {
        // Variant with no alínea filter that matches the parent code T instead of the fiche's own
        // code. inicial false still queries, only without the ESPECIE filter.
        String condicao = "";

        condicao += " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String where_tipo = "";
        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(T.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Valor orçado nas fichas de receita
    private double getPrevisaoFicha(String id_receita) {
        // The left joins to the revenue group tables do not drop fiches, but they can repeat a
        // fiche once per matching group item. Only the first row's VL_ORCADA is read.
        String sql
                = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like SUBSTRING(CR2.ID_RECEITA from 1 for CGRI.NIVEL)||'%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO in ( " + orgao + ")"
                + "\nAND F.ID_EXERCICIO = " + exercicio
                + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) "
                + "AND ID_RECEITA like '" + id_receita.substring(0, 8) + "%'";

        double valor = 0.00;
        ResultSet rs;
        try {
            // Any SQL or connection failure is printed and 0 is returned, so a failed read looks
            // the same as no value. The statement and result set are not closed here.
            rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                valor = rs.getDouble(1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return valor;
    }
    
    //Previsão Inicial e Atualizada QUADRO 2 das receitas 13210011001 e 13210011002
    private double getPrevisaoQuadro2(boolean inicial) {
        // Forecast for two fixed 11-character codes, with no month or reducer filter. inicial adds
        // the ESPECIE 'I' test.
        String condicao = "";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 11) IN ('13210011001', '13210011002') \n"
                + condicao
                + "";

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * condicao is appended directly after the exercise filter, so it must begin with "and" and a
     * line break or space.
     */
    private double getPrevisaoDespesasFundeb(String condicao) {
        String sql
                = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao;

        // Sums the budget field VL_ORCADA of expense fiches, not forecast entries. su and fu are
        // left joins, but a condition on su or fu drops fiches that lack them.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getPrevisaoDespesasEspecificaFundeb(String condicao, boolean outrosOrgaos) {
        return 0.00;
    }

    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        if (!inicial) {
            return 0.00;
        }

        String condicao = "";

        // Only even bimestre2 values from 2 to 12 add a month limit. Any other value leaves the
        // period unfiltered unless mensal is set. In mensal mode, data1_sql and data2_sql must
        // already be SQL date literals.
        if (mensal) {

            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from e.DATA)  <= 12";
        }

        // When inicial is true, this replaces whatever period was chosen above. Since false
        // returned earlier, credits are always limited to month 1 here.
        if (inicial) {
            condicao = " and extract(MONTH from e.DATA) <= 1";
        }

        // Credits are matched to fiches through left joins, so where_sql can test fh, de, su and
        // fu. A credit with no fiche fails any such test.
        String sql
                = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial, boolean outrosOrgaos) {
        double resultado = 0.0;

        if (!inicial) {
            return 0.00;
        }

        String condicao = "";
        if (mensal) {

            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from e.DATA)  <= 12";
        }

        // Same override as above, but it keeps the whole year (month <= 12) instead of month 1.
        if (inicial) {
            condicao = " and extract(MONTH from e.DATA) <= 12";
        }

        String condicaoOutrosOrgaos = "";

        // With outrosOrgaos, the organ list is not applied. Every organ whose tipo_orgao is not
        // 'P' is summed instead.
        if (outrosOrgaos) {
            condicaoOutrosOrgaos = "\nand o.tipo_orgao <> 'P'";
        } else {
            condicaoOutrosOrgaos = "\nand e.ID_ORGAO in ( " + orgao + ")";
        }

        // where_sql may also test the application alias r and the resource alias cr, besides fh,
        // de, su and fu.
        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao\n"
                + "where e.ID_EXERCICIO = " + exercicio
                + condicaoOutrosOrgaos
                + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    //Arrecadada QUADRO 2
    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {
        return 0;

    }

    //Arrecadada QUADRO 2
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        return 0;
    }

    //Restituida QUADRO 2
    public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso) {

        String condicao = "";

        if (mensal) {

            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else if (bimestre2 == 2) {
            // Bimestre 2 uses BETWEEN 1 AND 2. That selects the same months as "<= 2" does for the
            // other bimestres.
            condicao = " AND extract(MONTH from l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND extract(MONTH from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND extract(MONTH from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND extract(MONTH from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND extract(MONTH from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND extract(MONTH from l.DATA) <= 12";
        }

        // id_recurso is compared with the whole application code. The revenue prefix goes in
        // without quotes, and only REO and ROA entries on reducing fiches count.
        String sql
                = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA from 1 for 8) = " + id_receita.substring(0, 8)
                + "\nand FH.REDUTOR = 'S' "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Restituida QUADRO 2
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        return 0;
    }

    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        return 0.0;
    }

    private double getEmpenhadaDespesasFundebAnterior(String where_sql) {
        return 0.0;
    }

    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) {
        return 0.0;
    }

    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        return 0.0;
    }

    private double getPagaDespesasFundeb(String where_sql, boolean restos) {
        return 0.0;
    }

    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) throws SQLException {
        return 0.0;
    }

    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        return 0.0;
    }

    /**
     * Budget of expense fiches for a caller condition over fh, de, su, fu and r. inicial false
     * returns 0 before any query.
     */
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        // condicao is reused below for the date filter, so the caller's text is kept in condAux
        // for the credit query.
        String condAux = condicao;
        String sql = "";
        double vl_movimento = 0.0;
        double vl_orcado = 0.0;
        Vector qry = null;

        if (!inicial) {
            return 0;
        }

        sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao;

        qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_orcado = Util.extrairDouble(lin[0]);

        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from cr.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from cr.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from cr.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from cr.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from cr.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from cr.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and extract(MONTH from cr.DATA) <= 12";
        }

        sql = "select sum(cr.VALOR) \n"
                + "from CONTABIL_CREDITO cr\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao + condAux;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);

        vl_movimento = Util.extrairDouble(lin[0]);

        // Every call that reaches this point has inicial true, so the budget total is what is
        // returned.
        if (inicial) {
            return vl_orcado;
        }

        return vl_orcado + vl_movimento;
    }

    /**
     * Initial forecast of non-reducing revenue fiches, with a caller condition over D, S and A.
     * inicial false returns 0.
     */
    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {
        String condicao = "";
        String sql = "";
        Vector qry = null;

        if (!inicial) {
            return 0;
        }

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\n" + condicao;

        qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    /**
     * Commitments of the ordinary types EMO and EOA with the usual period filter, which is
     * replaced by months 1 to 3 when trimestre is set.
     */
    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre) {
        double resultado = 0.0;
        String sql = "";
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from e.DATA) <= 12";
        }

        if (trimestre) {
            condicao = " and extract(MONTH from e.DATA) <= 3";
        }

        sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getEmpenhadaProprios(String where_sql) {
        return 0.0;
    }

    private double getLiquidadaProprios(String where_sql) {
        return 0.0;
    }

    public double DespesasCusteadas(String where_sql, boolean inicial) {
        String condicao = "";
        String sql = "";
        double resultado = 0.0;

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from l.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and extract(MONTH from l.DATA) <= 12";
        }

        sql = "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Opening entries (TIPO 'ABE') up to month bimestre2 whose credit account is in conta.
     * Application characters 2 to 5 are compared with recurso's Java characters 1 to 4, which are
     * the same positions, so 012100000 gives '1210'. The orgao parameter hides the field and holds
     * a single organ id.
     */
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.TIPO = 'ABE'"
                + " and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql);
        Object[] o1 = (Object[]) v.get(0);
        double total = Util.extrairDouble(o1[0]);
        return total;
    }

    /**
     * The same sum with fiche, function and expense joins so that where can filter on them. The
     * fiche is matched on its own exercise through ID_EXERCICIO_FICHA.
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";

        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA "
                + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.TIPO = 'ABE'"
                + " and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")"
                + where;

        Vector v = acesso.getVector(sql);
        Object[] o1 = (Object[]) v.get(0);
        double total = Util.extrairDouble(o1[0]);
        return total;
    }

    private double somaLiquidacao(String conta, String recurso, String orgao) {
        double liquidacao = 0.0;
        return (liquidacao);
    }

    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        double liquidacao = 0.0;
        String join_combo = "";

        return (liquidacao);
    }

    public String getVlPublica() {
        return vlPublica;
    }

    /**
     * exibirRelatorio reads vlPublica only once, so this has to be called before it.
     */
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
     * Overload without the resource-prefix filter.
     */
    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes, int ano, int mes) {
        return somaPlanoConta(conta, aplicacao, orgao, inicioAplicacao, finalAplicacao, variasAplicacoes, ano, mes, null);
    }

    /**
     * Net balance of conta: entries crediting it minus entries debiting it, up to month mes of
     * exercise ano. With credits of 700 and debits of 200 the result is 500. With variasAplicacoes
     * false, the Java substring is quoted as a single code. In the SQL the last position argument
     * is a length, not an end position.
     */
    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes, int ano, int mes, String recurso) {
        String sql = null;
        Vector v = null;
        Object[] o1 = null;
        String aplicacaoAux = Util.quotarStr(aplicacao.substring(inicioAplicacao, finalAplicacao));
        if (variasAplicacoes) {
            aplicacaoAux = aplicacao;
        }

        String recursoAux = "";
        if (recurso != null) {
            // recurso is a quoted list compared with the first two application characters.
            recursoAux = "\nand substring (d.id_aplicacao from 1 for 2) in (" + recurso + ")";
        }

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from " + inicioAplicacao + " for " + finalAplicacao + ") in  (" + aplicacaoAux + ")"
                + recursoAux
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_credito = Util.extrairDouble(o1[0]);

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from " + inicioAplicacao + " for " + finalAplicacao + ") in  (" + aplicacaoAux + ")"
                + recursoAux
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_debito = Util.extrairDouble(o1[0]);

        return total_credito - total_debito;
    }

    /**
     * The same net balance as somaPlanoConta, for the current exercise up to month bimestre2, with
     * the four-character resource match and a caller filter over the left-joined fiche data.
     */
    private double somaPlanoContaEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String sql = null;
        Vector v = null;
        Object[] o1 = null;
        String join_combo = "";

        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA "
                + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")"
                + where;

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_credito = Util.extrairDouble(o1[0]);

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA "
                + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")"
                + where;

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_debito = Util.extrairDouble(o1[0]);

        return total_credito - total_debito;
    }

    /**
     * Sums journal entries posted in month 13 only, matched on the debit account. conta is pasted
     * into an IN list, so it may hold several comma-separated codes.
     */
    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {
        double total = 0;
        Vector v;
        // Java substring(1, 5) of 012100000 is '1210', which is compared with SQL characters 2 to
        // 5 of the application.
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES = 13"
                + "\nand pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        // An aggregate without GROUP BY always returns exactly one row. With no matching entries
        // SUM is null, and extrairDouble turns that into the total.
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Same sum as somaPlanoContaMes13, with expense fichas, functions and expense codes
     * left-joined so the caller's where can filter on fh, su, fu, de and, when combo_siope is set,
     * cr. where is appended after the org filter, so it must start with "and" or be empty.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        double total = 0;
        Vector v;
        String join_combo = "";
        if (combo_siope) {
            // The fh alias must already be joined when this text is spliced in, which is why
            // join_combo comes right after the fh join.
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA "
                + "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES = 13"
                + "\nand pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")" + where;

        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
        return 0;
    }

    /**
     * Collected revenue (REO and ROA) up to the period end, for a revenue prefix and an
     * application prefix that Util.quotarStr quotes.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao) {
        Vector v;
        double total = 0;
        String condicao = "";
        // bimestre2 2 keeps months 1 to 2, and 4, 6, 8, 10 and 12 keep every month up to that one.
        // Any other value adds no month filter and sums the whole year.
        if (bimestre2 == 2) {
            condicao = " and extract(MONTH from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from l.DATA) <= 12";
        }

        // Only revenue entries of type REO or ROA are counted. The first tamanho characters of the
        // revenue code must equal id_receita, and the first tamanho_aplicacao characters of the
        // application code must equal id_aplicacao.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + exercicio
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO from 1 for " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Like the overload above, but the application code is compared from position inicio_aplicacao
     * for tamanho_aplicacao characters. For example, 2 and 4 compare characters 2 to 5.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao, String id_siconfi) {
        Vector v;
        double total = 0;
        String condicao = "";
        if (bimestre2 == 2) {
            condicao = " and extract(MONTH from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from l.DATA) <= 12";
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + exercicio
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao + " FOR " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * id_aplicacao is placed between plain quotes here instead of going through quotarStr, so it
     * must not contain a quote.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
        Vector v;
        double total = 0;
        String condicao = "";
        if (bimestre2 == 2) {
            condicao = " and extract(MONTH from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from l.DATA) <= 12";
        }
        // The call for cell 4 passes '1321', 4, '01211', 5, 1, so the first 4 revenue characters
        // must be 1321 and application characters 1 to 5 must be 01211.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + exercicio
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO from " + inicio_aplicacao + " for " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums the same revenue for the previous calendar year taken from the entry date, so 2019
     * gives 2018. There is no month filter here, and the ficha is not limited to the current
     * exercicio.
     */
    private double getReceitaFNDEAnterior(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
        Vector v;
        double total = 0;
        String condicao = "";

        condicao = "\nAND extract(YEAR from l.DATA) = " + (exercicio - 1);

        // The fiche is joined on the entry's own exercise, and the organ filter sits in that join
        // condition.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO from " + inicio_aplicacao + " for " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Returns the committed amount of one commitment. sql_empe is compared including its quotes,
     * so only the literal 'EMO' picks the ordinary path.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
        double total = 0;
        Vector v;
        String sql;
        String whereSql = condVariaveis;

        double vl_cancelado = 0;

        // sql_empe is set to 'EMR' in the constructor, so every call from this class goes to the
        // else branch.
        if (sql_empe.equals("'EMO'")) {
            //caso seja empenho ordinário
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho
                    + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO IN (" + orgao + ")"
                    + " AND ID_EXERCICIO = " + id_exercicio
                    + " AND DATA BETWEEN " + data1 + " AND " + data2;
        } else {
            // condVariaveis opens the WHERE, so it must be a full predicate. If it is empty the
            // query becomes "WHERE  AND" and fails.
            sql = "SELECT SUM(V.VALOR) "
                    + "\nFROM CONTABIL_VARIACAO V"
                    + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO"
                    + "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"
                    + "\nWHERE " + whereSql + " AND V.ID_EMPENHO = " + id_empenho
                    + "\nAND V.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND V.DATA <= " + data2
                    + "\nAND V.ANO = " + id_exercicio;
            v = acesso.getVector(sql);
            // The sign flip makes the later subtraction add the variation sum. For example, EMR
            // 1000 with variations summing to -200 gives 1000 - 200 = 800.
            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]) * -1;

            //demais casos: empenhado de restos a pagar
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho
                    + " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO IN (" + orgao + ")"
                    + " AND ID_EXERCICIO = " + id_exercicio;
        }
        v = acesso.getVector(sql);
        // Null sums count as 0 through extrairDouble, so a commitment with no rows returns minus
        // vl_cancelado.
        total = Util.extrairDouble(((Object[]) v.get(0))[0]) - vl_cancelado;

        return total;
    }

    /**
     * With anulado set, only annulment rows (ANULACAO = 'S') are summed. Without it, every
     * liquidation up to data2 is summed, annulments included. sql_tipo must be a quoted list
     * usable inside IN.
     */
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
        double total = 0;
        Vector v;
        String sql_anulado = "";

        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }

        // Sums by commitment number within one exercise, across all types in sql_tipo, up to
        // data2.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + id_exercicio
                + "\nAND L.DATA <= " + data2 + sql_anulado;

        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
        double total = 0;
        Vector v;
        // Payments flagged as annulments are always left out.
        String sql_anulado = " and P.ANULACAO = 'N'";

        // Payments up to data2 for the commitment number, across the types in sql_tipo.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + id_exercicio + " AND P.DATA <= " + data2 + sql_anulado;

        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Only the initial forecast (ESPECIE 'I') is computed, and any call with inicial false returns
     * 0 without querying. condicao is appended after the year filter, so it must start with "and"
     * or be empty.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
        String condicao_extra = "";

        if (!inicial) {
            return 0;
        }

        if (inicial) {
            condicao = condicao + "\nand PD.ESPECIE = 'I'";
        }

        // The inner joins climb two parents of the expense code and the function tree, so fiches
        // without a function or with a shallower code tree are left out. r is the application
        // resource.
        String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD"
                + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA "
                + "\nand FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE"
                + "\nINNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nINNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere PD.ID_ORGAO in ( " + orgao + ")"
                + "\nand PD.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        double previsao = Util.extrairDouble(lin[0]);

        return previsao;
    }

    /**
     * A missing key or a non-numeric value goes through extrairDouble just as a query result does.
     */
    private double getCampo(Map param, String campo) {
        return Util.extrairDouble(param.get(campo));
    }

    /**
     * The bank reconciliation, revenue and other values for Fundeb and for Sal are kept only
     * through these accessors. No method shown here reads them.
     */
    public double getConcBancFundeb() {
        return concBancFundeb;
    }

    public void setConcBancFundeb(double concBancFundeb) {
        this.concBancFundeb = concBancFundeb;
    }

    public double getValorRecFundeb() {
        return valorRecFundeb;
    }

    public void setValorRecFundeb(double valorRecFundeb) {
        this.valorRecFundeb = valorRecFundeb;
    }

    public double getOutrosValFundeb() {
        return outrosValFundeb;
    }

    public void setOutrosValFundeb(double outrosValFundeb) {
        this.outrosValFundeb = outrosValFundeb;
    }

    public double getConcBancSal() {
        return concBancSal;
    }

    public void setConcBancSal(double concBancSal) {
        this.concBancSal = concBancSal;
    }

    public double getValorRecSal() {
        return valorRecSal;
    }

    public void setValorRecSal(double valorRecSal) {
        this.valorRecSal = valorRecSal;
    }

    public double getOutrosValSal() {
        return outrosValSal;
    }

    public void setOutrosValSal(double outrosValSal) {
        this.outrosValSal = outrosValSal;
    }
}
