package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoVIII_ensino_receita_2021 {

  private Acesso acesso; // Manipula o banco de dados
  private DlgProgresso progress;
  private String bimestre;
  private boolean ver_tela = false; // Indica se o relatorio sera exibido na tela ou impresso
  private String orgao = ""; // Orgaos selecionados (lista usada no IN do SQL)
  private boolean publica = false; // Indica se deve exibir o relatorio referente a publicacao
  private String vlPublica; // Valor exibido na publicacao do demonstrativo
  private String VlLDO;
  private int exercicio; //+ Armazena o exercicio que esta na tela
  private String data1; // Data inicial a ser utilizada
  private String data2; // Data final a ser utilizada
  private String data1_sql = ""; // Data inicial a ser utilizada no SQL
  private boolean mensal = false; // Validação para saber se será mensal ou não
  private boolean bimestral = false; // nao sera bimestral
  private String data2_sql = ""; // Data final a ser utilizada no SQL
  private int bimestre1; // Validação para saber o primeiro bimestre
  private int bimestre2; // Validação para saber o segundo bimestre
  private String sql_empe; // Tipos de lancamento de empenho
  private String sql_tipo; // Tipos de lancamento
  private boolean aberto = true;
  private double concBancFundeb;
  private double valorRecFundeb;
  private double outrosValFundeb;
  private double concBancSal;
  private double valorRecSal;
  private double outrosValSal;

  public RptAnexoVIII_ensino_receita_2021(Component parent, Acesso a, boolean visualizar, String nome_bim, int bim1, int bim2, String condicao, int exercicio, boolean mensal, boolean bimestre, Dialog dlg, boolean publica) {
    this.exercicio = exercicio;
    this.bimestre = nome_bim;
    this.acesso = a;
    this.bimestre1 = bim1;
    bimestre2 = bim2;
    // data2 is the last day of month bim2 and data1 is always January 1. For example, bim2 = 4 in
    // 2021 gives 2021-01-01 to 2021-04-30. bim1 does not affect the dates.
    data2 = getUltimoDiaMes(bim2, exercicio);
    data1 = getPrimeiroDiaMes(1, exercicio);
    data1_sql = data1;
    data2_sql = data2;
    ver_tela = visualizar;
    this.mensal = mensal;
    orgao = condicao;
    sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
    sql_empe = "'EMR'";

    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Paints the dialog at once so it is visible before the blocking queries start.
    progress.update(progress.getGraphics());
  } // end constructor

  public void exibirRelatorio() throws SQLException {
    InputStream gif_data = null;
    String estado = null;
    String nome_orgao = null;
    // Obtem informacoes do orgao
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " + orgao + ")";
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // Obtem informacoes do orgao do primeiro select
      qry.next();
      nome_orgao = qry.getString(1);
      estado = qry.getString(4);
      // Obtem o brasao dos bytes recebidos
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    } // end try
    ImageIcon brasao = new ImageIcon();
    // Without bytes the icon stays empty and the "logo" and "img" parameters are never put.
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    } // end if
    // Pega a data de impressao e faz uns arranjos
    String usuario_data = " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());

    // Cria um mapa dos parametros que sera enviado para o relatorio
    Map parametros = new HashMap();
    
    if (bimestral) {
      parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
    } // end if
    else {
      // A bimestre2 outside the even months 2 to 12 leaves "exercicio" and "periodo" unset.
      if (bimestre2 == 2) {
        parametros.put("exercicio", "" + exercicio);
        parametros.put("periodo", "1º BIMESTRE DE " + exercicio);
      } else if (bimestre2 == 4) {
        parametros.put("exercicio", "" + exercicio);
        parametros.put("periodo", "2º BIMESTRE DE " + exercicio);
      } else if (bimestre2 == 6) {
        parametros.put("exercicio", "" + exercicio);
        parametros.put("periodo", "3º BIMESTRE DE " + exercicio);
      } else if (bimestre2 == 8) {
        parametros.put("exercicio", "" + exercicio);
        parametros.put("periodo", "4º BIMESTRE DE " + exercicio);
      } else if (bimestre2 == 10) {
        parametros.put("exercicio", "" + exercicio);
        parametros.put("periodo", "5º BIMESTRE DE " + exercicio);
      } else if (bimestre2 == 12) {
        parametros.put("exercicio", "" + exercicio);
        parametros.put("periodo", "6º BIMESTRE DE " + exercicio);
      }
    } // end else
    parametros.put("municipio", nome_orgao);
    parametros.put("estado", estado);
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    } // end if
    parametros.put("orgao", nome_orgao);
    parametros.put("usuario_data", usuario_data);
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    } // end if
    // exercicio_anterior is autoboxed as an Integer, not a String.
    parametros.put("exercicio_anterior", (exercicio - 1));

    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
    qry = acesso.getQuery(sql);

    try {
      // vlPublicacao is put before any column is read. It is present even when no EXERCICIO row
      // exists and the signature reads throw.
      qry.next();
      parametros.put("vlPublicacao", vlPublica);
      parametros.put("assinatura1", qry.getString("ASSINATURA1"));
      parametros.put("cargo_assina1", qry.getString("CARGO_ASSINA1"));
      parametros.put("assinatura2", qry.getString("ASSINATURA2"));
      parametros.put("cargo_assina2", qry.getString("CARGO_ASSINA2"));
      parametros.put("assinatura3", qry.getString("ASSINATURA3"));
      parametros.put("cargo_assina3", qry.getString("CARGO_ASSINA3"));
    } catch (Exception e) {
      System.out.println("Falha ao obter assinaturas. " + e);
    } // end try

    // Pega a arraylist de mapas
    List mainLst = getReport(parametros);
    // Inicializa o bean que vira a ser a datasource do relatório
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);

    JasperPrint impressao = null; // JasperPrint é a classe que gera o PDF ou tela de impressão.
    try {
      // Obtem o relatorio compilado
      InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino_2021.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds); //JasperFillManager é a classe que alimenta o relatório com os dados fornecidos pelo usuario.
      if (ver_tela) {
        // false keeps the application running when the viewer window is closed.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } // end if
      else {
        // The progress dialog is hidden before printing because printReport with false prints
        // without showing a dialog.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      } // end else
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      System.out.println("Falha ao gerar relatorio. " + e);
    } // end try
    // Runs after both display paths and after a failure.
    progress.dispose();
  } // end exibirRelatorio

  /**
   * Obtem um vetor contendo um mapa que alimenta os dados do relatorio
   */
  public List getReport(Map param) {
    // Progress runs over 8 steps, matching the eight setProgress calls below.
    List<Map> lista = new ArrayList();
    int i = 1;
    progress.setMaxProgress(8);
    progress.setProgress(i++);
      //------
      // RECEITA DE IMPOSTOS E TRANSFERENCIAS
      //------
      param.put("1.1", getPrevisao("1112500", true)); // IPTU
      param.put("1.1a", getArrecadado("1112500")); // IPTU
      param.put("1.2", getPrevisao("1112530", true)); // IVA-C
      param.put("1.2a", getArrecadado("1112530")); // IVA-C
      
      double vl1 = getPrevisao("1114511", true);
      double vl2 = getArrecadado("1114511");
      double vl3 = getPrevisao("1114512", true);
      double vl4 = getArrecadado("1114512");
      // The ICMS line adds two receita codes together, both for previsao and for arrecadado.
      param.put("1.3",(vl1+vl3)); // ICMS
      param.put("1.3a",(vl2+vl4)); // ICMS

      progress.setProgress(i++);
      vl1 = getPrevisao("1113031", true); //ITR MUNICIPAL
      vl2 = getArrecadado("1113031"); //ITR MUNICIPAL
      vl3 = getPrevisao("1113034", true); //IPVA
      vl4 = getArrecadado("1113034"); //IPVA
      param.put("1.4", (vl1+vl3)); // ITR_IPVA
      param.put("1.4a", (vl2+vl4)); // ITR_IPVA
      //------
      // FUNDEB 
      // MATRICULA 
      //------
      param.put("2.1.1", getPrevisao("1711511", true)); // MATRICULA ENSINO BASICO
      param.put("2.1.1a", getArrecadado("1711511")); // MATRICULA ENSINO BASICO
      vl1 = getPrevisao("1711512", true); // MATRICULA ENSINO ESPEC. SERV. DE APOIO
      vl2 = getArrecadado("1711512"); // MATRICULA ENSINO ESPEC. SERV. DE APOIO
      vl3 = getPrevisao("1711513", true); // MATRICULA ENSINO ESPEC. SERV. DE APOIO
      vl4 = getArrecadado("1711513"); // MATRICULA ENSINO ESPEC. SERV. DE APOIO
      param.put("2.1.2",(vl1+vl3)); // MATRICULA ENSINO ESPEC. SERV. DE APOIO
      param.put("2.1.2a",(vl2+vl4)); // MATRICULA ENSINO ESPEC. SERV. DE APOIO
      //------
      // 
      // COTA PARTE DO FPM
      //------
      progress.setProgress(i++);
      param.put("2.2", getPrevisao("1721500", true)); // COTA PARTE DO FPM
      param.put("2.2a", getArrecadado("1721500")); // COTA PARTE DO FPM
      //------
      // FUNDEB
      // ICMS
      //------
      param.put("2.3", getPrevisao("1721520", true)); // COTA PARTE DO ICMS
      param.put("2.3a", getArrecadado("1721520")); // COTA PARTE DO ICMS
      //------
      // 
      // ICMS DESONERAÇÃO - L.C 87/96
      //------
      param.put("2.4", getPrevisao("1728015", true)); // ICMS - DESON. L.C. 87/96
      param.put("2.4a", getArrecadado("1728015")); // ICMS - DESON. L.C. 87/96
      //------
      // 
      // IPI
      //------
      param.put("2.5", getPrevisao("1728012", true)); // IPI
      param.put("2.5a", getArrecadado("1728012")); // IPI
      //------
      // 
      // AÇÕES DECORRENTES 
      // DE ACORDO JUDICIAL
      //------
      param.put("2.6", getPrevisao("1728018", true)); // AÇÕES DECORRENTES DE ACORDO JUDICIAL
      param.put("2.6a", getArrecadado("1728018")); // AÇÕES DECORRENTES DE ACORDO JUDICIAL
      //------
      // ROYALTES
      //------
      progress.setProgress(i++);
      // Royalties are fixed at zero and no query is made for them.
      param.put("2.7", 0.00); // ROYALTES
      param.put("2.7a", 0.00); // ROYALTES
      //===============================================================================
      // TOTAL_RECITAS BRUTAS
      //===============================================================================
      param.put("6.1.1", getPrevisao("1112,1113,1116,1751500", true)); // RECEITA PREVISAO - RECEITA BRUTA - 1
      param.put("6.1.1a", getArrecadado("1112,1113,1116,1751500")); // RECEITA ARRECADADA - RECEITA BRUTA - 1
      param.put("6.1.2", getPrevisao("1321010,1321020,1321030,1321050", true)); // RECEITA PREVISAO - RECEITA BRUTA - 2
      param.put("6.1.2a", getArrecadado("1321010,1321020,1321030,1321050")); // RECEITA ARRECADADA - RECEITA BRUTA - 2
      
      param.put("6.2.1", getPrevisao("1114,1115,1117,1751500", true)); // RECEITA PREVISAO - DEDUÇÕES - 1
      param.put("6.2.1a", getArrecadado("1114,1115,1117,1751500")); // RECEITA ARRECADADA - DEDUÇÕES - 1
      param.put("6.2.2", getPrevisao("1114,1115,1117,1152,1321010,1321020,1321030,1321050", true)); // RECEITA PREVISAO - DEDUÇÕES - 2
      param.put("6.2.2a", getArrecadado("1114,1115,1117,1152,1321010,1321020,1321030,1321050")); // RECEITA ARRECADADA - DEDUÇÕES - 2
      param.put("6.3.1", getPrevisao("11125,11145,1119,1129,1718090", true)); // RECEITA PREVISAO - RECEITAS RESULTANTES - 1
      param.put("6.3.1a", getArrecadado("11125,11145,1119,1129,1718090")); // RECEITA ARRECADADA - RECEITAS RESULTANTES - 1
      param.put("6.3.2", getPrevisao("11125,11145,1119,1129,1321010,1321020,1321030,1321050", true)); // RECEITA PREVISAO - RECEITAS RESULTANTES - 2
      param.put("6.3.2a", getArrecadado("11125,11145,1119,1129,1321010,1321020,1321030,1321050")); // RECEITA ARRECADADA - RECEITAS RESULTANTES - 2
      //==========================================================================================================
      progress.setProgress(i++);
      // Current-exercise balance of active accounts within the same month window as the receitas.
      param.put("8", getSaldoBancario("ATUAL")); // Saldo bancario do exercicio
      param.put("8.1", getSaldoBancario("ANTERIOR"));
      // Fixed at zero.
      param.put("8.2", 0.00);
    lista.add(param);

    progress.setProgress(i++);
    // The despesa and resto reports get the same map after the receita keys are in place, so keys
    // they read or add share this map.
    RptAnexoVIII_ensino_despesa_2021 rpt = new RptAnexoVIII_ensino_despesa_2021(acesso, param, bimestre2, exercicio, orgao);
    rpt.exibirRelatorio();

    progress.setProgress(i++);
    RptAnexoVIII_ensino_resto_2021 rpt1 = new RptAnexoVIII_ensino_resto_2021(acesso, param, bimestre2, exercicio, orgao);
    rpt1.exibirRelatorio();
    progress.setProgress(i++);
    return lista;
  } // end getReport

  /**
   * Obtem dados de previsao
   */
  private double getPrevisao(String id_receita, boolean inicial) {
    // Monta condicao de especie NORMAL
    String condicao = "";
    // Monta a condicao sql
    String where = montaWhere(id_receita, "d.ID_RECEITA");

    // Se for para pegar apenas a previsao inicial
    if (inicial) {
      condicao += "\nand L.ESPECIE = 'I'";
    } // end if

    // Only records with especie 'I' are kept when inicial is true, and every call in this class
    // passes true. MES <= 12 limits the sum to the twelve months.
    String sql = "select coalesce(sum(L.VALOR),0) from CONTABIL_PREVISAO_RECEITA L"
            + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "
            + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
            + "\nwhere L.ID_ORGAO in ( " + orgao + ")"
            + "\nand L.ID_EXERCICIO = " + exercicio
            + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)" + condicao
            + where;
    Vector qry = acesso.getVector(sql);

    // The coalesce in the SELECT makes the query return exactly one row, with 0 when nothing
    // matches, so reading row 0 is always possible.
    Object[] lin = (Object[]) qry.get(0);
    return Util.extrairDouble(lin[0]);
  } // end getPrevisao

  /**
   * Obtem valores arrecadados
   */
  private double getArrecadado(String id_receita) {
    double result = 0.0;
    String condicao = "";

    // data1_sql runs from January 1 to the last day of month bimestre2, so the mensal filter is
    // also cumulative from the start of the year.
    if (mensal) {
      condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
    } // end if
    
    else {
      // Month filters are cumulative from January. For example, bimestre2 = 6 keeps months 1 to 6.
      // A bimestre2 outside 2, 4, ..., 12 adds no month filter, and the whole exercise is summed.
      if (bimestre2 == 2) {
        condicao = " AND extract(month from l.DATA) BETWEEN 1 AND 2";
      } // end if
      else if (bimestre2 == 4) {
        condicao = " AND extract(month from l.DATA) <= 4";
      }// end else if
      else if (bimestre2 == 6) {
        condicao = " AND extract(month from l.DATA) <= 6";
      }// end else if
      else if (bimestre2 == 8) {
        condicao = " AND extract(month from l.DATA) <= 8";
      }// end else if
      else if (bimestre2 == 10) {
        condicao = " AND extract(month from l.DATA) <= 10";
      }// end else if
      else if (bimestre2 == 12) {
        condicao = " AND extract(month from l.DATA) <= 12";
      } // end else if      
    } // end else
    
    String where = montaWhere(id_receita, "d.ID_RECEITA");


    String sql = "select coalesce(sum(l.VALOR),0) \n"
            + "from CONTABIL_LANCTO_RECEITA l\n"
            + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
            + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
            + "\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
            + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
            + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
            + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
            + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
            + "\nwhere l.TIPO in ('REO', 'ROA')"
            + "\nand l.ID_ORGAO IN (" + orgao + ")"
            + "\nand l.ID_EXERCICIO = " + exercicio 
            + "\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL)" + condicao + where;
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (qry.next()) {
      // Stays 0.0 when the query returns no row.
      result = qry.getDouble(1);
    } // end if
    return result;
  } // end getArrecadado

  /**
   * Monta a condicao que compara o inicio do campo com cada codigo da lista separada por virgula
   */
  private String montaWhere(String where, String field) {
    String resultado = "";
    String[] list = where.split(",");
    for (String item : list) {
      resultado += "substring(" + field + " from  1 for " + item.trim().length() + ") = '" + (item) + "' OR ";
    }
    // Drops the trailing " OR " (4 characters) left by the last item. A list without commas still
    // yields one item, so the parentheses always hold at least one comparison.
    return "\nAND (" + resultado.substring(0, resultado.length() - 4) + ")";
  } // end montaWhere

  /**
   * Obtem o saldo bancario das contas ativas no periodo
   */
  private double getSaldoBancario(String periodo) {
    double result = 0.0;
    String condicao = "";
    // A periodo other than ATUAL, ANTERIOR or OUTROS adds no exercise filter, so every exercise is
    // summed.
    if (periodo.equals("ATUAL")) {
      condicao = "\nAND mv.ID_EXERCICIO = " + exercicio;
    } // end if
    else if (periodo.equals("ANTERIOR")) {
      condicao += "\nAND mv.ID_EXERCICIO = " + (exercicio - 1);
    } // end else if
    else if (periodo.equals("OUTROS")) {
      // OUTROS takes every exercise before the previous one. For exercicio 2021 that means
      // ID_EXERCICIO < 2020.
      condicao += "\nAND mv.ID_EXERCICIO < " + (exercicio - 1);
    } // end else if

    // The month or date window is applied in every exercise selected above. ANTERIOR therefore
    // sums the same months of the previous year.
    if (mensal) {
      condicao += "\nAND mv.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
    } // end if
    else if (bimestre2 == 2) {
      condicao += " AND extract(month from mv.DATA) BETWEEN 1 AND 2";
    } // end if   
    else if (bimestre2 == 4) {
      condicao += " AND extract(month from mv.DATA) <= 4";
    } // end else if
    else if (bimestre2 == 6) {
      condicao += " AND extract(month from mv.DATA) <= 6";
    } // end else if
    else if (bimestre2 == 8) {
      condicao += " AND extract(month from mv.DATA) <= 8";
    } // end else if
    else if (bimestre2 == 10) {
      condicao += " AND extract(month from mv.DATA) <= 10";
    } // end else if
    else if (bimestre2 == 12) {
      condicao += " AND extract(month from mv.DATA) <= 12";
    } // end else if
    String sql = "SELECT mv.especie, sum(mv.valor)\n"
            + "FROM CONTABIL_MOVIMENTO_BANCO mv \n"
            + "INNER JOIN CONTABIL_CONTA c ON c.ID_CONTA = mv.ID_CONTA AND c.ID_ORGAO = mv.ID_ORGAO\n"
            + "WHERE c.ATIVO = 'S'\n"
            + "AND c.ID_ORGAO in ( " + orgao + ")"
            + condicao
            + "\nGROUP BY mv.especie";
    EddyDataSource.Query qry = acesso.newQuery(sql);
    while (qry.next()) {
      // Rows come one per especie because of the GROUP BY. Especie 'D' adds to the balance and any
      // other especie subtracts.
      if (qry.getString(1).equals("D")) {
        result += qry.getDouble(2);
      } // end if
      else {
        result -= qry.getDouble(2);
      } // end else
    } // end while
    return result;
  } // end getSaldoBancario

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

  /**
   * Returns the last day of month mes (1 to 12) of ano as an SQL date string.
   */
  public static String getUltimoDiaMes(int mes, int ano) {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, ano);
    cal.set(Calendar.MONTH, mes - 1);
    if (mes == 1 || mes == 3 || mes == 5 || mes == 7
            || mes == 8 || mes == 10 || mes == 12) {
      cal.set(Calendar.DAY_OF_MONTH, 31);
    } // end if
    else if (mes == 2 && ano % 4 == 0) {
      cal.set(Calendar.DAY_OF_MONTH, 29);
    } // end else if
    else if (mes == 2 && ano % 4 != 0) {
      cal.set(Calendar.DAY_OF_MONTH, 28);
    } // end else if

    else {
      cal.set(Calendar.DAY_OF_MONTH, 30);
    } // end else
    // The time of day comes from Calendar.getInstance() and is left unchanged.
    return Util.parseSqlDate(cal.getTime());
  } // end getUltimoDiaMes

  /**
   * Returns day 1 of month mes (1 to 12) of ano as an SQL date string.
   */
  public static String getPrimeiroDiaMes(int mes, int ano) {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, ano);
    cal.set(Calendar.MONTH, mes - 1);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return Util.parseSqlDate(cal.getTime());
  } // end getPrimeiroDiaMes
} // end RptAnexoVIII_ensino_receita_2021
