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

public class RptAnexoVIII_ensino_2019
{
  private Acesso acesso;
  private DlgProgresso progress;
  private String bimestre;
  private boolean ver_tela = false;
  private String orgao = "";
  private boolean publica = false;
  private String vlPublica;
  private String VlLDO;
  private int exercicio;
  private String data1;
  private String data2;
  private String data1_sql = "";
  private boolean mensal = false;
  private boolean bimestral = false;
  private String data2_sql = "";
  private int bimestre1;
  private int bimestre2;
  private String sql_empe;
  private String sql_tipo;
  private boolean aberto = true;
  private double concBancFundeb;
  private double valorRecFundeb;
  private double outrosValFundeb;
  private double concBancSal;
  private double valorRecSal;
  private double outrosValSal;
  private String nome;
  private String rodape;
  String condVariaveis;

  public RptAnexoVIII_ensino_2019(Component parent, Acesso acesso, boolean visualizar, String nome_bim, int bim1, int bim2, String condicao, int exercicio, boolean mensal, boolean bimestre, Dialog dlg, boolean publica, String nome, String rodape, String condVariaveis)
  {
    this.condVariaveis = condVariaveis;
    this.nome = nome;
    this.exercicio = exercicio;
    this.bimestre = nome_bim;
    this.acesso = acesso;
    this.bimestre1 = bim1;
    this.bimestre2 = bim2;
    this.data2 = Util.getUltimoDiaMes(bim2, exercicio);
    this.data1 = Util.getPrimeiroDiaMes(1, exercicio);
    this.ver_tela = visualizar;
    this.mensal = mensal;
    this.orgao = condicao;
    this.sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
    this.sql_empe = "'EMR'"; 

    this.progress = new DlgProgresso(dlg, 0, 0);
    this.progress.getLabel().setText("Preparando relatório...");
    this.progress.setMinProgress(0);
    this.progress.setVisible(true);
    this.progress.update(this.progress.getGraphics());
  }

  public void exibirRelatorio() throws SQLException {
   
    InputStream gif_data = null;
    String cidade = null;
    String estado = null;
    String nome_orgao = null;
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " + this.orgao + ")";
    ResultSet qry = this.acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try
    {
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
    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null) {
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    String usuario_data = this.nome + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
    Map parametros = new HashMap();
    Map parametros2 = new HashMap();
    List LST1 = new ArrayList();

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

    parametros.put("municipio", nome_orgao);
    parametros.put("estado", estado);
    if (brasao_bytes != null) {
      parametros.put("logo", brasao.getImage());
    }
    parametros.put("orgao", nome_orgao);

    parametros.put("empresa", this.rodape);

    parametros.put("usuario_data", usuario_data);
    if (brasao_bytes != null) {
      parametros.put("img", gif_data);
    }
    parametros.put("exercicio_anterior", this.exercicio - 1);

    sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " + this.exercicio;
    qry = this.acesso.getQuery(sql);
    try {
      qry.next();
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

    List mainLst = getReport(parametros);

    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);

    JasperPrint impressao = null;
    try
    {
      InputStream input = getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");

      impressao = JasperFillManager.fillReport(input, parametros, ds);
      if (this.ver_tela)
      {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        this.progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);

      System.out.println("Falha ao gerar relatorio. " + e);
    }
    this.progress.dispose();
  }

  
}
