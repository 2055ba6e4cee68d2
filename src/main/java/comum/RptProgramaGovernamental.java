/*
 * Builds and shows a JasperReports report of the government programs of one PPA, read from the
 * database through Acesso. The constructor stores the filters and opens a progress dialog at once.
 * exibirRelatorio calls getDetalhes to build one Prog_governamental bean per program row, each
 * carrying parallel lists of Prog_meta and Prog_previsao beans taken from its indicators. It then
 * reads the PPA years and the organ header, fills the parameter map and fills the report through
 * the inner data source. The progress dialog opened in the constructor is disposed only at the end
 * of exibirRelatorio, and getDetalhes sets its maximum once the row count is known.
 */
package comum;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Meant for one report run per instance, because the progress dialog is created in the constructor
 * and closed only by exibirRelatorio.
 */
public class RptProgramaGovernamental
{
  private Acesso acesso;
  private DlgProgresso progress;
  /**
   * PPA id that both the header query and the program queries filter on.
   */
  private int ppa;
  /**
   * Must not be null, since getDetalhes calls length() on it. When non-empty, it limits the
   * programs to the versions in force at that law's DT_VIGOR.
   */
  private String id_lei;
  /**
   * When true, adds APROVADO = 'S' filters on programs in getDetalhes and on actions in the
   * indicator query.
   */
  private boolean aprovado;
  /**
   * Prefixed to today's date for the footer parameter usuario_data.
   */
  private String usuario = " ";
  /**
   * Passed to the report as the "empresa" parameter.
   */
  private String rodape = " ";

  public RptProgramaGovernamental(Acesso acesso, int ppa, String id_lei, boolean aprovado, String usuario, String rodape)
  {
    this.acesso = acesso;
    this.ppa = ppa;
    this.id_lei = id_lei;
    this.aprovado = aprovado;
    this.usuario = usuario;
    this.rodape = rodape;

    // Shows the dialog before any query runs, and update paints it immediately on the calling
    // thread, which stays busy with the queries that follow.
    this.progress = new DlgProgresso(null);
    this.progress.getLabel().setText("Preparando relatório...");
    // The maximum is set later in getDetalhes, once the number of program rows is known.
    this.progress.setMinProgress(0);
    this.progress.setVisible(true);
    this.progress.update(this.progress.getGraphics());
  }

  public void exibirRelatorio()
  {
    InputStream gif_data = null;
    String cidade = null;

    String ano1 = null;
    String ano2 = null;
    String ano3 = null;
    String ano4 = null;
    String secretaria=null;
    String setor=null;

    // Details are loaded first, so the progress bar moves during the per-program queries before
    // the header is read.
    List lista = getDetalhes();
    RptProgramaGovernamental.ProgramaGovernamentalDataSource ds = new RptProgramaGovernamental.ProgramaGovernamentalDataSource(lista);

    // If no PPA row exists, next() returns false and getString throws. The catch only logs, so the
    // four years, secretaria and setor reach the report as null.
    String sql = "SELECT ANO1, ANO2, ANO3, ANO4, SECRETARIA, SETOR FROM PPA WHERE ID_PPA = " + Integer.toString(this.ppa);
    ResultSet qry = this.acesso.getQuery(sql);

    try {
      qry.next();
      ano1 = qry.getString(1);
      ano2 = qry.getString(2);
      ano3 = qry.getString(3);
      ano4 = qry.getString(4);
      secretaria=qry.getString(5);
      setor=qry.getString(6);
    } catch (Exception e) {
      System.out.println("Falha ao obter PPA. " + e);
    }

    // Only CIDADE and BRASAO are read, from a fixed organ id. A missing row leaves the city and
    // the coat-of-arms bytes null.
    sql = "SELECT NOME, BRASAO, CIDADE FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr("020000");
    qry = this.acesso.getQuery(sql);
    byte[] brasao_bytes = null;

    try {
      qry.next();
      cidade = qry.getString(3);
      brasao_bytes = qry.getBytes(2);
    } catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    // Without bytes the icon holds no image, so the "logo" parameter is null.
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }

    // Gives the user name, then " - ", then the current date converted by Util.parseSqlToBrDate.
    String usuario_data = this.usuario + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

    Map parametros = new HashMap();
    parametros.put("municipio", cidade);
    parametros.put("ano1", ano1);
    parametros.put("ano2", ano2);
    parametros.put("ano3", ano3);
    parametros.put("ano4", ano4);
    parametros.put("logo", brasao.getImage());
    parametros.put("empresa", this.rodape);
    parametros.put("usuario_data", usuario_data);
    parametros.put("secretaria", secretaria);
    parametros.put("setor", setor);
    if (brasao_bytes != null) parametros.put("img", gif_data);

