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

/**
 * Builds and shows or prints the education revenue annex report for one period, with header data
 * from CONTABIL_ORGAO and signatures from EXERCICIO.
 */
public class RptAnexoVIII_ensino_2018 {
    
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

    private String condVariaveis;
    private String rodape;
    private String usuario;
    
    /**
     * The condicao argument becomes the orgao filter and is pasted into an IN clause, so it must
     * be a comma-separated list of ids. The bimestre, publica and orgao arguments are not stored.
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
        
        // The period runs from January 1 of the exercise to the last day of month bim2, so it
        // always accumulates from the start of the year, whatever bim1 is.
        data2 = Util.getUltimoDiaMes(bim2, exercicio);
        data1 = Util.getPrimeiroDiaMes(1, exercicio);         
        
        ver_tela = visualizar;


        this.mensal = mensal;

        this.orgao = condicao;

        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        
        sql_empe = "'EMR'";                

        // The progress dialog opens here, and exibirRelatorio disposes of it. If that method is
        // never called, the dialog stays on screen.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        progress.setVisible(true);
        // Paints the dialog at once, because the slow queries that follow run on the same thread
        // and would block a normal repaint.
        progress.update(progress.getGraphics());
        
    }  
    
    
    /**
     * Fills the compiled report from the classpath and either opens a viewer or prints straight
     * away. Header and signature query failures are only logged, so the report still comes out
     * with null fields.
     */
    public void exibirRelatorio() throws SQLException {
                                  
        List mainLst;
        InputStream gif_data = null;
  
        
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO in ( " +orgao +")";
        
        ResultSet qry = acesso.getQuery(sql);
        
        String cidade = null;
        String estado = null;      
        String nome_orgao = null;
        
        byte [] brasao_bytes = null;
        
        try {
            // If no row comes back, the getString calls throw and leave the name, city, state and
            // crest null. When orgao lists several ids, only the first row is used.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            
            brasao_bytes = qry.getBytes(2);            
        }
        catch(Exception e) {
            System.out.println("Falha ao obter orgao. " +e);
        }

        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes!=null) {                       
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }       
        
        
        String usuario_data = usuario + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();

        Map paramMap = new HashMap();
        List params = new ArrayList();
		  
 
        // bimestral is never set to true in this class, so the title always comes from bimestre2.
        // Any value other than 2, 4, 6, 8, 10 or 12 leaves periodo and mes unset. For example,
        // bimestre2 = 6 gives "3º BIMESTRE DE" plus the year and mes "06".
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
        
        // The logo is set only when the crest bytes exist, so the template has to allow logo to be
        // null.
        if (brasao_bytes!=null) {
            parametros.put("logo", brasao.getImage());
        }
            
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", this.rodape);
        
        parametros.put("usuario_data", usuario_data);

        if (brasao_bytes!=null) {
            parametros.put("img", gif_data);
        }
        
        // This is passed as an Integer, unlike exercicio, which is passed as a String.
        parametros.put("exercicio_anterior", exercicio-1);
        
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR FROM EXERCICIO WHERE ID_EXERCICIO = " +this.exercicio;
        
        
        qry = acesso.getQuery(sql);
        
        try {          
            // vlPublicacao is set inside this try, so it is skipped when next() throws first.
            qry.next();            
            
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
        
                    
        mainLst =  getReport(parametros);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;

        try {
            InputStream input = this.getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                // The progress dialog is hidden before the print call so it does not sit over the
                // printer dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
            }
        }
        
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " +e);
        }
        // This runs on both the success and the failure path, but a SQLException thrown by
        // getQuery or getReport skips it.
        progress.dispose();
    }


}
