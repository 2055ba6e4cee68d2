/*
 * Builds a budget reservation report listing one organ's reservations for one exercise, with card,
 * resource, note, active flag, value and date. valorMes chooses both the value column read
 * (VALOR_MES or VALOR) and the compiled layout used. getRelatorio queries the reservations joined
 * to expense cards, expenses and resources and maps each row to a Tabela bean. exibirRelatorio
 * adds header parameters read from the organ record, fills the layout and either shows or prints
 * it. The progress dialog opened in the constructor is hidden before filling and disposed at the
 * end.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReservaDotacao {
    private Acesso acesso;
    private DlgProgresso progress;    
    /**
     * Appended directly after the exercise number with no separator, so it needs its own leading
     * space or newline and connective, such as " AND ...". It may use the aliases rd, fd, D and
     * re.
     */
    private String cmd="";
    private Boolean ver_tela=true;
    private String id_orgao;
    private int id_exercicio;
    private String usuario;
    private String rodape;
    private String nome_mes;
    private String nome_recurso;
    /**
     * Keeps the SQL value column and the .jasper file in step; both are chosen from this one flag.
     */
    private boolean valorMes;

    /**
     * Opens and paints the progress dialog at once; nome_mes is not assigned here.
     */
    public RptReservaDotacao(Acesso acesso, String cmd, Boolean visualizar, String id_orgao, int id_exercicio, String usuario, String rodape, Dialog parent, String nome_recurso, boolean valorMes){
        this.acesso=acesso;
        ver_tela=visualizar;
        this.cmd=cmd;
        this.id_orgao=id_orgao;
        this.id_exercicio=id_exercicio;
        this.usuario=usuario;
        this.rodape=rodape;
        this.acesso = acesso;
        this.nome_recurso = nome_recurso;
        this.valorMes = valorMes;
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio(){
        String orgao=null;
        String cidade=null;
        String secretaria=null;
        String setor=null;
        String estado=null;
        List lista=getRelatorio();
        JRBeanCollectionDataSource ds =  new JRBeanCollectionDataSource(lista);

        String sql="SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        // Read through a plain ResultSet by column index: 1 name, 2 coat of arms, 3 city, 4 state.
        // Any exception is only logged and leaves the unread values null.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            qry.next();
            orgao = cidade = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros=new HashMap();
        parametros.put("orgao", orgao);
        // The report's "setor" parameter carries the resource name given to the constructor.
        parametros.put("setor", nome_recurso);
        parametros.put("municipio", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        parametros.put("exercicio", nome_mes + "/" + id_exercicio);
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // A HashMap keeps one value per key, so this later put replaces the month/year entry, and
        // the report receives only the exercise id as text.
        parametros.put("exercicio", String.valueOf(id_exercicio));
        
        // Gera o relatorio  
        JasperPrint impressao=null;
        try {
            progress.setVisible(false);
            // The monthly value layout pairs with the VALOR_MES column selected in getRelatorio.
            InputStream input = getClass().getResourceAsStream(
                    valorMes ? "/rpt/reserva_valor_mes.jasper" : "/rpt/reserva_dotacao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if(ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
                JasperPrintManager.printReport(impressao, false);
            
        } catch (Exception e) {
            // Failures while filling or showing appear in an error dialog and on the console; the
            // progress dialog is disposed afterwards in both cases.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: "+e.getMessage(),
                                                      "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        
        progress.dispose();
    }
    
    
    /**
     * Whichever value column is chosen is aliased as VALOR, so the same bean property serves both
     * layouts. FICHA joins card id and expense name, so card 12 named X gives "12 - X"; RECURSO
     * joins resource id and name with a space. Rows sort by resource, card, date and active flag.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        String sql = 
                "select RD.ATIVO, FD.ID_FICHA || ' - ' || D.NOME AS FICHA, RD.OBSERVACAO, " + (valorMes ? "RD.VALOR_MES" : "RD.VALOR") + " as VALOR, RD.DATA, re.ID_RECURSO || ' ' || re.NOME as RECURSO"
                + "\nfrom CONTABIL_RESERVA rd\n"
                + "\ninner join CONTABIL_FICHA_DESPESA fd ON fd.ID_FICHA = rd.ID_FICHA AND fd.ID_EXERCICIO = rd.ID_EXERCICIO AND FD.ID_ORGAO = RD.ID_ORGAO\n"
                + "\ninner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA"
                + "\ninner join CONTABIL_RECURSO re ON re.ID_RECURSO = fd.ID_APLICACAO"
                + "\nwhere RD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "\nand RD.ID_EXERCICIO = " + id_exercicio
                + cmd
                + "\norder by re.ID_RECURSO, RD.ID_FICHA, RD.DATA, RD.ATIVO";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()){            
            Tabela t = new Tabela();
            t.setRecurso(qry.getString("RECURSO"));
            // Only "S" maps to SIM, and every other value maps to NÃO; a null ATIVO would throw on
            // equals.
            t.setAtivo(qry.getString("ATIVO").equals("S") ? "SIM" : "NÃO");
            t.setFicha(qry.getString("FICHA"));
            t.setObservacao(qry.getString("OBSERVACAO"));
            t.setValor(qry.getDouble("VALOR"));
            // The raw DATA value is passed to Util.parseSqlToBrDate and stored as text.
            t.setData(Util.parseSqlToBrDate(qry.getObject("DATA")));
            lista.add(t);
        }
        return lista;
    }
    
    //__________________ Preparação para relatório
    public class Tabela {
        /**
         * The layout reads these as bean properties by getter name, so a renamed getter changes
         * the field the compiled report must declare.
         */
        private String recurso;
        private String ativo;
        private String ficha;
        private String observacao;
        private double valor;
        private String data;
        
        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }
        
        public String getAtivo() {
            return ativo;
        }

        public void setAtivo(String ativo) {
            this.ativo = ativo;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