    JasperPrint impressao = null;
    try {
      // The compiled report is loaded from the classpath, and its field names must match those
      // handled in getFieldValue. Any failure is shown in a dialog and logged instead of being
      // thrown.
      impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ProgramaGovernamental.jasper"), parametros, ds);
      JasperViewer viewer = new JasperViewer(impressao, false);
      viewer.setVisible(true);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    // Reached after both success and a caught failure, so the dialog closes in either case.
    this.progress.dispose();
  }

  /**
   * Runs the program query, then one indicator query per program row, and returns the programs
   * whose summed action goals are non-zero. Each row moves the progress bar to its index.
   */
  public List getDetalhes()
  {
    List lista = new ArrayList();
    String sql_where = "";
    Date dt_vigor = null;

    // Each clause starts with a newline so the appended filters sit on their own lines in the SQL.
    if (this.aprovado) sql_where = "\nand PG.APROVADO = 'S'";

    // A value that is not numeric after the mask is removed makes Long.parseLong throw out of this
    // method.
    if (this.id_lei.length() > 0)
    {
      // The dialog sends ID_LEI in its "####/####" mask, so the "/" is taken out before parsing.
      String sql_lei = "select DT_VIGOR from PPA_LEI where ID_LEI = " + Long.parseLong(Util.desmascarar("/", this.id_lei).trim());
      ResultSet qry = this.acesso.getQuery(sql_lei);

      try
      {
        // When the law id has no row, a fixed fallback date is used so the version filters below
        // still have a date to compare with.
        if (qry.next())
          dt_vigor = qry.getDate("DT_VIGOR");
        else
          dt_vigor = Util.parseBrStrToDate("01/01/2050");
      } catch (SQLException ex) {
        System.out.println("Falha ao obter. " + ex);
      }

      // keep only the program versions in force at the law's date
      sql_where = sql_where + "\nand PG.ID_REGFUNCAO = (select max(P.ID_REGFUNCAO) from PPA_META P \ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI \nwhere P.ID_UNIDADE = PG.ID_UNIDADE and P.ID_REGFUNCAO = PG.ID_REGFUNCAO and \nP.ID_PROGRAMA = PG.ID_PROGRAMA and P.ID_PPA = PG.ID_PPA and L.DT_VIGOR <= " + Util.parseSqlDate(dt_vigor) + ")" + 
        "\nand PG.ID_PROGRAMA = (select max(P.ID_PROGRAMA) from PPA_META P " + 
        "\ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI" + 
        "\nwhere P.ID_UNIDADE = PG.ID_UNIDADE and P.ID_REGFUNCAO = PG.ID_REGFUNCAO and " + 
        "\nP.ID_PROGRAMA = PG.ID_PROGRAMA and P.ID_PPA = PG.ID_PPA and L.DT_VIGOR <= " + Util.parseSqlDate(dt_vigor) + ")";
    }

    // One row per PPA_META entry of this PPA, with columns 0 to 11 read by index below.
    // ID_PROGRAMA is built as function.subfunction.program from the two CONTABIL_FUNCAO joins, and
    // the type and macro columns may be null because of their left joins. The ORDER BY sets the
    // order of rows in the report.
    String sql = "SELECT O.ID_ORGAO, PG.TIPO_PROGRAMA, P.NOME AS PROGRAMA, F.ID_FUNCAO||'.'||SF.ID_FUNCAO||'.'||P.ID_PROGRAMA AS ID_PROGRAMA, \nU.ID_UNIDADE, U.NOME AS UNIDADE, PG.OBJETIVO, PG.JUSTIFICA, PG.ID_META, M.NOME AS MACRO, TP.NOME AS TP_PROGRAMA, PG.ALVO\nFROM PPA_META PG\nINNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = PG.ID_UNIDADE AND U.ID_PPA = PG.ID_PPA\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = U.ID_ORGAO\nINNER JOIN PPA_PROGRAMA P ON P.ID_PROGRAMA = PG.ID_PROGRAMA AND P.ID_REGFUNCAO = PG.ID_REGFUNCAO AND P.ID_PPA = PG.ID_PPA\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\nLEFT JOIN PPA_TIPO_PROGRAMA TP ON TP.ID_TPPROGRAMA = PG.ID_TPPROGRAMA\nLEFT JOIN PPA_MACRO M ON M.ID_MACRO = PG.ID_MACRO\nWHERE PG.ID_PPA = " + this.ppa + sql_where + "\nORDER BY O.ID_ORGAO, PG.ID_UNIDADE, P.ID_PROGRAMA";
    Vector matriz = this.acesso.getVector(sql);
    // Uses size minus one because setProgress receives indexes from 0, so the last row reaches the
    // maximum.
    this.progress.setMaxProgress(matriz.size() - 1);

    for (int i = 0; i < matriz.size(); i++)
    {
      double custo = 0.0D;
      this.progress.setProgress(i);

      ArrayList metas = new ArrayList();
      ArrayList prevs = new ArrayList();

      Object[] itm = (Object[]) matriz.get(i);

      Prog_governamental d = new Prog_governamental();
      // Calls toString directly, so this relies on the inner join always giving an organ id.
      d.setOrgao(Util.mascarar("##.##.##", itm[0].toString()));
      
      // Alvo, macro and program type name come from columns 11, 9 and 10, out of select order.
      d.setAlvo(Util.extrairStr(itm[11]));
      System.out.println(Util.extrairStr(itm[11]));
      
      d.setMacro(Util.extrairStr(itm[9]));
      System.out.println(Util.extrairStr(itm[9]));
      
      d.setPrograma_tp(Util.extrairStr(itm[10]));
      System.out.println(Util.extrairStr(itm[10]));
      
      // The first letter of TIPO_PROGRAMA picks the label. For example, "C" gives "INCLUSÃO", any
      // unlisted letter gives "OUTRO", and an empty string gives "NENHUM".
      String tipo = itm[1].toString();
      if (tipo.length() != 0) {
        switch (tipo.charAt(0)) {
        case 'I':
          tipo = "INICIAL";
          break;
        case 'C':
          tipo = "INCLUSÃO";
          break;
        case 'A':
          tipo = "ALTERAÇÃO";
          break;
        case 'E':
          tipo = "EXCLUSÃO";
          break;
        default:
          tipo = "OUTRO";
        }
      }
      else {
        tipo = "NENHUM";
      }

      d.setPrograma_tipo(tipo);

      // Null columns leave the matching bean fields null rather than empty.
      if (itm[2] != null) d.setPrograma(Util.extrairStr(itm[2]));
      if (itm[3] != null) d.setPrograma_codigo(Util.extrairStr(itm[3]));
      if (itm[4] != null) d.setUnidade_codigo(Util.mascarar("##.##.##", Util.extrairStr(itm[4])));
      if (itm[5] != null) d.setUnidade(Util.extrairStr(itm[5]));
      if (itm[6] != null) d.setObjetivo(Util.extrairStr(itm[6]));
      if (itm[7] != null) d.setJustificativa(Util.extrairStr(itm[7]));

      String sql_where_acao = "";

      if (this.aprovado) sql_where_acao = "\nand A.APROVADO = 'S'";
      // The program-level filter can be reused because the indicator query also joins PPA_META
      // under the alias PG. With both filters on, approval is then checked on both the action and
      // the program.
      if (this.id_lei.length() > 0) sql_where_acao = sql_where_acao + sql_where;

      // Returns one row per indicator of this program's meta (column 8), with the four yearly
      // META_ANO values of its actions summed. Columns 0 to 7 are the GROUP BY keys.
      sql = "SELECT I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.PREV_ANO1, I.PREV_ANO2, I.PREV_ANO3, I.PREV_ANO4, SUM(A.META_ANO1), SUM(A.META_ANO2), SUM(A.META_ANO3), SUM(A.META_ANO4)\nFROM PPA_INDICADOR I\nLEFT JOIN PPA_ACAO A ON A.ID_INDICADOR = I.ID_INDICADOR \nLEFT JOIN PPA_META PG ON PG.ID_META = I.ID_META\nWHERE I.ID_META = " + Util.extrairStr(itm[8]) + sql_where_acao + '\n' + "GROUP BY I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.PREV_ANO1, I.PREV_ANO2, I.PREV_ANO3, I.PREV_ANO4";
      
      Vector matriz_subrpt = this.acesso.getVector(sql);

      for (int j = 0; j < matriz_subrpt.size(); j++)
      {
        // Each indicator row fills one Prog_meta and one Prog_previsao with the same indicator
        // name, so the two sub-lists stay the same length and order.
        Object[] itm_m = (Object[]) matriz_subrpt.get(j);
        Prog_meta m = new Prog_meta();
        Prog_previsao p = new Prog_previsao();

        if (itm_m[0] != null) {
          p.setIndicador(Util.extrairStr(itm_m[0]));
          m.setIndicador(Util.extrairStr(itm_m[0]));
        }

        if (itm_m[1] != null) m.setMedida(Util.extrairStr(itm_m[1]));
        if (itm_m[2] != null) m.setInd_recente(Util.extrairStr(itm_m[2]));
        if (itm_m[3] != null) m.setInd_futuro(Util.extrairStr(itm_m[3]));

        metas.add(m);

        if (itm_m[4] != null) p.setPrevisao1(Util.extrairStr(itm_m[4]));
        if (itm_m[5] != null) p.setPrevisao2(Util.extrairStr(itm_m[5]));
        if (itm_m[6] != null) p.setPrevisao3(Util.extrairStr(itm_m[6]));
        if (itm_m[7] != null) p.setPrevisao4(Util.extrairStr(itm_m[7]));

        // Adds every indicator's four yearly sums. For example, sums of 10, 20, 0 and 5 plus 1, 1,
        // 1 and 1 give 39.
        custo += Util.extrairDouble(itm_m[8]) + Util.extrairDouble(itm_m[9]) + Util.extrairDouble(itm_m[10]) + Util.extrairDouble(itm_m[11]);

        prevs.add(p);
      }

      d.setCusto(custo);
      d.setProgramaGovernamental_indicadorMeta(metas);
      d.setProgramaGovernamental_indicadorPrevisao(prevs);

      // A program whose total is zero, including one with no indicators, is left out of the
      // report.
      if (custo != 0.0D) lista.add(d);
    }

    return lista;
  }

  /**
   * Serves the bean list to JasperReports as a forward cursor. next() must be called before
   * getFieldValue, field values are looked up by name, the two sub-lists are wrapped for the
   * subreports, and unknown names give null.
   */
  public class ProgramaGovernamentalDataSource
    implements JRDataSource
  {
    private List itens;
    /**
     * Starts before the first item so that the first next() moves to index 0.
     */
    private int i = -1;

    public ProgramaGovernamentalDataSource(List itens) {
      this.itens = itens;
    }
    public boolean next() throws JRException {
      this.i += 1;
      return this.i < this.itens.size();
    }
    public Object getFieldValue(JRField campo) throws JRException {
      // Reads the item under the cursor. Calling this before next() or after it returns false
      // would index outside the list.
      Prog_governamental pg = (RptProgramaGovernamental.Prog_governamental)this.itens.get(this.i);
      if ("orgao".equals(campo.getName()))
        return pg.getOrgao();
      if ("programa_tipo".equals(campo.getName()))
        return pg.getPrograma_tipo();
      if ("programa".equals(campo.getName()))
        return pg.getPrograma();
      if ("programa_codigo".equals(campo.getName()))
        return pg.getPrograma_codigo();
      if ("unidade".equals(campo.getName()))
        return pg.getUnidade();
      if ("unidade_codigo".equals(campo.getName()))
        return pg.getUnidade_codigo();
      if ("objetivo".equals(campo.getName()))
        return pg.getObjetivo();
      if ("justificativa".equals(campo.getName()))
        return pg.getJustificativa();
      // Boxed as Double, so the report field must be declared with a numeric type that accepts it.
      if ("custo".equals(campo.getName()))
        return Double.valueOf(pg.getCusto());
      if ("macro".equals(campo.getName()))
          return pg.getMacro();
      if ("alvo".equals(campo.getName()))
          return pg.getAlvo();
      if ("programa_tp".equals(campo.getName()))
          return pg.getPrograma_tp();
      // A new data source is built on each call. The subreport fields must match the getter-based
      // property names of Prog_meta.
      if ("ProgramaGovernamental_indicadorMeta".equals(campo.getName())){
        return new JRBeanCollectionDataSource(pg.getProgramaGovernamental_indicadorMeta());
      }
      
      // The same rule applies here for Prog_previsao, whose list runs parallel to the meta list.
      if ("ProgramaGovernamental_indicadorPrevisao".equals(campo.getName())) {
        return new JRBeanCollectionDataSource(pg.getProgramaGovernamental_indicadorPrevisao());
      }

      return null;
    }
  }

  /**
   * Holds one indicator's four yearly forecasts as text, read through its getters by a subreport.
   */
  public class Prog_previsao {
    private String indicador;
    private String previsao1;
    private String previsao2;
    private String previsao3;
    private String previsao4;

    public Prog_previsao() {
    }
    public void setIndicador(String val) {
      this.indicador = val;
    }
    public String getIndicador() {
      return this.indicador;
    }

    public void setPrevisao1(String val) {
      this.previsao1 = val;
    }
    public String getPrevisao1() {
      return this.previsao1;
    }

    public void setPrevisao2(String val) {
      this.previsao2 = val;
    }
    public String getPrevisao2() {
      return this.previsao2;
    }

    public void setPrevisao3(String val) {
      this.previsao3 = val;
    }
    public String getPrevisao3() {
      return this.previsao3;
    }

    public void setPrevisao4(String val) {
      this.previsao4 = val;
    }
    public String getPrevisao4() {
      return this.previsao4;
    }
  }

  /**
   * Holds one indicator's name, unit of measure, and recent and future index values, all as text.
   */
  public class Prog_meta {
    private String indicador;
    private String medida;
    private String ind_recente;
    private String ind_futuro;

    public Prog_meta() {
    }
    public String getIndicador() {
      return this.indicador;
    }
    public void setIndicador(String val) {
      this.indicador = val;
    }

    public String getMedida() {
      return this.medida;
    }

    public void setMedida(String val) {
      this.medida = val;
    }

    public String getInd_recente() {
      return this.ind_recente;
    }

    public void setInd_recente(String val) {
      this.ind_recente = val;
    }

    public String getInd_futuro() {
      return this.ind_futuro;
    }

    public void setInd_futuro(String val) {
      this.ind_futuro = val;
    }
  }

  /**
   * Holds one report row. Several getters differ from their field names (for example getPrograma
   * returns prog), and getFieldValue calls those getters directly.
   */
  public class Prog_governamental {
    private String orgao;
    private String prog_tipo;
    private String prog;
    private String prog_id;
    private String unidade;
    private String unidade_id;
    private String objetivo;
    private String justificativa;
    /**
     * Kept in step with prevs: element n of each comes from the same indicator row.
     */
    private ArrayList metas;
    private ArrayList prevs;
    /**
     * Total of the summed yearly action goals of all indicators, set once after they are read.
     */
    private double custo;
    private String macro;
    private String alvo;
    private String programa_tp;
    
    public Prog_governamental() {
    }

    public double getCusto() {
      return this.custo;
    }
    public void setCusto(double val) {
      this.custo = val;
    }

    public String getOrgao() {
      return this.orgao;
    }

    public String getPrograma_tipo() {
      return this.prog_tipo;
    }

    public String getPrograma() {
      return this.prog;
    }

    public String getPrograma_codigo() {
      return this.prog_id;
    }

    public String getUnidade() {
      return this.unidade;
    }

    public String getUnidade_codigo() {
      return this.unidade_id;
    }

    public String getObjetivo() {
      return this.objetivo;
    }

    public String getJustificativa() {
      return this.justificativa;
    }

    public ArrayList getProgramaGovernamental_indicadorMeta() {
      return this.metas;
    }
    
    public ArrayList getProgramaGovernamental_indicadorPrevisao() {
      return this.prevs;
    }

    public void setOrgao(String val) {
      this.orgao = val;
    }

    public void setPrograma_tipo(String val) {
      this.prog_tipo = val;
    }

    public void setPrograma(String val) {
      this.prog = val;
    }

    public void setPrograma_codigo(String val) {
      this.prog_id = val;
    }

    public void setUnidade(String val) {
      this.unidade = val;
    }

    public void setUnidade_codigo(String val) {
      this.unidade_id = val;
    }

    public void setObjetivo(String val) {
      this.objetivo = val;
    }

    public void setJustificativa(String val) {
      this.justificativa = val;
    }

    public void setProgramaGovernamental_indicadorMeta(ArrayList val) {
      this.metas = val;
    }

    public void setProgramaGovernamental_indicadorPrevisao(ArrayList val) {
      this.prevs = val;
    }

	public String getAlvo() {
		return alvo;
	}

	public void setAlvo(String alvo) {
		this.alvo = alvo;
	}

	public String getMacro() {
		return macro;
	}

	public void setMacro(String macro) {
		this.macro = macro;
	}

	public String getPrograma_tp() {
		return programa_tp;
	}

	public void setPrograma_tp(String programa_tp) {
		this.programa_tp = programa_tp;
	}
  }
}
